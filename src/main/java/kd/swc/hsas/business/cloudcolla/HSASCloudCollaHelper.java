/*
 * Answers collaboration lookups straight from the database: rows of any entity by id, whether a
 * labor relation record has ended, the rule for a tenant and colla object, and a message
 * subscription's scene. Each method runs SQL through the private query method and wraps the
 * outcome in a BaseResult success or error map. Every DataSet is closed by try-with-resources, and
 * the instance holds no state of its own.
 */
package kd.swc.hsas.business.cloudcolla;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.swc.hsas.common.utils.BaseResult;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.util.SWCDbUtil;

/**
 * 协同查询服务：协同实体、任职记录、协同规则、消息订阅
 */
public class HSASCloudCollaHelper {
    private static final HSASCloudCollaHelper INSTANCE = new HSASCloudCollaHelper();

    public static HSASCloudCollaHelper getInstance() {
        return INSTANCE;
    }

    /** The three-argument form by boid. */
    public Map<String, Object> queryCollaDataByIds(String entityNumber, List<Long> ids) {
        // Filters on boid rather than id.
        return queryCollaDataByIds(entityNumber, ids, true);
    }

    /** Answers as data every property of the rows of entity entityNumber (table t_entityNumber) whose boid, or id, is in ids. */
    public Map<String, Object> queryCollaDataByIds(String entityNumber, List<Long> ids, Boolean isUseBoid) {
        List<String> properties = new ArrayList<>();
        // Builds the select list from the table's own columns, so every stored field is fetched
        // without a fixed field list. The table name is compared lower-cased against "t_" +
        // entityNumber exactly as given, so an entityNumber containing capitals finds no columns.
        try (DataSet dataSet = query("SELECT column_name FROM information_schema.columns WHERE LOWER(table_name) = ? ORDER BY ordinal_position",
            "t_" + entityNumber)) {
            for (Row row : dataSet) {
                // Drops the first character of each column name, turning a column such as fboid
                // into the property boid used by the filter and the query.
                properties.add(row.getString("column_name").toLowerCase().substring(1));
            }
        }
        // No columns means no such table, so the entity is reported missing before any data query
        // runs.
        if (properties.isEmpty()) {
            return BaseResult.error(ResManager.loadKDString("实体不存在：{0}", "HSASCloudCollaHelper_0", "swc-hsas-business", entityNumber));
        }
        // A null isUseBoid counts as false, so the filter falls back to id.
        QFilter filter = new QFilter(Boolean.TRUE.equals(isUseBoid) ? "boid" : "id", "in", ids);
        return BaseResult.success(new SWCDataServiceHelper(entityNumber).queryOriginalCollection(String.join(",", properties), new QFilter[] {filter}));
    }

    /** Reads the labor relation record of boId (t_hsas_laborrelrecord); data is whether its end date is before effectTime. */
    public Map<String, Object> isLaborRelRecordExpired(Long boId, Date effectTime) {
        // If several records share this boid, only the first one read is used.
        try (DataSet dataSet = query("SELECT fenddate FROM t_hsas_laborrelrecord WHERE fboid = ?", boId)) {
            if (!dataSet.hasNext()) {
                return BaseResult.error(ResManager.loadKDString("任职记录不存在：{0}", "HSASCloudCollaHelper_1", "swc-hsas-business", boId));
            }
            Date endDate = (Date) dataSet.next().get(0);
            // A null end date counts as not expired, and the comparison is strict: an end date
            // equal to effectTime is not expired.
            return BaseResult.success(endDate != null && endDate.before(effectTime));
        }
    }

    /**
     * Reads tenantId, collaObject and collaObjectId; finds the rule of that tenant and colla object (t_hsas_collarule) and
     * answers {ruleNumber, bizSemantic, params: {its paramName: {default: collaObjectId}}}.
     */
    public Map<String, Object> callCollaRule(Map<String, Object> param) {
        try (DataSet dataSet = query("SELECT fnumber, fbizsemantic, fparamname FROM t_hsas_collarule WHERE ftenantid = ? AND fcollaobject = ?",
            param.get("tenantId"), param.get("collaObject"))) {
            if (!dataSet.hasNext()) {
                return BaseResult.error(ResManager.loadKDString("未找到协同规则。", "HSASCloudCollaHelper_2", "swc-hsas-business"));
            }
            // Only the first matching rule is used; the nested singleton maps are immutable, so
            // callers cannot add entries to params.
            Row row = dataSet.next();
            Map<String, Object> data = new HashMap<>(3);
            data.put("ruleNumber", row.getString("fnumber"));
            data.put("bizSemantic", row.getString("fbizsemantic"));
            data.put("params", Collections.singletonMap(row.getString("fparamname"), Collections.singletonMap("default", param.get("collaObjectId"))));
            return BaseResult.success(data);
        }
    }

    /** Reads message subscription msgSubId (t_hsas_msgsub); answers {entityNumber, sceneId}. */
    public Map<String, Object> getSceneIdByMsgSubId(Long msgSubId) {
        try (DataSet dataSet = query("SELECT fentitynumber, fsceneid FROM t_hsas_msgsub WHERE fid = ?", msgSubId)) {
            if (!dataSet.hasNext()) {
                return BaseResult.error(ResManager.loadKDString("消息订阅不存在：{0}", "HSASCloudCollaHelper_3", "swc-hsas-business", msgSubId));
            }
            Row row = dataSet.next();
            Map<String, Object> data = new HashMap<>(2);
            data.put("entityNumber", row.getString("fentitynumber"));
            data.put("sceneId", row.getLong("fsceneid"));
            return BaseResult.success(data);
        }
    }

    /**
     * Uses a null route; callers must close the returned DataSet, which each method here does with
     * try-with-resources.
     */
    private static DataSet query(String sql, Object... params) {
        return SWCDbUtil.queryDataSet("HSASCloudCollaHelper", null, sql, params);
    }
}
