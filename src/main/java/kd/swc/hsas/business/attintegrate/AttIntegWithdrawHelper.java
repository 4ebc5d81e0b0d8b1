/*
 * Withdraws pushed attendance batches. Every requested version must first exist as a push record
 * (operation '1') in the summary log. If any version is unknown, the call returns an error before
 * anything is deleted. Otherwise each version's business data rows are deleted and a withdraw
 * record (operation '2') is logged, with all of this inside one transaction handle. The answer
 * maps each version to the number of rows deleted for it.
 */
package kd.swc.hsas.business.attintegrate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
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
 * 考勤业务数据撤回
 */
public class AttIntegWithdrawHelper {
    /** Reads "versions" (pushed batches); deletes their business data and logs operation '2'; answers version to count. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> batchWithdraw(Map<String, Object> params) {
        List<String> versions = (List<String>) params.get("versions");
        if (versions == null || versions.isEmpty()) {
            return BaseResult.error(ResManager.loadKDString("请求入参不能为空。", "AttIntegWithdrawHelper_0", "swc-hsas-business", new Object[0]));
        }
        // All unknown versions are collected rather than stopping at the first, so the error lists
        // every one of them, for example [v2, v5].
        List<String> unknown = new ArrayList<>();
        for (String version : versions) {
            if (SqlHelper.firstId("SELECT fid FROM t_hsas_attintegsumlog WHERE fbatchversionid = ? AND foperationtype = '1'", version) == null) {
                unknown.add(version);
            }
        }
        if (!unknown.isEmpty()) {
            return BaseResult.error(ResManager.loadKDString("批次不存在：{0}", "AttIntegWithdrawHelper_1", "swc-hsas-business", new Object[] {unknown}));
        }
        Map<String, Integer> data = new HashMap<>(versions.size());
        // The deletes and log inserts for all versions run inside this handle, and the existence
        // check above has already finished.
        try (TXHandle tx = TX.required()) {
            for (String version : versions) {
                // The stored count can be 0, for example when that batch's data rows are already
                // gone; the withdraw record is still logged.
                data.put(version, SWCDbUtil.update(SWCConstants.SWC_ROUETE, "DELETE FROM t_hsas_nonrecurbizdata WHERE fbatchnumber = ?", new Object[] {version}));
                // A fresh id is generated for each log row, so withdrawing three versions adds
                // three '2' rows.
                SWCDbUtil.execute(SWCConstants.SWC_ROUETE, "INSERT INTO t_hsas_attintegsumlog (fid, fbatchversionid, foperationtype, fcreatorid) VALUES (?, ?, '2', ?)",
                    new Object[] {DB.genLongIds("t_hsas_attintegsumlog", 1)[0], version, RequestContext.get().getCurrUserId()});
            }
        }
        return BaseResult.packageResult(true, ResultStatusEnum.INFO.getCode(), null, data);
    }
}
