/*
 * Holds the codes that BaseResult writes into errorCode: 00 on success, 400 on error.
 */
package kd.swc.hsas.common.enums;

/**
 * 标准返回结果的状态码
 */
public enum ResultStatusEnum {
    INFO("00"),
    ERROR("400");

    private final String code;

    ResultStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
