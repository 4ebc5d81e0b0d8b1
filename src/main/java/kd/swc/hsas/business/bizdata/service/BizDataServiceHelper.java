/*
 * Services over non-recurring business data rows. They store rows per salary file and business
 * item, delete rows, set the used flag, report how often and in which periods each row was used,
 * and derive a next value per data type. Entry methods take a parameter map and answer a
 * BaseResult map. Missing input becomes an error through missing, and id lists are parsed by ids.
 * The usage queries share periods, which preloads every requested id so ids without usage still
 * appear. validateDataValue expects the item map that getBizItemProp builds.
 */
package kd.swc.hsas.business.bizdata.service;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import com.alibaba.fastjson.util.TypeUtils;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.swc.hsas.common.enums.ResultStatusEnum;
import kd.swc.hsas.common.utils.BaseResult;
import kd.swc.hsas.common.utils.SqlHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;

/**
 * 业务数据（t_hsas_nonrecurbizdata）的同步、删除、使用情况与数据值校验
 */
public class BizDataServiceHelper {
    /**
     * The lookup by number only matches the current version of a salary file, while the lookup by
     * id accepts any version.
     */
    private static final String FILE_BY_NUMBER = "SELECT fid FROM t_hsas_salaryfile WHERE fnumber = ? AND fiscurrentversion = '1'";
    private static final String FILE_BY_ID = "SELECT fid FROM t_hsas_salaryfile WHERE fid = ?";

    /** Reads batchnumber and datas (rows: salaryfilenumber, bizitemnumber, value, bsed, bsled, identifynumber). */
    public Map<String, Object> synBizData(Map<String, Object> params) {
        return synBizData(params, "salaryfilenumber", FILE_BY_NUMBER);
    }

    /** As synBizData, with salaryfileid in each row instead of salaryfilenumber. */
    public Map<String, Object> synBizDataBySalaryFile(Map<String, Object> params) {
        return synBizData(params, "salaryfileid", FILE_BY_ID);
    }

    /**
     * Stores each row of datas for the salary file that fileSql finds by the row's fileKey and the item of
     * its bizitemnumber; data: per row identifynumber, success and the new id or why it was not stored.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> synBizData(Map<String, Object> params, String fileKey, String fileSql) {
        List<Map<String, Object>> datas = (List<Map<String, Object>>) params.get("datas");
        // An absent or empty list is refused before any row is stored.
        if (datas == null || datas.isEmpty()) {
            return missing("datas");
        }
        List<Map<String, Object>> results = new ArrayList<>(datas.size());
        // allStored turns false at the first rejected row, but later rows are still processed. A
        // partial failure therefore keeps the rows already stored and reports each row's outcome.
        boolean allStored = true;
        for (Map<String, Object> data : datas) {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("identifynumber", data.get("identifynumber"));
            // Both lookups run for every row, even when the file is already missing.
            Long fileId = SqlHelper.firstId(fileSql, data.get(fileKey));
            Long itemId = SqlHelper.firstId("SELECT fid FROM t_hsas_bizitem WHERE fnumber = ?", data.get("bizitemnumber"));
            if (fileId == null || itemId == null) {
                // The file is checked first, so when both lookups fail the message names only the
                // file key, for example salaryfilenumber.
                String key = fileId == null ? fileKey : "bizitemnumber";
                result.put("success", false);
                result.put("message", notFound(key, data.get(key)));
                allStored = false;
            } else {
                long id = DB.genLongIds("t_hsas_nonrecurbizdata", 1)[0];
                // New rows start neither used nor discarded ('0', '0'). The value is stored as
                // text, and bsed and bsled are cast to dates.
                SWCDbUtil.execute(SWCConstants.SWC_ROUETE, "INSERT INTO t_hsas_nonrecurbizdata (fid, fbatchnumber, fcreatorid, "
                    + "fidentifynumber, fsalaryfileid, fbizitemid, fvalue, fbsed, fbsled, fisused, fisdiscard) "
                    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, '0', '0')", new Object[] {id, params.get("batchnumber"),
                    RequestContext.get().getCurrUserId(), data.get("identifynumber"), fileId, itemId,
                    TypeUtils.castToString(data.get("value")), TypeUtils.castToDate(data.get("bsed")),
                    TypeUtils.castToDate(data.get("bsled"))});
                result.put("success", true);
                result.put("id", id);
            }
            results.add(result);
        }
        // Any rejected row turns the whole answer into an error that still carries the per-row
        // results, including the ids of rows that were stored.
        return allStored ? BaseResult.success(results) : BaseResult.packageResult(false, ResultStatusEnum.ERROR.getCode(),
            text("部分数据未保存。", "BizDataServiceHelper_2"), results);
    }

    /** Reads ids; deletes those rows; data: the number deleted. */
    public Map<String, Object> delBizData(Map<String, Object> param) {
        // ids returns null for a missing, non-collection or empty value, so the delete never runs
        // with an empty IN list.
        List<Long> ids = ids(param);
        if (ids == null) {
            return missing("ids");
        }
        return BaseResult.success(SWCDbUtil.update(SWCConstants.SWC_ROUETE, "DELETE FROM t_hsas_nonrecurbizdata WHERE fid IN ("
            + SqlHelper.marks(ids) + ")", ids.toArray()));
    }

