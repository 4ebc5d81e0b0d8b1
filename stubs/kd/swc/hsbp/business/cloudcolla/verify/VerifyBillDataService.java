package kd.swc.hsbp.business.cloudcolla.verify;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.cloudcolla.verify.handler.IVerifyBillDataHandler;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * Replacement for the salary base library's bill-use verification: the app's rows in hsas_verifybillref
 * name, per verifyApp and formId, the entity and property (idfield, numberfield) that holds such a bill.
 */
public class VerifyBillDataService {
    private static final VerifyBillDataService INSTANCE = new VerifyBillDataService();

    public static VerifyBillDataService getInstance() {
        return INSTANCE;
    }

    /** Reads data keys billIds and billNumbers; hands each one's verdict (used or not) to the handler and returns its answer. */
    public Map<String, Object> accept(IVerifyBillDataHandler handler, String verifyApp, String formId, Map<String, Object> data) {
        Map<String, Boolean> usedBills = new LinkedHashMap<>();
        verify((Collection<?>) data.get("billIds"), "idfield", verifyApp, formId, usedBills);
        verify((Collection<?>) data.get("billNumbers"), "numberfield", verifyApp, formId, usedBills);
        return handler.handle(data, usedBills);
    }

    private void verify(Collection<?> bills, String field, String verifyApp, String formId, Map<String, Boolean> usedBills) {
        if (bills == null || bills.isEmpty()) {
            return;
        }
        List<String> keys = bills.stream().map(String::valueOf).collect(Collectors.toList());
        keys.forEach(key -> usedBills.put(key, Boolean.FALSE));
        QFilter refFilter = new QFilter("verifyapp", "=", verifyApp).and("formid", "=", formId);
        for (DynamicObject ref : new SWCDataServiceHelper("hsas_verifybillref").query("entity," + field, new QFilter[]{refFilter})) {
            String property = ref.getString(field);
            if (property == null) {
                continue;
            }
            QFilter filter = new QFilter(property, "in", keys);
            for (DynamicObject row : new SWCDataServiceHelper(ref.getString("entity")).query(property, new QFilter[]{filter})) {
                usedBills.put(row.getString(property), Boolean.TRUE);
            }
        }
    }
}
