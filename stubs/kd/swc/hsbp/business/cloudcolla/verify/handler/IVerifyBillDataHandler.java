package kd.swc.hsbp.business.cloudcolla.verify.handler;

import java.util.Map;

/**
 * Replacement for the salary base library's verification data handler: gets each bill's verdict
 * (bill id or number as text, true when used) and answers the result.
 */
public interface IVerifyBillDataHandler {
    Map<String, Object> handle(Map<String, Object> data, Map<String, Boolean> usedBills);
}
