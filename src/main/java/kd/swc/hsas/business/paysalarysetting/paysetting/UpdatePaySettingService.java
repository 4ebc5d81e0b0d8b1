/*
 * Points each listed person's pay setting at that person's current bank card. It first reads every
 * current card and every existing setting for the ids in two queries. Then, for each person, it
 * either records an error, updates the setting, or inserts a new one, as the two flags allow. The
 * result gathers the changed person ids and one message for each person who has no current card.
 */
package kd.swc.hsas.business.paysalarysetting.paysetting;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;
import kd.swc.hsas.business.paysalarysetting.paysetting.entity.UpdatePaySettingResult;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;

/**
 * 支付设置（t_hsas_paysetting）同步为人员的当前银行卡（t_hsas_perbankcard 中 iscurrentversion 为 1 的卡）。
 */
public class UpdatePaySettingService {
    /** isAdd: give a person without a pay setting a new one; isUpdate: point existing ones at the current card. */
    public UpdatePaySettingResult synUpdatePaySetting(List<Long> personIds, Boolean isAdd, Boolean isUpdate) {
        UpdatePaySettingResult result = new UpdatePaySettingResult();
        Map<Long, Long> cardOfPerson = new HashMap<>();
        for (DynamicObject card : new SWCDataServiceHelper("hsas_perbankcard").query("id,person.id",
            new QFilter[] {new QFilter("person.id", "in", personIds), new QFilter("iscurrentversion", "=", "1")})) {
            // If a person has more than one current card, putIfAbsent keeps the first one the
            // query returns.
            cardOfPerson.putIfAbsent(card.getLong("person.id"), card.getLong("id"));
        }
        // Holds the persons who already have a setting, read once before the loop; this decides
        // whether a person takes the update branch or the insert branch.
        Set<Long> withSetting = new HashSet<>();
        for (DynamicObject setting : new SWCDataServiceHelper("hsas_paysetting").query("person.id",
            new QFilter[] {new QFilter("person.id", "in", personIds)})) {
            withSetting.add(setting.getLong("person.id"));
        }
        // A null flag counts as false. A person who has a card but whose case is not enabled by
        // the flags is added to neither list, so isSuccess can stay true while successPersonIds is
        // short.
        for (Long personId : personIds) {
            Long cardId = cardOfPerson.get(personId);
            if (cardId == null) {
                result.getErrorMsgs().add(ResManager.loadKDString("人员{0}没有当前银行卡。", "UpdatePaySettingService_0",
                    "swc-hsas-business", new Object[] {personId}));
            } else if (withSetting.contains(personId) && Boolean.TRUE.equals(isUpdate)) {
                // The WHERE matches on the person, so every setting row of that person gets the
                // card.
                SWCDbUtil.update(SWCConstants.SWC_ROUETE, "UPDATE t_hsas_paysetting SET fperbankcardid = ? WHERE fpersonid = ?",
                    new Object[] {cardId, personId});
                result.getSuccessPersonIds().add(personId);
            } else if (!withSetting.contains(personId) && Boolean.TRUE.equals(isAdd)) {
                // One new id is generated for each inserted setting.
                SWCDbUtil.execute(SWCConstants.SWC_ROUETE, "INSERT INTO t_hsas_paysetting (fid, fpersonid, fperbankcardid) VALUES (?, ?, ?)",
                    new Object[] {DB.genLongIds("t_hsas_paysetting", 1)[0], personId, cardId});
                result.getSuccessPersonIds().add(personId);
            }
        }
        return result;
    }
}
