/*
 * Upgrade step that rewrites saved filter schemes of the form hsas_monthdeptsalsumrpt so that
 * their org custom filter holds a list instead of a single value. It reads the matching rows from
 * t_bas_filterscheme and parses the fscheme JSON, then the custfilters JSON nested inside it as a
 * string. It wraps the org value in a one-element list and serializes both layers again. Changed
 * schemes are collected first and written in one batch after the read data set is closed. Rows
 * that are skipped are left untouched.
 */
package kd.swc.hsas.mservice.report;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.swc.hsbp.common.util.SWCDbUtil;

/**
 * 升级报表过滤方案：将单选的组织过滤值转换为多选格式
 */
public class RptFilterSchemeUpdateService implements IUpgradeService {
    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        String selectSql = "select fschemeid,fformid,fschemename, fscheme,fmodifytime from t_bas_filterscheme where fformid = ?";
        Object[] params = new Object[] {"hsas_monthdeptsalsumrpt"};
        List<Object[]> updateParamsList = Lists.newArrayListWithExpectedSize(10);
        // One timestamp taken before the loop is used for every updated row, so all converted
        // schemes share the same fmodifytime.
        Date date = new Timestamp(System.currentTimeMillis());
        try (DataSet dataSet = DB.queryDataSet("getSalaryRptFilterScheme", DBRoute.basedata, selectSql, params)) {
            for (Row row : dataSet) {
                String fscheme = row.getString("fscheme");
                //解析fscheme
                Map<String, Object> schemeMap = SerializationUtils.fromJsonString(fscheme, HashMap.class);
                // custfilters is stored as a JSON string inside the scheme JSON, so it needs its
                // own parse here and its own serialization later.
                String custfilters = (String) schemeMap.get("custfilters");
                if (StringUtils.isEmpty(custfilters)) {
                    continue;
                }
                //解析custfilters
                Map<String, Object> custFilters = SerializationUtils.fromJsonString(custfilters, HashMap.class);
                Object org = custFilters.get("org");
                // An org value already in list form has been converted, so running the upgrade again
                // skips it; a scheme without an org filter has nothing to convert.
                if (org == null || org instanceof List) {
                    continue;
                }
                Map<String, Object> orgValueMap = (Map) org;
                ArrayList<Object> data = Lists.newArrayListWithCapacity(10);
                // Each entry holds the type "org", the original value map as fbasedataid and its
                // id as fbasedataid_id. For example, {"id":100,…} becomes
                // [{"_Type_":"org","fbasedataid":{"id":100,…},"fbasedataid_id":100}], and the
                // LinkedHashMap keeps this key order.
                LinkedHashMap<Object, Object> orgmap = Maps.newLinkedHashMapWithExpectedSize(16);
                orgmap.put("_Type_", "org");
                orgmap.put("fbasedataid", orgValueMap);
                orgmap.put("fbasedataid_id", orgValueMap.get("id"));
                data.add(orgmap);
                custFilters.put("org", data);
                //更新custfilters
                custfilters = SerializationUtils.toJsonString(custFilters);
                // The converted filters go back in as a string, keeping the original nesting of
                // the stored scheme.
                schemeMap.put("custfilters", custfilters);
                //更新方案
                fscheme = SerializationUtils.toJsonString(schemeMap);

                //构造更新sql
                Object[] updateParams = new Object[3];

                // The parameter order matches the update statement's placeholders: scheme text,
                // modify time, then scheme id.
                updateParams[0] = fscheme;
                updateParams[1] = date;
                updateParams[2] = row.get("fschemeid");
                updateParamsList.add(updateParams);
            }
        }
        // The batch update runs in its own new transaction; a failure marks it for rollback and is
        // rethrown.
        TXHandle txHandle = TX.requiresNew();
        try {
            // 批量修改
            if (!CollectionUtils.isEmpty(updateParamsList)) {
                String updateSql = "UPDATE t_bas_filterscheme SET fscheme = ? ,fmodifytime = ? WHERE fschemeid = ? ";
                SWCDbUtil.executeBatch(DBRoute.basedata, updateSql, updateParamsList);
            }
        } catch (Exception e) {
            txHandle.markRollback();
            throw e;
        } finally {
            txHandle.close();
        }
        return new UpgradeResult();
    }
}
