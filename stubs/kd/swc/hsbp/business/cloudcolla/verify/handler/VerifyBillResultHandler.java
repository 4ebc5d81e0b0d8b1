package kd.swc.hsbp.business.cloudcolla.verify.handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the collaboration platform's registered handler: answers the verdicts as data.
 */
public class VerifyBillResultHandler implements IVerifyBillDataHandler {
    @Override
    public Map<String, Object> handle(Map<String, Object> data, Map<String, Boolean> usedBills) {
        Map<String, Object> result = new HashMap<>(2);
        result.put("success", Boolean.TRUE);
        result.put("data", usedBills);
        return result;
    }
}
