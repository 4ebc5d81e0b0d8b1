/*
 * One payroll group row; orgnumber and countrynumber are null when the group has no org or
 * country.
 */
package kd.swc.hsas.business.openapi.bizdata.model.response;

/**
 * 薪资核算组信息
 */
public class QueryPayRollGroupResponseModel {
    public Long id;
    public String number;
    public String name;
    public String orgnumber;
    public String countrynumber;
}
