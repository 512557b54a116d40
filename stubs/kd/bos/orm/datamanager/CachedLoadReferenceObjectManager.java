/* Stand-in for the host platform (kd.bos): the reference cache switch of the current thread. */
package kd.bos.orm.datamanager;

public class CachedLoadReferenceObjectManager {
    private static final ThreadLocal<Boolean> DISABLED = new ThreadLocal<>();

    public static void disableRefBasedataCache(boolean disable) {
        DISABLED.set(disable);
    }
}
