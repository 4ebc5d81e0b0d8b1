/*
 * Moves pay details onto new personal bank cards in bulk. It parses the requested pairs, checks
 * that every pay detail exists and is unpaid, and only then writes all the cards in one batch, so
 * a refused request changes nothing.
 */
package kd.swc.hsas.business.modifybankaccount.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;

/**
 * 发放明细银行卡修改
 */
public class BankAccountModifyHelper {
    /**
     * Reads keys payDetailId and perBankCardId of each row and puts the card on the pay detail
     * (t_hsas_paydetail); refused when a pay detail is unknown or paid (paystate 1, as the pay result write-back sets it). Data: the pay detail ids.
     */
    public static ApiResult modifyPayDetailBankCard(List<Map<String, Object>> dataList) {
        List<Object[]> params = new ArrayList<>(dataList.size());
        List<Long> payDetailIds = new ArrayList<>(dataList.size());
        for (Map<String, Object> data : dataList) {
            // Going through String.valueOf accepts both numbers and numeric strings; a missing key
            // becomes "null", and Long.valueOf then throws NumberFormatException.
            Long payDetailId = Long.valueOf(String.valueOf(data.get("payDetailId")));
            // The card id goes first and the pay detail id second, matching the SET and WHERE
            // placeholders of the update.
            params.add(new Object[] {Long.valueOf(String.valueOf(data.get("perBankCardId"))), payDetailId});
            payDetailIds.add(payDetailId);
        }
        // Starts as all requested ids; each pay detail that is found is removed, leaving only the
        // unknown ones.
        List<Long> unknownIds = new ArrayList<>(payDetailIds);
        List<Long> paidIds = new ArrayList<>();
        for (DynamicObject payDetail : new SWCDataServiceHelper("hsas_paydetail").query("id,paystate",
            new QFilter[] {new QFilter("id", "in", payDetailIds)})) {
            unknownIds.remove(payDetail.getLong("id"));
            if ("1".equals(payDetail.getString("paystate"))) {
                paidIds.add(payDetail.getLong("id"));
            }
        }
        // Unknown ids are reported before paid ones, so a request with both kinds names only the
        // unknown ids.
        if (!unknownIds.isEmpty()) {
            return ApiResult.fail(ResManager.loadKDString("发放明细{0}不存在。", "BankAccountModifyHelper_1",
                "swc-hsas-business", new Object[] {unknownIds}));
        }
        if (!paidIds.isEmpty()) {
            return ApiResult.fail(ResManager.loadKDString("发放明细{0}已发放，不能修改银行卡。", "BankAccountModifyHelper_0",
                "swc-hsas-business", new Object[] {paidIds}));
        }
        SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE, "UPDATE t_hsas_paydetail SET fperbankcardid = ? WHERE fid = ?", params);
        return ApiResult.success(payDetailIds);
    }
}
