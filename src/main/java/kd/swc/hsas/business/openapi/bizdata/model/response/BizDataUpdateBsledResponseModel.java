/*
 * One end-date row; message is set only when success is false.
 */
package kd.swc.hsas.business.openapi.bizdata.model.response;

/**
 * 更新失效日期结果：每行一条
 */
public class BizDataUpdateBsledResponseModel {
    public String identifynumber;
    public boolean success;
    public String message;
}
