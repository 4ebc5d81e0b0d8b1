/*
 * One row of a sync result, built from the helper's data by field name.
 */
package kd.swc.hsas.business.openapi.bizdata.model.response;

/**
 * 业务数据新增结果：每行一条
 */
public class BizDataCommonResponseModel {
    public String identifynumber;
    public Long id;
    public boolean success;
    public String message;
}
