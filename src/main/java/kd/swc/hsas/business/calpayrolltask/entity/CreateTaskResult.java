package kd.swc.hsas.business.calpayrolltask.entity;

import java.util.List;

/**
 * A created task: the request's unionId, the task id and its calc person ids (0 and empty when
 * creating failed).
 */
public class CreateTaskResult {
    private final String uniqueCode;
    private final Long taskId;
    private final List<Long> personIdList;

    public CreateTaskResult(String uniqueCode, Long taskId, List<Long> personIdList) {
        this.uniqueCode = uniqueCode;
        this.taskId = taskId;
        this.personIdList = personIdList;
    }

    public String getUniqueCode() { return uniqueCode; }
    public Long getTaskId() { return taskId; }
    public List<Long> getPersonIdList() { return personIdList; }
}
