package kd.swc.hsas.business.callistrule;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Helpers for calc list rules.
 */
public class CalListRuleHelper {
    /**
     * Reads a rule content, a JSON array of conditions {"param": key, "values": [text, ...]}, and
     * returns the display text: each condition's values joined by ",", conditions joined by ";".
     */
    public static String getParamValues(String ruleContent) {
        JSONArray conditions = JSON.parseArray(ruleContent);
        List<String> texts = new ArrayList<>(conditions.size());
        for (int i = 0; i < conditions.size(); i++) {
            JSONObject condition = conditions.getJSONObject(i);
            texts.add(String.join(",", condition.getJSONArray("values").toJavaList(String.class)));
        }
        return String.join(";", texts);
    }
}
