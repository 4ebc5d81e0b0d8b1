package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;

/**
 * Stand-in for the host platform's data entity: property values by name.
 */
public class DynamicObject extends LinkedHashMap<String, Object> {
    public long getLong(String property) {
        Object value = get(property);
        return value == null ? 0L : value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
    }

    public String getString(String property) {
        Object value = get(property);
        return value == null ? null : value.toString();
    }
}
