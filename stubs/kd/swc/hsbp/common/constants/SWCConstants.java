package kd.swc.hsbp.common.constants;

import kd.bos.db.DBRoute;

/**
 * Replacement for the salary base library's constants.
 */
public class SWCConstants {
    public static final DBRoute SWC_ROUETE = DBRoute.of("swc");
}
