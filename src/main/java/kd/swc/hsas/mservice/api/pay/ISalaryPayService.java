/*
 * Declares calls around bank-card edit bills and pay settings. Most are keyed by a single Long
 * person, bill or card id. abandonAndSubmitNewEditBill takes a map and modifyPayDetailBankCard a
 * list of maps, and every call answers a result map.
 */
package kd.swc.hsas.mservice.api.pay;

import java.util.List;
import java.util.Map;

/**
 * 薪资发放服务
 */
public interface ISalaryPayService {
    Map<String, Object> getPerBankCardEditBillByPersonId(Long personId);

    Map<String, Object> havePerBankCardEditBillByPersonId(Long personId);

    Map<String, Object> getPerBankCardEditBillDetailById(Long perCardEditBillId);

    Map<String, Object> getPerBankCardEditBillIdByPerBankCardId(Long cardId);

    Map<String, Object> abandonEditBillByPerBankCardId(Long perBankCardId);

    Map<String, Object> abandonAndSubmitNewEditBill(Map<String, Object> params);

    Map<String, Object> synUpdatePaySetting(Long personId);

    Map<String, Object> modifyPayDetailBankCard(List<Map<String, Object>> dataList);
}
