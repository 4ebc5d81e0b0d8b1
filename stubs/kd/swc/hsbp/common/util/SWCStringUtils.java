package kd.swc.hsbp.common.util;

import java.util.Objects;

/**
 * Replacement for the salary base library's string utilities.
 */
public class SWCStringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean equals(String a, String b) {
        return Objects.equals(a, b);
    }
}
