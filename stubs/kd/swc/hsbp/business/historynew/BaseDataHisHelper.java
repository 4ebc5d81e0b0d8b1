package kd.swc.hsbp.business.historynew;

import kd.bos.orm.query.QFilter;

/**
 * Replacement for the salary base library's history-model filters: the current version has
 * iscurrentversion '1', the version rows have iscurrentversion '0'.
 */
public class BaseDataHisHelper {
    public static void addHisCurrFilter(QFilter filter) {
        filter.and("iscurrentversion", "=", "1");
    }

    public static void addHisVerFilter(QFilter filter) {
        filter.and("iscurrentversion", "=", "0");
    }
}
