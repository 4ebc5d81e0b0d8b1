/*
 * modifyPersonNumber, syncData and syncEmployeeExtField take a parameter map. companyChangeSync
 * takes a set of Long ids, a company id and an effective date, and each call answers a result map.
 */
package kd.swc.hsas.mservice.api.person;

import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * 人力云调用的人员服务
 */
public interface IPersonService {
    Map<String, Object> modifyPersonNumber(Map<String, Object> mapData);

    Map<String, Object> syncData(Map<String, Object> mapData);

    Map<String, Object> companyChangeSync(Set<Long> orgBoIdSet, Long companyId, Date effectDate);

    Map<String, Object> syncEmployeeExtField(Map<String, Object> params);
}
