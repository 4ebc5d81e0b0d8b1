/*
 * Both public methods run the same query. The count loads only ids and measures the list, while
 * the detail loads FIELDS as plain maps.
 */
package kd.swc.hsas.business.salaryfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.swc.hsas.business.openapi.salaryfile.model.request.SalaryFileQueryParamModel;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 人员薪资档案查询：当前版本的档案，按所给的行政组织编码、薪资核算组编码、工号（人员编码）筛选，各条件同时满足。
 */
public class SalaryFileQueryServiceHelper {
    private static final String FIELDS = "id,boid,number,person.number,person.name,payrollgroup.number,adminorg.number";

    public static int queryFileBoCount(SalaryFileQueryParamModel model) {
        // Every matching id is loaded into memory to get the size; no count is done in SQL.
        return query("id", model).size();
    }

    public static List<Map<String, Object>> queryFileBoDetail(SalaryFileQueryParamModel model) {
        return query(FIELDS, model);
    }

    /**
     * The filters are joined with AND, and the model must not be null. For example, only
     * empnumbers [E1] gives current files of person E1 in any org or group, and an empty model
     * matches every current file.
     */
    private static List<Map<String, Object>> query(String fields, SalaryFileQueryParamModel model) {
        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter("iscurrentversion", "=", "1"));
        if (!CollectionUtils.isEmpty(model.getAdminorgnumbers())) {
            filters.add(new QFilter("adminorg.number", "in", model.getAdminorgnumbers()));
        }
        if (!CollectionUtils.isEmpty(model.getPayrollgroupnumbers())) {
            filters.add(new QFilter("payrollgroup.number", "in", model.getPayrollgroupnumbers()));
        }
        if (!CollectionUtils.isEmpty(model.getEmpnumbers())) {
            filters.add(new QFilter("person.number", "in", model.getEmpnumbers()));
        }
        // Copies the framework collection into a new ArrayList.
        return new ArrayList<>(new SWCDataServiceHelper("hsas_salaryfile").queryOriginalCollection(fields,
            filters.toArray(new QFilter[0])));
    }
}
