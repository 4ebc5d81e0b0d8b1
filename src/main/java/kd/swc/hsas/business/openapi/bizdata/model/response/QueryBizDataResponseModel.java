/*
 * One business data row from getBizDatas, filled by matching each public field to the query column
 * with the same alias.
 */
package kd.swc.hsas.business.openapi.bizdata.model.response;

import java.util.Date;

/**
 * 业务数据查询结果
 */
public class QueryBizDataResponseModel {
    public Long id;
    public String identifynumber;
    public String empnumber;
    public String salaryfilenumber;
    public Long depempid;
    public String bizitemnumber;
    public String value;
    public Date bsed;
    public Date bsled;
}
