package kd.swc.hsas.business.modifybankaccount.service;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.swc.hsas.common.utils.SqlHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;

/**
 * 人员银行卡变更单服务（t_hsas_perbankcardedit）。单据状态：A 暂存、B 已提交（均为未完成）、C 已审核、D 已废弃。
 */
public class PerBankcardEditBillService {
    private static final String FIELDS = "id,person.id,perbankcard.id,bankcardnum,billstatus";
    private static final String[] UNFINISHED = {"A", "B"};

    private final SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_perbankcardedit");

    public DynamicObject[] getPerBankCardEditBillByPersonId(Long personId) {
        return helper.query(FIELDS, new QFilter[] {new QFilter("person.id", "=", personId)});
    }

    /** Whether the person has a bill in status A or B. */
    public boolean havePerBankCardEditBillByPersonId(Long personId) {
        return helper.query("id", new QFilter[] {new QFilter("person.id", "=", personId),
            new QFilter("billstatus", "in", UNFINISHED)}).length > 0;
    }

    /** The bill with this id, or null. */
    public DynamicObject getPerBankCardEditBillDetailById(Long id) {
        DynamicObject[] bills = helper.query(FIELDS, new QFilter[] {new QFilter("id", "=", id)});
        return bills.length == 0 ? null : bills[0];
    }

    public DynamicObject[] getPerBankCardEditBillByPerBankCardId(Long perBankCardId) {
        return helper.query(FIELDS, new QFilter[] {new QFilter("perbankcard.id", "=", perBankCardId)});
    }

    /** Sets the card's bills in status A or B to D; their ids are the result's success ids. */
    public OperationResult abandonEditBillByPerBankCardId(Long perBankCardId) {
        return abandon(perBankCardId);
    }

    /**
     * Reads keys person, perbankcard, bankcardnum: abandons the card's unfinished bills and submits a
     * new bill (status B) with these values; the new bill's id is the result's success id.
     */
    public OperationResult abandonAndSubmitNewEditBill(Map<String, Object> params) {
        return SqlHelper.inTx(() -> {
            abandon(params.get("perbankcard"));
            long id = DB.genLongIds("t_hsas_perbankcardedit", 1)[0];
            SWCDbUtil.execute(SWCConstants.SWC_ROUETE, "INSERT INTO t_hsas_perbankcardedit (fid, fpersonid, fperbankcardid, "
                + "fbankcardnum, fbillstatus) VALUES (?, ?, ?, ?, ?)", new Object[] {id, params.get("person"),
                params.get("perbankcard"), params.get("bankcardnum"), "B"});
            OperationResult result = new OperationResult();
            result.setSuccess(true);
            result.getSuccessPkIds().add(id);
            return result;
        });
    }

    private OperationResult abandon(Object perBankCardId) {
        OperationResult result = new OperationResult();
        for (DynamicObject bill : helper.query("id", new QFilter[] {new QFilter("perbankcard.id", "=", perBankCardId),
            new QFilter("billstatus", "in", UNFINISHED)})) {
            SWCDbUtil.update(SWCConstants.SWC_ROUETE, "UPDATE t_hsas_perbankcardedit SET fbillstatus = ? WHERE fid = ?",
                new Object[] {"D", bill.getLong("id")});
            result.getSuccessPkIds().add(bill.getLong("id"));
        }
        result.setSuccess(true);
        return result;
    }
}
