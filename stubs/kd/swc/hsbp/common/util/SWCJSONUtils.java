/*
 * Maps each JSON helper onto fastjson; cast turns parse errors into IOException and reflection
 * failures into IllegalArgumentException, returning an empty collection when parsing gives null.
 */
package kd.swc.hsbp.common.util;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * Replacement for the salary base library's JSON utilities, handing on to fastjson.
 */
public class SWCJSONUtils {
    /** Parses a JSON array into a collection of the given class holding elements of elementClass. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object cast(String json, Class<? extends Collection> collectionClass, Class<?> elementClass) throws IOException {
        try {
            Collection result = collectionClass.getDeclaredConstructor().newInstance();
            List<?> elements = JSON.parseArray(json, elementClass);
            if (elements != null) {
                result.addAll(elements);
            }
            return result;
        } catch (JSONException e) {
            throw new IOException(e.getMessage(), e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String toString(Object obj) throws IOException {
        return JSON.toJSONString(obj);
    }

    public static Object map2Bean(Map<String, Object> map, Class<?> beanClass) {
        return new JSONObject(map).toJavaObject(beanClass);
    }

    public static Map<String, Object> convertObjectToMap(Object obj) {
        return (JSONObject) JSON.toJSON(obj);
    }
}
