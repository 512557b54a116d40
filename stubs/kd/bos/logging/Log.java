/* Stand-in for the host platform (kd.bos): a logger that writes to stderr. */
package kd.bos.logging;

public class Log {
    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String msg) {
        if (Boolean.getBoolean("kd.log.info")) {
            System.err.println("INFO " + name + " " + msg);
        }
    }

    public void error(Object msg) {
        System.err.println("ERROR " + name + " " + msg);
        if (msg instanceof Throwable) {
            ((Throwable) msg).printStackTrace();
        }
    }

    public void error(String msg, Throwable e) {
        error(msg);
        error(e);
    }
}
