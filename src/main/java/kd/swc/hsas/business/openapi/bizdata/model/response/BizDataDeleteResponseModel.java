/*
 * One delete row; message is set only when success is false.
 */
package kd.swc.hsas.business.openapi.bizdata.model.response;

/**
 * 删除/废弃结果：每行一条
 */
public class BizDataDeleteResponseModel {
    public String identifynumber;
    public boolean success;
    public String message;
}
