/*
 * Records one attendance data push. It checks the batch version, generates a log id, inserts a row
 * with operation type '1', and echoes the stored values back together with that id.
 * AttIntegWithdrawHelper looks up these '1' rows before it allows a batch to be withdrawn.
 */
package kd.swc.hsas.business.attintegrate;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.swc.hsas.common.enums.ResultStatusEnum;
import kd.swc.hsas.common.utils.BaseResult;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 考勤数据推送
 */
public class AttIntegrateManager {
    /** Logs the pushed batch in t_hsas_attintegsumlog (operation '1'); answers the logged row. */
    public Map<String, Object> dispatchTask(String version, int fileQuantity, Long creatorId, String dataType) {
        // An empty version is refused before any id is generated, so no log row is written for it.
        if (SWCStringUtils.isEmpty(version)) {
            return BaseResult.error(ResManager.loadKDString("批次版本号不能为空。", "AttIntegrateManager_0", "swc-hsas-business", new Object[0]));
        }
        // The generated id is both the inserted fid and the "id" returned to the caller.
        long id = DB.genLongIds("t_hsas_attintegsumlog", 1)[0];
        SWCDbUtil.execute(SWCConstants.SWC_ROUETE, "INSERT INTO t_hsas_attintegsumlog (fid, fbatchversionid, foperationtype, fcreatorid, "
            + "ffilequantity, fdatatype) VALUES (?, ?, '1', ?, ?, ?)", new Object[] {id, version, creatorId, fileQuantity, dataType});
        Map<String, Object> data = new HashMap<>(6);
        data.put("id", id);
        data.put("version", version);
        data.put("fileQuantity", fileQuantity);
        data.put("creatorId", creatorId);
        data.put("dataType", dataType);
        return BaseResult.packageResult(true, ResultStatusEnum.INFO.getCode(), null, data);
    }
}
