package kd.swc.hsbp.business.paysubject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;

/**
 * Replacement for the salary base library's upkeep of pay subjects' law entity relations.
 */
public class PaySubjectLawHelper {

    /** Replaces the t_hsbs_paysubjectlaw rows of boIds by one row per given version (boid, sourcevid, lawentity, bsed, bsled). */
    public static void relLawEntityAfterHis(DynamicObject[] paySubjects, List<Long> boIds) {
        SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE, "DELETE FROM t_hsbs_paysubjectlaw WHERE fboid = ?",
            boIds.stream().map(boId -> new Object[]{boId}).collect(Collectors.toList()));
        long[] ids = DB.genLongIds("t_hsbs_paysubjectlaw", paySubjects.length);
        List<Object[]> params = new ArrayList<>(paySubjects.length);
        for (int i = 0; i < paySubjects.length; i++) {
            DynamicObject ps = paySubjects[i];
            params.add(new Object[]{ids[i], ps.getLong("boid"), ps.getLong("sourcevid"), ps.getLong("lawentity"), ps.get("bsed"), ps.get("bsled")});
        }
        SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE, "INSERT INTO t_hsbs_paysubjectlaw (fid, fboid, fsourcevid, flawentityid, fbsed, fbsled) VALUES (?, ?, ?, ?, ?, ?)", params);
    }
}
