/*
 * Passes attendance integration calls through to business helpers. Withdrawal goes straight to
 * AttIntegWithdrawHelper, and pushing unpacks the parameter map and dispatches a task through a
 * new AttIntegrateManager.
 */
package kd.swc.hsas.mservice.attinteg;

import java.util.Map;

import kd.swc.hsas.business.attintegrate.AttIntegWithdrawHelper;
import kd.swc.hsas.business.attintegrate.AttIntegrateManager;
import kd.swc.hsas.mservice.api.attinteg.IAttIntegService;

public class AttIntegService implements IAttIntegService {

    @Override
    public Map<String, Object> batchWithdrawAttBizData(Map<String, Object> params) {
        return AttIntegWithdrawHelper.batchWithdraw(params);
    }

    @Override
    public Map<String, Object> pushAttData(Map<String, Object> params) {
        String version = (String) params.get("version");
        // The cast unboxes an Integer, so a missing "fileQuantity" or a value of another type
        // throws instead of giving a default.
        int fileQuantity = (int) params.get("fileQuantity");
        Long creatorId = (Long) params.get("creatorId");
        // "1" is used only when the "dataType" key is absent.
        String dataType = (String) params.getOrDefault("dataType", "1");
        return new AttIntegrateManager().dispatchTask(version, fileQuantity, creatorId, dataType);
    }
}
