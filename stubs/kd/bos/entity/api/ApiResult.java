package kd.bos.entity.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host platform's service result: success, error code, message and data.
 */
public class ApiResult {
    private boolean success;
    private String errorCode;
    private String message;
    private Object data;

    public static ApiResult success(Object data) {
        ApiResult result = new ApiResult();
        result.success = true;
        result.errorCode = "0";
        result.data = data;
        return result;
    }

    public static ApiResult fail(String message) {
        return fail(message, null);
    }

    public static ApiResult fail(String message, String errorCode) {
        ApiResult result = new ApiResult();
        result.message = message;
        result.errorCode = errorCode;
        return result;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public static Map<String, Object> toMap(ApiResult result) {
        Map<String, Object> map = new HashMap<>(4);
        map.put("success", result.success);
        map.put("errorCode", result.errorCode);
        map.put("message", result.message);
        map.put("data", result.data);
        return map;
    }
}
