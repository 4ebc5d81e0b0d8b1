package kd.swc.hsbp.business.log;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * Replacement for the salary base library's operation log: writes the entry through the host's log.
 */
public class SWCOpLogServiceHelper {
    private static final Log logger = LogFactory.getLog(SWCOpLogServiceHelper.class);

    public static void addOpLog(String appId, String entityNumber, String operationKey, MultiLangEnumBridge opName,
        Long orgId, MultiLangEnumBridge opDescription, String billNo) {
        logger.info("oplog app={} entity={} op={} name={} org={} desc={} bill={}", appId, entityNumber, operationKey,
            opName.loadKDString(), orgId, opDescription.loadKDString(), billNo);
    }
}
