package kd.swc.hsbp.common.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the salary base library's multi-language text: one text per locale id.
 */
public class SWCI18NParam {
    private final Map<String, String> localeString = new HashMap<>(4);

    public SWCI18NParam(String zhCN, String zhTW, String enUS) {
        localeString.put("zh_CN", zhCN);
        localeString.put("zh_TW", zhTW);
        localeString.put("en_US", enUS);
    }

    public Map<String, String> getLocaleString() {
        return localeString;
    }
}
