package kd.bos.db;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;

/**
 * Stand-in for the host platform's database access: JDBC on H2, one connection per thread. The URL
 * comes from the system property db.url (default: an H2 file under target/, so rows persist
 * between runs).
 */
public class DB {
    private static final ThreadLocal<Connection> CONNECTION = new ThreadLocal<>();

    public static Connection getConnection() {
        try {
            Connection connection = CONNECTION.get();
            if (connection == null || connection.isClosed()) {
                connection = DriverManager.getConnection(System.getProperty("db.url", "jdbc:h2:file:./target/hsas"), "sa", "");
                CONNECTION.set(connection);
            }
            return connection;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * algoKey and route are ignored here, so every query goes to the thread's one H2 connection,
     * whereas the platform sends each query to the database that its DBRoute names.
     */
    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
        try (PreparedStatement statement = prepare(sql, params); ResultSet rs = statement.executeQuery()) {
            ResultSetMetaData meta = rs.getMetaData();
            List<String> labels = new ArrayList<>(meta.getColumnCount());
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                labels.add(meta.getColumnLabel(i));
            }
            List<Row> rows = new ArrayList<>();
            while (rs.next()) {
                List<Object> values = new ArrayList<>(labels.size());
                for (int i = 1; i <= labels.size(); i++) {
                    Object value = rs.getObject(i);
                    values.add(value instanceof Clob ? rs.getString(i) : value);
                }
                rows.add(new Row(labels, values));
            }
            return new DataSet(rows);
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    public static boolean execute(DBRoute route, String sql, Object... params) {
        update(route, sql, params);
        return true;
    }

    public static int update(DBRoute route, String sql, Object... params) {
        try (PreparedStatement statement = prepare(sql, params)) {
            return statement.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> paramsList) {
        try (PreparedStatement statement = getConnection().prepareStatement(sql)) {
            for (Object[] params : paramsList) {
                bind(statement, params);
                statement.addBatch();
            }
            return statement.executeBatch();
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    /** Ids from one database sequence, so they stay unique across runs. */
    public static long[] genLongIds(String tableName, int count) {
        execute(null, "CREATE SEQUENCE IF NOT EXISTS T_HOST_ID_SEQ START WITH 1000000000");
        long[] ids = new long[count];
        DataSet dataSet = queryDataSet("genLongIds", null, "SELECT NEXT VALUE FOR T_HOST_ID_SEQ FROM SYSTEM_RANGE(1, ?)", new Object[] {count});
        for (int i = 0; i < count; i++) {
            ids[i] = dataSet.next().getLong(0);
        }
        return ids;
    }

    public static String[] genStringIds(String tableName, int count) {
        long[] ids = genLongIds(tableName, count);
        String[] result = new String[count];
        for (int i = 0; i < count; i++) {
            result[i] = Long.toString(ids[i], 36).toUpperCase();
        }
        return result;
    }

    private static PreparedStatement prepare(String sql, Object[] params) throws SQLException {
        PreparedStatement statement = getConnection().prepareStatement(sql);
        bind(statement, params);
        return statement;
    }

    private static void bind(PreparedStatement statement, Object[] params) throws SQLException {
        for (int i = 0; params != null && i < params.length; i++) {
            Object param = params[i];
            if (param instanceof Character) {
                param = param.toString();
            } else if (param instanceof Date && !(param instanceof java.sql.Date || param instanceof Timestamp)) {
                param = new Timestamp(((Date) param).getTime());
            }
            statement.setObject(i + 1, param);
        }
    }
}
