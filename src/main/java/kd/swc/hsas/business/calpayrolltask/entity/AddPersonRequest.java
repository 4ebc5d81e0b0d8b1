/*
 * Holds one add-person request: a unionId, the target task id and the salary file ids. It has
 * plain getters and setters and no checks, so any field may be null.
 */
package kd.swc.hsas.business.calpayrolltask.entity;

import java.util.List;

/**
 * A request to add salary files to an existing calculation task.
 */
public class AddPersonRequest {
    private String unionId;
    private Long taskId;
    /**
     * The setter stores the caller's list reference as it is, so later changes to that list show
     * through this object.
     */
    private List<Long> salaryFiles;

    public String getUnionId() { return unionId; }
    public void setUnionId(String unionId) { this.unionId = unionId; }
    public Long getTaskId() { return taskId; }
    public void setTaskId(Long taskId) { this.taskId = taskId; }
    public List<Long> getSalaryFiles() { return salaryFiles; }
    public void setSalaryFiles(List<Long> salaryFiles) { this.salaryFiles = salaryFiles; }
}
