/*
 * One business item, converted from the helper's item by key name.
 */
package kd.swc.hsas.business.openapi.bizdata.model.response;

/**
 * 业务项目信息
 */
public class QueryBizItemInfoResponseModel {
    public Long id;
    public String number;
    public String name;
    public String datatype;
}
