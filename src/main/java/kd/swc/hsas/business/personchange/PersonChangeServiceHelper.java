/*
 * Adds and abandons person change records in t_hsas_personchange from lists of parameter maps.
 * Each call first checks every entry against the database through unknown. If any key is missing,
 * it fails the whole call with a message naming those keys and writes nothing. Otherwise it writes
 * the records and answers a standard map built by BaseResult.
 */
package kd.swc.hsas.business.personchange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.util.TypeUtils;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.swc.hsas.common.enums.ResultStatusEnum;
import kd.swc.hsas.common.utils.BaseResult;
import kd.swc.hsas.common.utils.SqlHelper;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;

/**
 * 人员变动记录
 */
public class PersonChangeServiceHelper {
    /**
     * Shared instance; the class keeps no state, so callers may share it.
     */
    private static final PersonChangeServiceHelper INSTANCE = new PersonChangeServiceHelper();

    public static PersonChangeServiceHelper getInstance() {
        return INSTANCE;
    }

    /** Reads personId (t_hsas_person), changeType, effectiveDate, srcDataKey; adds the records; answers srcDataKey to id. */
    public Map<String, Object> genPersonChangeIF(List<Map<String, Object>> params) {
        List<Object> unknown = unknown(params, "personId", "SELECT fid FROM t_hsas_person WHERE fid = ?");
        if (!unknown.isEmpty()) {
            return BaseResult.error(ResManager.loadKDString("人员不存在：{0}", "PersonChangeServiceHelper_0", "swc-hsas-business", new Object[] {unknown}));
        }
        // Generates one id per param in a single call. ids[i] belongs to params.get(i), which the
        // loop relies on.
        long[] ids = DB.genLongIds("t_hsas_personchange", params.size());
        List<Object[]> rows = new ArrayList<>(params.size());
        Map<Object, Long> data = new HashMap<>(params.size());
        for (int i = 0; i < ids.length; i++) {
            Map<String, Object> param = params.get(i);
            rows.add(new Object[] {ids[i], param.get("personId"), param.get("changeType"),
                TypeUtils.castToDate(param.get("effectiveDate")), param.get("srcDataKey")});
            // If two params share a srcDataKey, both rows are inserted, but the map keeps only the
            // later id.
            data.put(param.get("srcDataKey"), ids[i]);
        }
        // Every row is inserted in one batch, with fabandonedstatus '0'.
        SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE, "INSERT INTO t_hsas_personchange (fid, fpersonid, fchangetype, feffectivedate, "
            + "fsrcdatakey, fabandonedstatus) VALUES (?, ?, ?, ?, ?, '0')", rows);
        return BaseResult.packageResult(true, ResultStatusEnum.INFO.getCode(), null, data);
    }

    /** Reads srcDataKey; marks those records abandoned; unknown keys are named. */
    public Map<String, Object> abandonPersonChangeIF(List<Map<String, Object>> params) {
        List<Object> unknown = unknown(params, "srcDataKey", "SELECT fid FROM t_hsas_personchange WHERE fsrcdatakey = ?");
        if (!unknown.isEmpty()) {
            return BaseResult.error(ResManager.loadKDString("变动记录不存在：{0}", "PersonChangeServiceHelper_1", "swc-hsas-business", new Object[] {unknown}));
        }
        // All the updates run inside the handle from TX.required() and are closed together.
        try (TXHandle tx = TX.required()) {
            for (Map<String, Object> param : params) {
                SWCDbUtil.update(SWCConstants.SWC_ROUETE, "UPDATE t_hsas_personchange SET fabandonedstatus = '1' WHERE fsrcdatakey = ?",
                    new Object[] {param.get("srcDataKey")});
            }
        }
        // The data is the number of params, not the rows changed; a key that matches several
        // records still counts once.
        return BaseResult.packageResult(true, ResultStatusEnum.INFO.getCode(), null, params.size());
    }

    /**
     * Runs one query per param and collects the key values that find no row. For example, with
     * keys [a, b] where only a exists, it answers [b].
     */
    private static List<Object> unknown(List<Map<String, Object>> params, String key, String sql) {
        List<Object> unknown = new ArrayList<>();
        for (Map<String, Object> param : params) {
            if (SqlHelper.firstId(sql, param.get(key)) == null) {
                unknown.add(param.get(key));
            }
        }
        return unknown;
    }
}
