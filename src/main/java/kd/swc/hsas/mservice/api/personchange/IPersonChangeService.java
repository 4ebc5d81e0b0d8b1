/*
 * genPersonChange and abandonPersonChange each take a list of parameter maps and answer one result
 * map.
 */
package kd.swc.hsas.mservice.api.personchange;

import java.util.List;
import java.util.Map;

/**
 * 变动生成接口服务
 */
public interface IPersonChangeService {
    Map<String, Object> genPersonChange(List<Map<String, Object>> params);

    Map<String, Object> abandonPersonChange(List<Map<String, Object>> params);
}
