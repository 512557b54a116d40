/* Stand-in for the host platform (kd.bos): creates stderr loggers. */
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> c) {
        return new Log(c.getSimpleName());
    }
}
