package kd.swc.hsas.common.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 标准返回结果：success、errorCode、message、data
 */
public class BaseResult {
    public static Map<String, Object> packageResult(boolean success, String code, String message, Object data) {
        Map<String, Object> result = new HashMap<>(4);
        result.put("success", success);
        result.put("errorCode", code);
        result.put("message", message);
        result.put("data", data);
        return result;
    }
}
