package kd.swc.hsas.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;

/**
 * SQL 辅助：id 查询、占位符与事务
 */
public class SqlHelper {
    /** The first column of every row that sql with params selects. */
    public static List<Long> longs(String sql, Object... params) {
        List<Long> list = new ArrayList<>();
        try (DataSet dataSet = SWCDbUtil.queryDataSet("SqlHelper", SWCConstants.SWC_ROUETE, sql, params)) {
            for (Row row : dataSet) {
                list.add(row.getLong(0));
            }
        }
        return list;
    }

    /** The first column of the first row that sql with params selects, or null when there is none. */
    public static Long firstId(String sql, Object... params) {
        try (DataSet dataSet = SWCDbUtil.queryDataSet("SqlHelper", SWCConstants.SWC_ROUETE, sql, params)) {
            return dataSet.hasNext() ? dataSet.next().getLong(0) : null;
        }
    }

    /** One "?" per value, comma-separated, for an IN list. */
    public static String marks(Collection<?> values) {
        return String.join(",", Collections.nCopies(values.size(), "?"));
    }

    /** Runs work in a transaction that is rolled back when work throws. */
    public static <T> T inTx(Supplier<T> work) {
        try (TXHandle tx = TX.required()) {
            try {
                return work.get();
            } catch (RuntimeException e) {
                tx.markRollback();
                throw e;
            }
        }
    }
}
