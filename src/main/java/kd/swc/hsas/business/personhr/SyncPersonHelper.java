package kd.swc.hsas.business.personhr;

import java.util.List;
import java.util.Map;

import kd.swc.hsas.common.utils.PropWriteHelper;

/**
 * 人员同步
 */
public class SyncPersonHelper {
    /** Reads "data": [{personindexid, number, name...}]; updates the persons of those ids and adds the others. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> syncData(Map<String, Object> mapData) {
        return PropWriteHelper.write("t_hsas_person", "personindexid", (List<Map<String, Object>>) mapData.get("data"), true);
    }
}
