/*
 * Writes a list of property maps into one table, where property x goes to column fx and the
 * keyProp value picks the row. write checks every item before writing. It reads the column names
 * from information_schema and, unless addMissing is set, looks each key up in the table. Every
 * problem it finds goes into one error. Only a list with no problems reaches writeAll, which runs
 * inside SqlHelper.inTx, so a statement that throws rolls back all items.
 */
package kd.swc.hsas.common.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.swc.hsas.common.enums.ResultStatusEnum;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;

/**
 * 按属性写入表行：属性 x 即列 fx
 */
public class PropWriteHelper {
    /**
     * Reads each item's keyProp (the row's key) and its other properties (columns of the table, id only as the key);
     * writes them onto the rows in one transaction, adding rows for unknown keys when addMissing, else naming them;
     * answers the count of items written.
     */
    public static Map<String, Object> write(String table, String keyProp, List<Map<String, Object>> items, boolean addMissing) {
        // A null or empty list is refused before any query runs.
        if (items == null || items.isEmpty()) {
            return BaseResult.error(ResManager.loadKDString("请求入参不能为空。", "PropWriteHelper_0", "swc-hsas-business", new Object[0]));
        }
        Set<String> columns = new HashSet<>();
        // The table name is matched in upper case and each column name is stored lower-cased, so
        // the checks below compare lower-case fx names.
        try (DataSet dataSet = SWCDbUtil.queryDataSet("PropWriteHelper", SWCConstants.SWC_ROUETE,
                "SELECT column_name FROM information_schema.columns WHERE table_name = ?", new Object[] {table.toUpperCase()})) {
            for (Row row : dataSet) {
                columns.add(row.getString("column_name").toLowerCase());
            }
        }
        List<Object> unknown = new ArrayList<>();
        for (Map<String, Object> item : items) {
            for (String prop : item.keySet()) {
                // Example: with keyProp number, the item {number:'A', Id:5} needs column fnumber,
                // and Id is refused because only a key named exactly id may use fid.
                if (!columns.contains("f" + prop.toLowerCase()) || "id".equalsIgnoreCase(prop) && !"id".equals(keyProp)) {
                    unknown.add(prop);
                }
            }
            Object key = item.get(keyProp);
            // A null key is always refused. With addMissing false, a key that has no row is
            // refused too, so new rows come only in addMissing mode.
            if (key == null || !addMissing && !exists(table, keyProp, key)) {
                unknown.add(keyProp + "=" + key);
            }
        }
        if (!unknown.isEmpty()) {
            return BaseResult.error(ResManager.loadKDString("数据不存在：{0}", "PropWriteHelper_1", "swc-hsas-business", new Object[] {unknown}));
        }
        SqlHelper.inTx(() -> {
            writeAll(table, keyProp, items);
            return null;
        });
        return BaseResult.packageResult(true, ResultStatusEnum.INFO.getCode(), null, items.size());
    }

    private static void writeAll(String table, String keyProp, List<Map<String, Object>> items) {
        for (Map<String, Object> item : items) {
            Object key = item.get(keyProp);
            // The row is inserted first, with a new fid and the key alone, because the updates
            // below find their row through the key column.
            if (!exists(table, keyProp, key)) {
                SWCDbUtil.execute(SWCConstants.SWC_ROUETE, "INSERT INTO " + table + " (fid, f" + keyProp + ") VALUES (?, ?)",
                    new Object[] {DB.genLongIds(table, 1)[0], key});
            }
            for (Map.Entry<String, Object> entry : item.entrySet()) {
                if (!entry.getKey().equals(keyProp)) {
                    // Each property is written by its own UPDATE filtered on the key column, so
                    // every row that shares that key value receives it.
                    SWCDbUtil.update(SWCConstants.SWC_ROUETE, "UPDATE " + table + " SET f" + entry.getKey() + " = ? WHERE f" + keyProp + " = ?",
                        new Object[] {entry.getValue(), key});
                }
            }
        }
    }

    private static boolean exists(String table, String keyProp, Object key) {
        return SqlHelper.firstId("SELECT fid FROM " + table + " WHERE f" + keyProp + " = ?", key) != null;
    }
}
