/*
 * Exposes business data operations as OpenAPI results: syncing rows, generating codes, querying
 * data, items and payroll groups, updating end dates, and deleting or discarding. Syncing, item
 * lookup and plain deletion go through BizDataServiceHelper. The queries build SQL with optional
 * conditions through filter and map rows onto response models by field name. End-date updates and
 * discarding write t_hsas_nonrecurbizdata directly. Per-row results are collected as JSON objects
 * and converted to the response models at the end.
 */
package kd.swc.hsas.business.openapi.bizdata.service;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.query.QFilter;
import kd.swc.hsas.business.bizdata.service.BizDataServiceHelper;
import kd.swc.hsas.business.openapi.bizdata.model.request.BizDataDeleteMainModel;
import kd.swc.hsas.business.openapi.bizdata.model.request.BizDataDepempMainModel;
import kd.swc.hsas.business.openapi.bizdata.model.request.BizDataSalaryFileMainModel;
import kd.swc.hsas.business.openapi.bizdata.model.request.BizDataUpdateBsledMainModel;
import kd.swc.hsas.business.openapi.bizdata.model.response.BizDataCommonResponseModel;
import kd.swc.hsas.business.openapi.bizdata.model.response.BizDataDeleteResponseModel;
import kd.swc.hsas.business.openapi.bizdata.model.response.BizDataUpdateBsledResponseModel;
import kd.swc.hsas.business.openapi.bizdata.model.response.QueryBizDataResponseModel;
import kd.swc.hsas.business.openapi.bizdata.model.response.QueryBizItemInfoResponseModel;
import kd.swc.hsas.business.openapi.bizdata.model.response.QueryPayRollGroupResponseModel;
import kd.swc.hsas.common.utils.SqlHelper;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;
import kd.swc.hsbp.common.util.SWCJSONUtils;

/**
 * 前端业务数据OpenAPI服务，建立在业务数据助手 BizDataServiceHelper 之上
 */
public class BizDataOpenApiService {
    /**
     * The single helper instance used for syncing, item lookup and deletion.
     */
    private final BizDataServiceHelper helper = new BizDataServiceHelper();

    /** Stores the rows of datas for the salary files given by number; per row the helper's result. */
    public CustomApiResult<List<BizDataCommonResponseModel>> synBizDataBySalaryFile(BizDataSalaryFileMainModel model) {
        // The model is turned into a plain map before the helper sees it; synResults then reads
        // the helper's data entry.
        return synResults(helper.synBizData(SWCJSONUtils.convertObjectToMap(model)));
    }

    /** As synBizDataBySalaryFile, for the current salary file whose depempid is the row's. */
    public CustomApiResult<List<BizDataCommonResponseModel>> synBizDataByDepemp(BizDataDepempMainModel model) {
        // The two extra arguments name the row key and the SQL that yields the current salary file
        // (fiscurrentversion '1') for a depemp id.
        return synResults(helper.synBizData(SWCJSONUtils.convertObjectToMap(model), "depempid",
            "SELECT fid FROM t_hsas_salaryfile WHERE fdepempid = ? AND fiscurrentversion = '1'"));
    }

    /** count codes: the prefix followed by an id unique across calls. */
    public CustomApiResult<List<String>> getBizDataCodes(String prefix, Integer count) {
        // A null count fails on unboxing, and a negative one fails in the ArrayList constructor.
        // With prefix "BD" and count 2, the result is two codes, each "BD" followed by a generated
        // id.
        List<String> codes = new ArrayList<>(count);
        for (long id : DB.genLongIds("t_hsas_nonrecurbizdata", count)) {
            codes.add(prefix + id);
        }
        return CustomApiResult.success(codes);
    }

    /** The item's data whose bsed lies in [startdate, enddate], of the employee, salary file and depemp given. */
    public CustomApiResult<List<QueryBizDataResponseModel>> getBizDatas(String empnumber, String salaryfilenumber, Long depempid,
        String bizitemnumber, Date startdate, Date enddate) {
        // The inner joins drop data whose item or salary file row is missing, while the left join
        // keeps rows without a person and leaves empnumber null. Both date bounds are inclusive.
        StringBuilder sql = new StringBuilder("SELECT d.fid id, d.fidentifynumber identifynumber, p.fnumber empnumber, "
            + "f.fnumber salaryfilenumber, f.fdepempid depempid, i.fnumber bizitemnumber, d.fvalue \"value\", d.fbsed bsed, "
            + "d.fbsled bsled FROM t_hsas_nonrecurbizdata d JOIN t_hsas_bizitem i ON i.fid = d.fbizitemid "
            + "JOIN t_hsas_salaryfile f ON f.fid = d.fsalaryfileid LEFT JOIN t_hsas_person p ON p.fid = f.fpersonid "
            + "WHERE i.fnumber = ? AND d.fbsed >= ? AND d.fbsed <= ?");
        // The three fixed placeholders come first, in query order, before any optional ones that
        // filter adds.
        List<Object> params = new ArrayList<>(Arrays.asList(bizitemnumber, startdate, enddate));
        filter(sql, params, " AND p.fnumber = ?", empnumber);
        filter(sql, params, " AND f.fnumber = ?", salaryfilenumber);
        filter(sql, params, " AND f.fdepempid = ?", depempid);
        // Ordering by id keeps repeated calls returning rows in the same order.
        return CustomApiResult.success(query(sql.append(" ORDER BY d.fid"), params, QueryBizDataResponseModel.class));
    }

