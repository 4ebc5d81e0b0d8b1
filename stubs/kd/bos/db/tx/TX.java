package kd.bos.db.tx;

/**
 * Stand-in for the host platform's transactions: both kinds join the thread's open transaction or
 * open one; the outermost handle commits on close, or rolls back after markRollback().
 */
public class TX {
    public static TXHandle required() {
        return TXHandle.begin();
    }

    public static TXHandle requiresNew() {
        return TXHandle.begin();
    }
}
