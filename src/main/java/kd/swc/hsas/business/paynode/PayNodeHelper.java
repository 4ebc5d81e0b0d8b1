package kd.swc.hsas.business.paynode;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.exception.KDBizException;
import kd.swc.hsbp.common.util.SWCDbUtil;

/**
 * 发薪节点（t_hsas_paynode）：薪资核算组在各薪资周期的节点时间
 */
public class PayNodeHelper {
    /**
     * Reads id, bizitemgroupid and periodnumber; answers them with cutOffTime, the group's last node time in that
     * period, and nextDate, its nearest node time after now in that period (null when none).
     */
    public static Map<String, Object> queryPayNodeTime(Map<String, Object> params) {
        Object groupId = params.get("bizitemgroupid");
        Object periodNumber = params.get("periodnumber");
        if (groupId == null || periodNumber == null) {
            throw new KDBizException("params is unexpect");
        }
        Map<String, Object> result = new HashMap<>(params);
        try (DataSet dataSet = SWCDbUtil.queryDataSet("PayNodeHelper", null, "SELECT MAX(fnodetime) cutofftime, "
            + "MIN(CASE WHEN fnodetime > ? THEN fnodetime END) nextdate FROM t_hsas_paynode WHERE fbizitemgroupid = ? AND fperiodnumber = ?",
            new Object[] {new Date(), groupId, String.valueOf(periodNumber)})) {
            Row row = dataSet.next();
            result.put("cutOffTime", row.get("cutofftime"));
            result.put("nextDate", row.get("nextdate"));
        }
        return result;
    }

    /** queryPayNodeTime for each map of params, in order. */
    public static List<Map<String, Object>> queryPayNodeTimeBatch(List<Map<String, Object>> params) {
        List<Map<String, Object>> result = new ArrayList<>(params.size());
        for (Map<String, Object> param : params) {
            result.add(queryPayNodeTime(param));
        }
        return result;
    }
}
