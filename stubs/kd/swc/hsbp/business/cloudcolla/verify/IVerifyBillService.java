package kd.swc.hsbp.business.cloudcolla.verify;

import java.util.Map;

import kd.swc.hsbp.business.cloudcolla.verify.handler.IVerifyBillDataHandler;

/**
 * Replacement for the salary base library's bill-use verification service interface.
 */
public interface IVerifyBillService {
    Map<String, Object> accept(IVerifyBillDataHandler handler, Map<String, Object> data);
}
