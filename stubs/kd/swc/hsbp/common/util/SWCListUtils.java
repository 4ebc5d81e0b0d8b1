package kd.swc.hsbp.common.util;

import java.util.Collection;

/**
 * Replacement for the salary base library's list utilities.
 */
public class SWCListUtils {
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
