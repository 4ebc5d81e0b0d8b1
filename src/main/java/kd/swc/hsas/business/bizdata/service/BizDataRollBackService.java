package kd.swc.hsas.business.bizdata.service;

import java.util.Map;

import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;

/**
 * 业务数据回退
 */
public class BizDataRollBackService {
    /** Reads batchnumber of synBizData's params; deletes the rows that batch added; data: the number deleted. */
    public Map<String, Object> rollBackBizData(Map<String, Object> params) {
        Object batchNumber = params.get("batchnumber");
        if (batchNumber == null) {
            return BizDataServiceHelper.missing("batchnumber");
        }
        return BizDataServiceHelper.ok(SWCDbUtil.update(SWCConstants.SWC_ROUETE,
            "DELETE FROM t_hsas_nonrecurbizdata WHERE fbatchnumber = ?", new Object[] {batchNumber}));
    }
}