    /** Reads ids and isused (true/"1" used); sets the used flag of those rows only; data: the number changed. */
    public Map<String, Object> updateBlsed(Map<String, Object> param) {
        List<Long> ids = ids(param);
        if (ids == null || param.get("isused") == null) {
            return missing(ids == null ? "ids" : "isused");
        }
        // The flag goes first because the SET placeholder precedes the IN placeholders. For ids
        // [5, 7] with isused true, the arguments are ['1', 5, 7].
        List<Object> args = new ArrayList<>(ids);
        args.add(0, TypeUtils.castToBoolean(param.get("isused")) ? "1" : "0");
        return BaseResult.success(SWCDbUtil.update(SWCConstants.SWC_ROUETE, "UPDATE t_hsas_nonrecurbizdata SET fisused = ? WHERE fid IN ("
            + SqlHelper.marks(ids) + ")", args.toArray()));
    }

    /** Reads ids; data: per id the number of its usage records (t_hsas_bizdatause). */
    public Map<String, Object> queryUsageCount(Map<String, Object> param) {
        Map<Long, List<String>> periods = periods(param);
        // Each count is the size of that id's period list, so an id with no usage records reports
        // 0 rather than being absent.
        return periods == null ? missing("ids") : BaseResult.success(periods.entrySet().stream()
            .collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().size())));
    }

    /** Reads ids; data: per id the periods of its usage records. */
    public Map<String, Object> queryUsagePeriod(Map<String, Object> param) {
        Map<Long, List<String>> periods = periods(param);
        return periods == null ? missing("ids") : BaseResult.success(periods);
    }

    /** Reads ids; data: "usedstatus" + id with the reason, for each of those rows that is used. */
    public Map<String, Object> validateBizDataNotUse(Map<String, Object> param) {
        // periods doubles as the ids check; ids is parsed again below for the row query.
        Map<Long, List<String>> periods = periods(param);
        if (periods == null) {
            return missing("ids");
        }
        Map<String, Object> reasons = new LinkedHashMap<>();
        List<Long> ids = ids(param);
        // Only ids that exist as data rows are reported, so an unknown id gives no entry.
        try (DataSet dataSet = SWCDbUtil.queryDataSet("BizDataNotUse", SWCConstants.SWC_ROUETE, "SELECT fid, fisused FROM "
            + "t_hsas_nonrecurbizdata WHERE fid IN (" + SqlHelper.marks(ids) + ")", ids.toArray())) {
            for (Row row : dataSet) {
                List<String> used = periods.get(row.getLong("fid"));
                // Usage records take precedence over the external flag. For periods P1 and P2 the
                // message lists "P1,P2" even if fisused is also '1'.
                if (!used.isEmpty()) {
                    reasons.put("usedstatus" + row.getLong("fid"), text("数据已被薪资核算使用，期间：{0}。",
                        "BizDataServiceHelper_3", String.join(",", used)));
                } else if ("1".equals(row.getString("fisused"))) {
                    reasons.put("usedstatus" + row.getLong("fid"), text("数据已被外部系统使用。", "BizDataServiceHelper_4"));
                }
            }
        }
        // An empty map means none of the existing rows is in use.
        return BaseResult.packageResult(true, "OK", "success", reasons);
    }

    /** Reads payrollgrpid; data: the ids of that group's current salary files. */
    public Map<String, Object> getSalaryFileIdByPayRollGrpId(Map<String, Object> params) {
        Object groupId = params.get("payrollgrpid");
        if (groupId == null) {
            return missing("payrollgrpid");
        }
        // Ordering by fid gives callers a stable order of ids.
        return BaseResult.success(SqlHelper.longs("SELECT fid FROM t_hsas_salaryfile WHERE fpayrollgroupid = ? AND fiscurrentversion = '1' ORDER BY fid", groupId));
    }

    /** Reads bizitemid of each row; answers those items (id, number, name, datatype) by id. */
    public Map<Long, DynamicObject> getBizItemProp(List<Map<String, Object>> params) {
        List<Long> ids = params.stream().map(p -> TypeUtils.castToLong(p.get("bizitemid"))).collect(Collectors.toList());
        Map<Long, DynamicObject> items = new HashMap<>();
        // Items are keyed by their own id. Duplicate inputs collapse, and an id with no item is
        // simply absent, which validateDataValue then refuses.
        for (DynamicObject item : queryBizItems(new QFilter("id", "in", ids))) {
            items.put(item.getLong("id"), item);
        }
        return items;
    }

    /** The business items (id, number, name, datatype) that the filter selects. */
    public DynamicObject[] queryBizItems(QFilter filter) {
        return new SWCDataServiceHelper("hsas_bizitem").query("id,number,name,datatype", new QFilter[] {filter});
    }

    /**
     * Reads bizitemid, value and dataid (else id) of each row; answers per dataid the next value by the
     * item's data type (Number, NumberString, String, Date, Time); an unknown item is refused.
     */
    public Map<String, Object> validateDataValue(List<Map<String, Object>> params, Map<Long, DynamicObject> bizItemPropMap) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map<String, Object> param : params) {
            // castToLong lets bizitemid arrive as a number or a string and still match the Long
            // keys.
            DynamicObject item = bizItemPropMap.get(TypeUtils.castToLong(param.get("bizitemid")));
            // One unknown item or null value throws and aborts the whole check, so no partial
            // result is returned.
            if (item == null || param.get("value") == null) {
                throw new KDBizException(text("业务项目{0}不存在或数据值为空。", "BizDataServiceHelper_5", param.get("bizitemid")));
            }
            // dataid wins over id. A later row with the same key overwrites the earlier entry.
            Object key = param.get("dataid") != null ? param.get("dataid") : param.get("id");
            result.put(String.valueOf(key), nextValue(item.getString("datatype"), param.get("value").toString()));
        }
        return result;
    }

    /**
     * Derives the value just after the given one for the data type; an unknown type returns the
     * value unchanged.
     */
    private static String nextValue(String dataType, String value) {
        // valueOf turns a null type into "null", which falls to default instead of making the
        // switch throw.
        switch (String.valueOf(dataType)) {
            case "Number":
                // Steps by 0.01 and trims zeros: "12.5" gives "12.51", "3" gives "3.01", "1.99"
                // gives "2".
                return new BigDecimal(value).add(new BigDecimal("0.01")).stripTrailingZeros().toPlainString();
            case "NumberString":
                // The lazy prefix leaves the whole trailing run of digits to the second group. A
                // value without trailing digits comes back unchanged.
                Matcher matcher = Pattern.compile("^(.*?)(\\d+)$").matcher(value);
                if (!matcher.find()) {
                    return value;
                }
                String next = new BigInteger(matcher.group(2)).add(BigInteger.ONE).toString();
                // Pads back to the original width, so "A009" gives "A010". "A999" gives "A1000"
                // because the number outgrows the width.
                return matcher.group(1) + StringUtils.leftPad(next, matcher.group(2).length(), '0');
            case "String":
                // Only the last character is bumped, with Z wrapping to A and z to a and no carry.
                // "abZ" gives "abA" and "ab9" gives "ab:". An empty value throws here.
                char last = value.charAt(value.length() - 1);
                char nextChar = last == 'Z' ? 'A' : last == 'z' ? 'a' : (char) (last + 1);
                return value.substring(0, value.length() - 1) + nextChar;
            case "Date":
                // Expects an ISO date text; plusDays rolls over month and year ends.
                return LocalDate.parse(value).plusDays(1).toString();
            case "Time":
                // Drops fractions of a second, then adds one second. The clock wraps, so 23:59:59
                // gives 00:00:00.
                return LocalTime.parse(value).withNano(0).plusSeconds(1).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
            default:
                return value;
        }
    }

    /** Per id of param's ids, the periods of its usage records; null without ids. */
    private static Map<Long, List<String>> periods(Map<String, Object> param) {
        List<Long> ids = ids(param);
        if (ids == null) {
            return null;
        }
        Map<Long, List<String>> periods = new LinkedHashMap<>();
        // Every requested id starts with an empty list, so ids without usage records still appear
        // in the answer.
        ids.forEach(id -> periods.put(id, new ArrayList<>()));
        // ORDER BY fid keeps each id's periods in record order.
        try (DataSet dataSet = SWCDbUtil.queryDataSet("BizDataUsage", SWCConstants.SWC_ROUETE, "SELECT fbizdataid, fperiod FROM "
            + "t_hsas_bizdatause WHERE fbizdataid IN (" + SqlHelper.marks(ids) + ") ORDER BY fid", ids.toArray())) {
            // Column 0 is fbizdataid, looked up among the keys preloaded above.
            dataSet.forEach(row -> periods.get(row.getLong(0)).add(row.getString("fperiod")));
        }
        return periods;
    }

    /**
     * Returns null when ids is missing, not a collection, or empty. Otherwise each element is cast
     * to Long, with duplicates and order kept.
     */
    static List<Long> ids(Map<String, Object> param) {
        Object ids = param.get("ids");
        if (!(ids instanceof Collection) || ((Collection<?>) ids).isEmpty()) {
            return null;
        }
        return ((Collection<?>) ids).stream().map(TypeUtils::castToLong).collect(Collectors.toList());
    }

    /**
     * Also used by BizDataRollBackService for its own missing-parameter error.
     */
    static Map<String, Object> missing(String key) {
        return BaseResult.error(text("缺少参数：{0}。", "BizDataServiceHelper_0", key));
    }

    /**
     * Builds the message for a key whose value found no row, for example salaryfilenumber with the
     * number that was given.
     */
    public static String notFound(String key, Object value) {
        return text("{0}为{1}的数据不存在。", "BizDataServiceHelper_1", key, value);
    }

    /**
     * All messages of this class and its callers load from the swc-hsas-business resource project.
     */
    public static String text(String text, String key, Object... args) {
        return ResManager.loadKDString(text, key, "swc-hsas-business", args);
    }
}
