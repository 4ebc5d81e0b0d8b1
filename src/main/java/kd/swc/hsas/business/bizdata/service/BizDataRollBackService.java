package kd.swc.hsas.business.bizdata.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.swc.hsas.common.utils.BaseResult;
import kd.swc.hsas.common.utils.SqlHelper;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;

/**
 * 业务数据回退
 */
public class BizDataRollBackService {
    /**
     * Reads batchnumber and the identifynumber of each row of datas, as synBizData does; deletes the rows of that batch
     * with those identify numbers; data: the number deleted.
     */
    public Map<String, Object> rollBackBizData(Map<String, Object> params) {
        List<Object> args = new ArrayList<>();
        Object datas = params.get("datas");
        for (Object data : datas instanceof Collection ? (Collection<?>) datas : new ArrayList<>()) {
            Object number = data instanceof Map ? ((Map<?, ?>) data).get("identifynumber") : null;
            if (number != null) {
                args.add(number);
            }
        }
        if (args.isEmpty()) {
            return BizDataServiceHelper.missing("datas");
        }
        String sql = "DELETE FROM t_hsas_nonrecurbizdata WHERE fbatchnumber IS NOT DISTINCT FROM ? AND fidentifynumber IN ("
            + SqlHelper.marks(args) + ")";
        args.add(0, params.get("batchnumber"));
        return BaseResult.success(SWCDbUtil.update(SWCConstants.SWC_ROUETE, sql, args.toArray()));
    }
}
