/*
 * Declares the business-data calls: syncing, deleting, marking used, usage queries, validation,
 * rollback and a salary-file lookup. Each answers a result map, and each takes one parameter map
 * except validateDataValue, which takes a list of maps.
 */
package kd.swc.hsas.mservice.api;

import java.util.List;
import java.util.Map;

/**
 * 业务数据微服务
 */
public interface IBizDataService {
    Map<String, Object> synBizData(Map<String, Object> params);

    Map<String, Object> synBizDataBySalaryFile(Map<String, Object> params);

    Map<String, Object> delBizData(Map<String, Object> param);

    Map<String, Object> updateBlsed(Map<String, Object> param);

    Map<String, Object> queryUsageCount(Map<String, Object> param);

    Map<String, Object> queryUsagePeriod(Map<String, Object> param);

    Map<String, Object> validateDataValue(List<Map<String, Object>> params);

    Map<String, Object> validateBizDataNotUse(Map<String, Object> param);

    Map<String, Object> rollBackBizData(Map<String, Object> params);

    Map<String, Object> getSalaryFileIdByPayRollGrpId(Map<String, Object> params);
}
