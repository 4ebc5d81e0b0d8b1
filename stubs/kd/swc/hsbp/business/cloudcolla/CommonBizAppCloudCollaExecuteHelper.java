package kd.swc.hsbp.business.cloudcolla;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;

/**
 * Stand-in for the salary base library's cloud collaboration engine: answers from its input and the app's rows.
 */
public class CommonBizAppCloudCollaExecuteHelper {
    private static final CommonBizAppCloudCollaExecuteHelper INSTANCE = new CommonBizAppCloudCollaExecuteHelper();

    public static CommonBizAppCloudCollaExecuteHelper getInstance() {
        return INSTANCE;
    }

    /**
     * For each id in paramMap.persons: success "是" with salaryFileNumber when the person has a current salary file in a
     * payroll group of paramMap.orgId, else "否" with errorMsg.
     */
    public Map<Long, Map<String, Object>> executeCloudCollaTask(Map<String, Object> paramMap) {
        Map<Long, Map<String, Object>> result = new LinkedHashMap<>();
        for (Object person : (Collection<?>) paramMap.get("persons")) {
            Long personId = Long.valueOf(person.toString());
            Map<String, Object> answer = new LinkedHashMap<>();
            try (DataSet dataSet = DB.queryDataSet("CloudColla", null, "SELECT f.fnumber FROM t_hsas_salaryfile f JOIN t_hsas_payrollgrp g "
                + "ON g.fid = f.fpayrollgroupid WHERE f.fpersonid = ? AND g.forgid = ? AND f.fiscurrentversion = '1'", new Object[] {personId, paramMap.get("orgId")})) {
                boolean found = dataSet.hasNext();
                answer.put("success", found ? "是" : "否");
                answer.put("errorMsg", found ? "" : "无薪酬档案");
                answer.put("salaryFileNumber", found ? dataSet.next().getString("fnumber") : null);
            }
            result.put(personId, answer);
        }
        return result;
    }

    /**
     * Routes paramMap.bizSemantic of paramMap.tenantId to its rule (t_hsas_collarule); answers {success, ruleNumber,
     * result: the value of the rule's paramName in paramMap.requestParams}, or success false when no rule is found.
     */
    public Map<String, Object> executeCollaRule(Map<String, Object> paramMap) {
        Map<String, Object> result = new LinkedHashMap<>();
        try (DataSet dataSet = DB.queryDataSet("CloudColla", null, "SELECT fnumber, fparamname FROM t_hsas_collarule WHERE ftenantid = ? AND fbizsemantic = ?",
            new Object[] {paramMap.get("tenantId"), paramMap.get("bizSemantic")})) {
            result.put("success", dataSet.hasNext());
            if (dataSet.hasNext()) {
                Row row = dataSet.next();
                Map<?, ?> requestParams = (Map<?, ?>) paramMap.get("requestParams");
                result.put("ruleNumber", row.getString("fnumber"));
                result.put("result", requestParams == null ? null : requestParams.get(row.getString("fparamname")));
            }
        }
        return result;
    }
}
