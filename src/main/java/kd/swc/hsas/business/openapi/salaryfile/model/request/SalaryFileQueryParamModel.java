/*
 * Holds three optional filter lists for a salary file query. SalaryFileQueryServiceHelper adds a
 * filter only for a list that is non-empty, so a null or empty list leaves that condition out.
 * Each setter keeps the list it is given.
 */
package kd.swc.hsas.business.openapi.salaryfile.model.request;

import java.util.List;

/**
 * 人员薪资档案查询参数：行政组织编码、薪资核算组编码、工号
 */
public class SalaryFileQueryParamModel {
    private List<String> adminorgnumbers;
    private List<String> payrollgroupnumbers;
    /**
     * Matched against person.number of the salary file.
     */
    private List<String> empnumbers;

    public List<String> getAdminorgnumbers() {
        return adminorgnumbers;
    }

    public void setAdminorgnumbers(List<String> adminorgnumbers) {
        this.adminorgnumbers = adminorgnumbers;
    }

    public List<String> getPayrollgroupnumbers() {
        return payrollgroupnumbers;
    }

    public void setPayrollgroupnumbers(List<String> payrollgroupnumbers) {
        this.payrollgroupnumbers = payrollgroupnumbers;
    }

    public List<String> getEmpnumbers() {
        return empnumbers;
    }

    public void setEmpnumbers(List<String> empnumbers) {
        this.empnumbers = empnumbers;
    }
}
