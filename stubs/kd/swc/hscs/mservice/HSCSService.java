package kd.swc.hscs.mservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.db.DB;

/**
 * Stand-in for the calculation app's service (app hscs, IHSCSService): marks the task's calc persons
 * calculated and answers one result map per calc person.
 */
public class HSCSService {
    /** Calc status of a calculated person. */
    public static final String CALCULATED = "1";

    public List<Map<String, Object>> salaryCalPreTax(Long taskId, List<Long> calPersonIds, String calType) {
        List<Map<String, Object>> result = new ArrayList<>(calPersonIds.size());
        for (Long id : calPersonIds) {
            int count = DB.update(null, "UPDATE t_hsas_calperson SET fcalstatus = ? WHERE fid = ? AND fcaltaskid = ?", CALCULATED, id, taskId);
            Map<String, Object> one = new HashMap<>(4);
            one.put("calPersonId", id);
            one.put("calType", calType);
            one.put("calStatus", count > 0 ? CALCULATED : null);
            one.put("success", count > 0);
            result.add(one);
        }
        return result;
    }
}
