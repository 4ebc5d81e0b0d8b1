/*
 * Writes returned pay states and failure reasons onto pay detail rows in one batch update, then
 * reports the ids whose update touched a row. The statement comes from getUpdateSql, so a subclass
 * can change only the SQL. It must keep the parameter order payState, failReason, id.
 */
package kd.swc.hsas.business.agencypay.payresult.handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.swc.hsas.common.enums.ResultStatusEnum;
import kd.swc.hsas.common.utils.BaseResult;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;

/**
 * 初次代发结果回写：把返回的支付结果写到发放明细上。
 * Reads param key "payDetails" (each: id, payState, failReason); returns the result map with the ids written as data.
 */
public class AgentPayResultHandler implements IAgentPayResultHandler {

    @Override
    public Object handPayResult(Map<String, Object> param) {
        List<Long> ids = new ArrayList<>();
        List<Object[]> params = new ArrayList<>();
        for (Map<String, Object> detail : (List<Map<String, Object>>) param.get("payDetails")) {
            ids.add(((Number) detail.get("id")).longValue());
            // The id just added is reused as the WHERE argument, so each parameter array lines up
            // by index with ids.
            params.add(new Object[]{detail.get("payState"), detail.get("failReason"), ids.get(ids.size() - 1)});
        }
        int[] counts = SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE, getUpdateSql(), params);
        List<Long> doneIds = new ArrayList<>();
        // counts lines up with params by position. An id whose update matched no row (count 0, for
        // example an unknown fid) is left out of the returned list.
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] > 0) {
                doneIds.add(ids.get(i));
            }
        }
        return BaseResult.packageResult(true, ResultStatusEnum.INFO.getCode(), null, doneIds);
    }

    protected String getUpdateSql() {
        return "UPDATE t_hsas_paydetail SET fpaystate = ?, ffailreason = ?, fisrepay = '0' WHERE fid = ?";
    }
}