    /** The business items whose numbers the comma-separated list names. */
    public CustomApiResult<List<QueryBizItemInfoResponseModel>> batchGetBizInfos(String bizItemNumbers) {
        // Splits on commas and trims each part, so "A, B" looks up A and B.
        List<String> numbers = Arrays.stream(bizItemNumbers.split(",")).map(String::trim).collect(Collectors.toList());
        // Each item's keys are copied into a JSONObject and converted, so only keys matching the
        // model's fields carry over.
        return CustomApiResult.success(Arrays.stream(helper.queryBizItems(new QFilter("number", "in", numbers)))
            .map(item -> new JSONObject(item).toJavaObject(QueryBizItemInfoResponseModel.class)).collect(Collectors.toList()));
    }

    /** Sets bsled of the data with each identifynumber; per row whether it was found. */
    public CustomApiResult<List<BizDataUpdateBsledResponseModel>> updateBsled(BizDataUpdateBsledMainModel model) {
        JSONArray results = new JSONArray();
        for (BizDataUpdateBsledMainModel.BizData data : model.datas) {
            // Runs one UPDATE per row, not batched. Every data row that shares the identify number
            // gets the new date, and a count of 0 marks the row as not found.
            int count = SWCDbUtil.update(SWCConstants.SWC_ROUETE, "UPDATE t_hsas_nonrecurbizdata SET fbsled = ? "
                + "WHERE fidentifynumber = ?", new Object[] {data.bsled, data.identifynumber});
            results.add(rowResult(data.identifynumber, count > 0));
        }
        return CustomApiResult.success(results.toJavaList(BizDataUpdateBsledResponseModel.class));
    }

    /** Deletes the data with each identifynumber, or marks it discarded when discard is true; per row whether it was found. */
    public CustomApiResult<List<BizDataDeleteResponseModel>> delBizData(BizDataDeleteMainModel model) {
        JSONArray results = new JSONArray();
        List<Long> ids = new ArrayList<>();
        for (String number : model.identifynumbers) {
            // A number counts as found when it added any ids; a number with several rows adds all
            // of them.
            int found = ids.size();
            ids.addAll(SqlHelper.longs("SELECT fid FROM t_hsas_nonrecurbizdata WHERE fidentifynumber = ?", number));
            results.add(rowResult(number, ids.size() > found));
        }
        // discard is unboxed here, so it must be non-null, as the model requires. Discarding flags
        // all found ids in one statement; otherwise the helper deletes them. With no ids, neither
        // step runs.
        if (!ids.isEmpty() && model.discard) {
            SWCDbUtil.update(SWCConstants.SWC_ROUETE, "UPDATE t_hsas_nonrecurbizdata SET fisdiscard = '1' WHERE fid IN ("
                + SqlHelper.marks(ids) + ")", ids.toArray());
        } else if (!ids.isEmpty()) {
            helper.delBizData(Collections.<String, Object>singletonMap("ids", ids));
        }
        // The rows reflect only the lookup above, made before the discard or delete runs.
        return CustomApiResult.success(results.toJavaList(BizDataDeleteResponseModel.class));
    }

    /** The current payroll groups of the org with orgnumber and of the country with countrynumber, each when given. */
    public CustomApiResult<List<QueryPayRollGroupResponseModel>> getPayRollGroups(String orgnumber, String countrynumber) {
        // Only current versions are returned; the left joins keep groups with no org or country.
        StringBuilder sql = new StringBuilder("SELECT g.fid id, g.fnumber number, g.fname name, o.fnumber orgnumber, "
            + "c.fnumber countrynumber FROM t_hsas_payrollgrp g LEFT JOIN t_org_org o ON o.fid = g.forgid "
            + "LEFT JOIN t_hsas_country c ON c.fid = g.fcountryid WHERE g.fiscurrentversion = '1'");
        List<Object> params = new ArrayList<>();
        // An org or country condition on the left-joined columns also drops the groups that lack
        // that side.
        filter(sql, params, " AND o.fnumber = ?", orgnumber);
        filter(sql, params, " AND c.fnumber = ?", countrynumber);
        return CustomApiResult.success(query(sql.append(" ORDER BY g.fid"), params, QueryPayRollGroupResponseModel.class));
    }

    private static CustomApiResult<List<BizDataCommonResponseModel>> synResults(Map<String, Object> result) {
        // Expects the helper's data entry to convert into a JSON array of row objects.
        return CustomApiResult.success(((JSONArray) JSON.toJSON(result.get("data"))).toJavaList(BizDataCommonResponseModel.class));
    }

    private static JSONObject rowResult(String identifyNumber, boolean found) {
        JSONObject result = new JSONObject();
        result.put("identifynumber", identifyNumber);
        result.put("success", found);
        // message is null on success, so the response models carry a message only for rows not
        // found.
        result.put("message", found ? null : BizDataServiceHelper.notFound("identifynumber", identifyNumber));
        return result;
    }

    private static void filter(StringBuilder sql, List<Object> params, String condition, Object value) {
        // Skips null and empty strings, so an optional parameter left blank adds no condition; a
        // string of spaces still filters.
        if (value != null && !"".equals(value)) {
            sql.append(condition);
            params.add(value);
        }
    }

    /** Each row as a model, its public fields read from the columns of the same name. */
    private static <T> List<T> query(CharSequence sql, List<Object> params, Class<T> modelClass) {
        // Column aliases must match field names exactly, as with the quoted "value" in
        // getBizDatas; each row passes through a JSONObject on its way to the model.
        List<T> models = new ArrayList<>();
        try (DataSet dataSet = SWCDbUtil.queryDataSet("BizDataOpenApi", SWCConstants.SWC_ROUETE, sql.toString(), params.toArray())) {
            for (Row row : dataSet) {
                JSONObject object = new JSONObject();
                for (Field field : modelClass.getFields()) {
                    object.put(field.getName(), row.get(field.getName()));
                }
                models.add(object.toJavaObject(modelClass));
            }
        }
        return models;
    }
}
