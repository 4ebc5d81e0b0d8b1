package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

import kd.bos.db.DB;

/**
 * Stand-in for the host platform's transaction handle, on the thread's connection of {@link DB}.
 */
public class TXHandle implements AutoCloseable {
    private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);
    private static final ThreadLocal<boolean[]> ROLLBACK = ThreadLocal.withInitial(() -> new boolean[1]);

    /**
     * Both kinds of TX join the thread's open transaction here, unlike the platform, where
     * requiresNew opens a separate transaction that commits on its own.
     */
    static TXHandle begin() {
        try {
            if (DEPTH.get()[0]++ == 0) {
                DB.getConnection().setAutoCommit(false);
                ROLLBACK.get()[0] = false;
            }
            return new TXHandle();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void markRollback() {
        ROLLBACK.get()[0] = true;
    }

    @Override
    public void close() {
        if (--DEPTH.get()[0] > 0) {
            return;
        }
        Connection connection = DB.getConnection();
        try {
            if (ROLLBACK.get()[0]) {
                connection.rollback();
            } else {
                connection.commit();
            }
            connection.setAutoCommit(true);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
