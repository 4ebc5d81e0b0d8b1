package kd.bos.algo;

import java.util.List;

/**
 * Stand-in for the host platform's query row: values by column label (case-insensitive) or by
 * index from 0.
 */
public class Row {
    private final List<String> labels;
    private final List<Object> values;

    public Row(List<String> labels, List<Object> values) {
        this.labels = labels;
        this.values = values;
    }

    public Object get(int index) {
        return values.get(index);
    }

    public Object get(String label) {
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i).equalsIgnoreCase(label)) {
                return values.get(i);
            }
        }
        throw new IllegalArgumentException("no column " + label);
    }

    public Long getLong(int index) {
        return toLong(get(index));
    }

    public Long getLong(String label) {
        return toLong(get(label));
    }

    public Integer getInteger(int index) {
        Long value = getLong(index);
        return value == null ? null : value.intValue();
    }

    public Integer getInteger(String label) {
        Long value = getLong(label);
        return value == null ? null : value.intValue();
    }

    public String getString(String label) {
        Object value = get(label);
        return value == null ? null : value.toString();
    }

    private static Long toLong(Object value) {
        if (value == null) {
            return null;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString().trim());
    }
}
