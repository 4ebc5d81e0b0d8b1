package kd.swc.hsas;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import host.Launcher;
import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;

/**
 * Base of the tests: the app started as the launcher starts it, on an in-memory database laid anew
 * from the app's SQL script before each test, with references unchecked so that rows go in any order.
 */
public abstract class DbTest {
    @BeforeEach
    void resetDb() {
        Launcher.start();
        DB.execute(null, "DROP ALL OBJECTS");
        DB.execute(null, "RUNSCRIPT FROM 'classpath:/hsas.sql'");
        DB.execute(null, "SET REFERENTIAL_INTEGRITY FALSE");
    }

    protected static void sql(String... statements) {
        for (String statement : statements) {
            DB.execute(null, statement);
        }
    }

    /** The rows of a query, each as its list of column values. */
    protected static List<List<Object>> rows(String query, Object... params) {
        List<List<Object>> rows = new ArrayList<>();
        try (DataSet dataSet = DB.queryDataSet("test", null, query, params)) {
            for (Row row : dataSet) {
                List<Object> values = new ArrayList<>();
                for (int i = 0; ; i++) {
                    try {
                        values.add(row.get(i));
                    } catch (IndexOutOfBoundsException e) {
                        break;
                    }
                }
                rows.add(values);
            }
        }
        return rows;
    }

    /** The first column of the first row of a query. */
    protected static Object value(String query, Object... params) {
        return rows(query, params).get(0).get(0);
    }

    /** A JSON array of objects as the list of maps that a service takes. */
    protected static List<Map<String, Object>> list(String json) {
        return JSON.parseObject(json, new TypeReference<List<Map<String, Object>>>() { });
    }
}
