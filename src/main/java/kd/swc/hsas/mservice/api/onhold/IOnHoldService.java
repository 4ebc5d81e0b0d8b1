/*
 * addOnHoldData and releaseOnHoldData each take a parameter map and answer a result map.
 */
package kd.swc.hsas.mservice.api.onhold;

import java.util.Map;

/**
 * 保留工资接口服务
 */
public interface IOnHoldService {
    Map<String, Object> addOnHoldData(Map<String, Object> param);

    Map<String, Object> releaseOnHoldData(Map<String, Object> param);
}
