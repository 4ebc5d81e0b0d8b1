/*
 * Links a salary file to a tax file by writing the tax file id straight into the salary file
 * table, and answers with a BaseResult map.
 */
package kd.swc.hsas.business.cloudcolla;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.swc.hsas.common.utils.BaseResult;
import kd.swc.hsbp.common.util.SWCDbUtil;

/**
 * 协同：薪酬档案数据
 */
public class CloudSalaryFileDataHelper {
    /**
     * A single shared instance; the class has no other fields, so every caller works through this
     * one object.
     */
    private static final CloudSalaryFileDataHelper INSTANCE = new CloudSalaryFileDataHelper();

    public static CloudSalaryFileDataHelper getInstance() {
        return INSTANCE;
    }

    /** Sets ftaxfileid of salary file salaryFileId (t_hsas_salaryfile) to taxFileId; fails when there is no such salary file. */
    public Map<String, Object> relateSalaryTaxFile(Long taxFileId, Long salaryFileId) {
        // An update count of 0 means no row has that fid, so the missing salary file id is
        // reported instead.
        if (SWCDbUtil.update(null, "UPDATE t_hsas_salaryfile SET ftaxfileid = ? WHERE fid = ?", new Object[] {taxFileId, salaryFileId}) == 0) {
            String msg = ResManager.loadKDString("薪酬档案不存在：{0}", "CloudSalaryFileDataHelper_0", "swc-hsas-business", salaryFileId);
            return BaseResult.error(msg);
        }
        return BaseResult.success(null);
    }
}
