/*
 * syncRelExtPropForCalPerson takes a parameter map and answers a result map.
 */
package kd.swc.hsas.mservice.api.hdtc;

import java.util.Map;

/**
 * 核算人员关联扩展属性同步服务
 */
public interface IHDTCSyncService {
    Map<String, Object> syncRelExtPropForCalPerson(Map<String, Object> param);
}
