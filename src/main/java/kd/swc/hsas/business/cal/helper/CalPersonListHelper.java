package kd.swc.hsas.business.cal.helper;

import java.util.List;
import java.util.Map;

import kd.swc.hsas.common.utils.PropWriteHelper;

/**
 * 核算人员列表
 */
public class CalPersonListHelper {
    /** Reads "data": [{id (calc person), property: value...}]; writes the properties onto the calc persons. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> syncRelExtProp(Map<String, Object> param) {
        return PropWriteHelper.write("t_hsas_calperson", "id", (List<Map<String, Object>>) param.get("data"), false);
    }
}
