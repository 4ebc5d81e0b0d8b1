/*
 * createTask, createAndAutoAddPerson and addPerson each take a list of parameter maps and answer
 * one result map.
 */
package kd.swc.hsas.mservice.api.calpayrolltask;

import java.util.List;
import java.util.Map;

/**
 * 核算任务服务
 */
public interface ICalPayrolltaskService {
    Map<String, Object> createTask(List<Map<String, Object>> params);

    Map<String, Object> createAndAutoAddPerson(List<Map<String, Object>> params);

    Map<String, Object> addPerson(List<Map<String, Object>> params);
}
