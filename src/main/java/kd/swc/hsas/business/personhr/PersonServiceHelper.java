package kd.swc.hsas.business.personhr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.swc.hsas.common.utils.BaseResult;
import kd.swc.hsas.common.utils.PropWriteHelper;

/**
 * 人员工号与扩展字段
 */
public class PersonServiceHelper {
    /** Reads "data": [{personindexid, number}]; sets the persons' numbers; unknown persons and missing numbers are named. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> modifyPersonNumber(Map<String, Object> mapData) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> item : (List<Map<String, Object>>) mapData.getOrDefault("data", Collections.emptyList())) {
            if (item.get("number") == null) {
                return BaseResult.error(ResManager.loadKDString("缺少工号：{0}", "PersonServiceHelper_0", "swc-hsas-business",
                    new Object[] {item.get("personindexid")}));
            }
            Map<String, Object> number = new HashMap<>(2);
            number.put("personindexid", item.get("personindexid"));
            number.put("number", item.get("number"));
            items.add(number);
        }
        return PropWriteHelper.write("t_hsas_person", "personindexid", items, false);
    }

    /** Reads "data": [{personindexid, field: value...}]; writes the fields onto the persons; unknown persons or fields are named. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> syncEmployeeExtField(Map<String, Object> params) {
        return PropWriteHelper.write("t_hsas_person", "personindexid", (List<Map<String, Object>>) params.get("data"), false);
    }
}
