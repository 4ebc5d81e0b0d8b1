package kd.swc.hsas.business.salaryfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.util.TypeUtils;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.swc.hsas.business.cloudcolla.CloudSalaryFileDataHelper;
import kd.swc.hsas.common.enums.ResultStatusEnum;
import kd.swc.hsas.common.utils.BaseResult;
import kd.swc.hsas.common.utils.SqlHelper;
import kd.swc.hsbp.common.util.SWCDbUtil;

/**
 * 薪酬档案与个税档案关联关系（t_hsas_salarytaxfilerel）：每个「业务组织+人员+纳税义务人识别号」一条。
 */
public class SalaryTaxFileRelServiceHelper {
    private static final String TABLE = "t_hsas_salarytaxfilerel";

    /**
     * Keeps one relation per orgId + personId + taxpayerZh, pointing at salaryFileId; map is such a row, or with
     * isBatch each of its values is; answers the saved rows, each with its relation id, as data.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> saveOrUpdateSalaryTaxFileRel(Map<String, Object> map, boolean isBatch) {
        Collection<Object> values = isBatch && !map.containsKey("orgId") ? map.values() : Collections.singletonList(map);
        List<Map<String, Object>> rows = new ArrayList<>(values.size());
        for (Object value : values) {
            Map<String, Object> row = value instanceof Map ? new HashMap<>((Map<String, Object>) value) : new HashMap<>();
            if (row.get("orgId") == null || row.get("personId") == null || row.get("taxpayerZh") == null || row.get("salaryFileId") == null) {
                String msg = ResManager.loadKDString("参数不完整：{0}", "SalaryTaxFileRelServiceHelper_0", "swc-hsas-business", value);
                return BaseResult.error(msg);
            }
            rows.add(row);
        }
        long[] newIds = DB.genLongIds(TABLE, rows.size());
        try (TXHandle tx = TX.required()) {
            for (int i = 0; i < rows.size(); i++) {
                Map<String, Object> row = rows.get(i);
                Object[] key = {row.get("orgId"), row.get("personId"), row.get("taxpayerZh")};
                Long id = SqlHelper.firstId("SELECT fid FROM " + TABLE + " WHERE forgid = ? AND fpersonid = ? AND ftaxpayerzh = ?", key);
                if (id == null) {
                    id = newIds[i];
                    SWCDbUtil.execute(null, "INSERT INTO " + TABLE + " (fid, forgid, fpersonid, ftaxpayerzh, fsalaryfileid) VALUES (?, ?, ?, ?, ?)",
                        new Object[] {id, key[0], key[1], key[2], row.get("salaryFileId")});
                } else {
                    SWCDbUtil.execute(null, "UPDATE " + TABLE + " SET fsalaryfileid = ? WHERE fid = ?", new Object[] {row.get("salaryFileId"), id});
                }
                row.put("id", id);
            }
        }
        return BaseResult.success(rows);
    }

    /** Deletes the relations with the given ids, and their salary files' link to their tax file; data is the number deleted. */
    public static BaseResult deleteSalaryTaxFileRel(List<Long> ids) {
        return delete("fid", ids, "UPDATE t_hsas_salaryfile SET ftaxfileid = NULL WHERE (fid, ftaxfileid) IN "
            + "(SELECT fsalaryfileid, ftaxfileid FROM " + TABLE + " WHERE fid = ?)");
    }

    /** Deletes the relations of the given tax file ids, and every salary file's link to them; data is the number deleted. */
    public static BaseResult deleteSalaryTaxFileRelByTax(List<Long> taxFileIds) {
        return delete("ftaxfileid", taxFileIds, "UPDATE t_hsas_salaryfile SET ftaxfileid = NULL WHERE ftaxfileid = ?");
    }

    /**
     * Relates each value of map, a row {taxCombination (orgId_personId_taxpayerZh), taxFileId, salaryFileId}: that
     * combination's relation gets the tax file and salary file, and the salary file the tax file; answers the related combinations, the unknown
     * combinations or unknown salary files' combinations, and the unknown tax file ids.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> batchRelateSalaryTaxFile(Map<String, Object> map) {
        List<Object> successList = new ArrayList<>();
        List<Object> failCombinationList = new ArrayList<>();
        List<Object> failTaxFileIdList = new ArrayList<>();
        for (Object value : map.values()) {
            Map<String, Object> row = (Map<String, Object>) value;
            Object combination = row.get("taxCombination");
            Object taxFileId = row.get("taxFileId");
            Long id = SqlHelper.firstId("SELECT fid FROM " + TABLE + " WHERE CONCAT(forgid, '_', fpersonid, '_', ftaxpayerzh) = ?", combination);
            if (id == null) {
                failCombinationList.add(combination);
            } else if (SqlHelper.firstId("SELECT fid FROM t_hsas_taxfile WHERE fid = ?", taxFileId) == null) {
                failTaxFileIdList.add(taxFileId);
            } else if (!Boolean.TRUE.equals(CloudSalaryFileDataHelper.getInstance().relateSalaryTaxFile(
                    TypeUtils.castToLong(taxFileId), TypeUtils.castToLong(row.get("salaryFileId"))).get("success"))) {
                failCombinationList.add(combination);
            } else {
                SWCDbUtil.execute(null, "UPDATE " + TABLE + " SET ftaxfileid = ?, fsalaryfileid = ? WHERE fid = ?",
                    new Object[] {taxFileId, row.get("salaryFileId"), id});
                successList.add(combination);
            }
        }
        Map<String, Object> result = new HashMap<>(5);
        result.put("successList", successList);
        result.put("failCombinationList", failCombinationList);
        result.put("failTaxFileIdList", failTaxFileIdList);
        result.put("message", "");
        result.put("success", true);
        return result;
    }

    private static BaseResult delete(String column, List<Long> ids, String unlinkSql) {
        List<Object[]> params = ids.stream().map(id -> new Object[] {id}).collect(Collectors.toList());
        SWCDbUtil.executeBatch(null, unlinkSql, params);
        int[] counts = SWCDbUtil.executeBatch(null, "DELETE FROM " + TABLE + " WHERE " + column + " = ?", params);
        return new BaseResult(true, ResultStatusEnum.INFO.getCode(), "success", Arrays.stream(counts).sum());
    }
}
