package kd.bos.dataentity.utils;

/**
 * Stand-in for the host platform's string utilities.
 */
public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
