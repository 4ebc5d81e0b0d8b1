package kd.swc.hsas.common.utils;

import java.util.HashMap;
import java.util.Map;

import kd.swc.hsas.common.enums.ResultStatusEnum;

/**
 * 标准返回结果：success、errorCode、message、data
 */
public class BaseResult {
    private final boolean success;
    private final String errorCode;
    private final String message;
    private final Object data;

    public BaseResult(boolean success, String errorCode, String message, Object data) {
        this.success = success;
        this.errorCode = errorCode;
        this.message = message;
        this.data = data;
    }

    /** This result as the standard map; data is left null unless withData. */
    public Map<String, Object> toMap(boolean withData) {
        return packageResult(success, errorCode, message, withData ? data : null);
    }

    /** Success with code INFO, message "success" and data. */
    public static Map<String, Object> success(Object data) {
        return packageResult(true, ResultStatusEnum.INFO.getCode(), "success", data);
    }

    /** Failure with code ERROR, message and no data. */
    public static Map<String, Object> error(String message) {
        return packageResult(false, ResultStatusEnum.ERROR.getCode(), message, null);
    }

    public static Map<String, Object> packageResult(boolean success, String code, String message, Object data) {
        Map<String, Object> result = new HashMap<>(4);
        result.put("success", success);
        result.put("errorCode", code);
        result.put("message", message);
        result.put("data", data);
        return result;
    }
}
