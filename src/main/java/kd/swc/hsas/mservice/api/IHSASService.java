/*
 * Declares salary-calculation calls. Most answer a result map, but decode answers a String and
 * executeCloudCollaTask a map keyed by Long. Inputs differ by call: parameter maps, a list of maps
 * for queryPayNodeTimes, Long ids for the relate, scene and colla-data calls, one String list for
 * both delete calls, and a Boolean in queryCollaData that chooses boid lookup.
 */
package kd.swc.hsas.mservice.api;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 薪资核算对外微服务：薪酬档案与个税档案关联、发薪节点时间、协同服务
 */
public interface IHSASService {
    String decode(String encryptType, long personId, long salaryfileId, String text);

    Map<Long, Map<String, Object>> executeCloudCollaTask(Map<String, Object> paramMap);

    Map<String, Object> saveOrUpdateSalaryTaxFileRel(Map<String, Object> map);

    Map<String, Object> deleteSalaryTaxFileRel(String list);

    Map<String, Object> batchRelateSalaryTaxFile(Map<String, Object> map);

    Map<String, Object> relateSalaryTaxFile(Long taxFileId, Long salaryFileId);

    Map<String, Object> deleteSalaryTaxFileRelByTax(String list);

    Map<String, Object> queryPayNodeTime(Map<String, Object> params);

    Map<String, Object> queryPayNodeTimes(List<Map<String, Object>> params);

    Map<String, Object> queryCollaDataByIds(String entityNumber, List<Long> ids);

    Map<String, Object> queryCollaData(String entityNumber, Boolean isUseBoid, List<Long> ids);

    Map<String, Object> isLaborRelRecordExpired(Long boId, Date effectTime);

    Map<String, Object> callCollaRule(Map<String, Object> param);

    Map<String, Object> getSceneIdByMsgSubId(Long msgSubId);

    Map<String, Object> executeCollaRule(Map<String, Object> paramMap);
}
