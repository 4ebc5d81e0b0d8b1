/*
 * Makes sure each person index that has a current salary file also has a person certificate row.
 * For each index that lacks one, it inserts one bare row holding the id, the index and the person.
 */
package kd.swc.hsas.business.file;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.historynew.BaseDataHisHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;
import kd.swc.hsbp.common.util.SWCListUtils;

/**
 * 人员证件公共方法
 */
public class PersonCertCommonHelper {

    /**
     * 按人员索引为有当前版本薪资档案的人员预生成证件，每人一行。
     * Reads hsas_salaryfile (person.id, person.personindexid, iscurrentversion '1') and hsas_personcert
     * (personindexid); inserts t_hsas_personcert rows for the persons without one.
     */
    public static void calPersonCertByIndexId(List<Long> personIndexIds) {
        // Null or empty input returns before any query runs.
        if (SWCListUtils.isEmpty(personIndexIds)) {
            return;
        }
        // Indexes that already have a certificate; the set is seeded with them so they are skipped
        // below.
        Set<Long> hasCert = Arrays.stream(new SWCDataServiceHelper("hsas_personcert").query("personindexid",
            new QFilter[]{new QFilter("personindexid", "in", personIndexIds)}))
            .map(dy -> dy.getLong("personindexid")).collect(Collectors.toSet());
        QFilter filter = new QFilter("person.personindexid", "in", personIndexIds);
        BaseDataHisHelper.addHisCurrFilter(filter);
        List<Object[]> params = new ArrayList<>();
        for (DynamicObject file : new SWCDataServiceHelper("hsas_salaryfile").query("person.id,person.personindexid", new QFilter[]{filter})) {
            // Set.add returns false for an index already seen, so one row is inserted per index
            // even when it has several salary files. For example, index 7 with two files and no
            // certificate gets one row, built from the first file read.
            if (hasCert.add(file.getLong("person.personindexid"))) {
                params.add(new Object[]{DB.genLongIds("t_hsas_personcert", 1)[0], file.getLong("person.personindexid"), file.getLong("person.id")});
            }
        }
        // Skips the batch when every index already has a certificate.
        if (!params.isEmpty()) {
            SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE, "INSERT INTO t_hsas_personcert (fid, fpersonindexid, fpersonid) VALUES (?, ?, ?)", params);
        }
    }
}
