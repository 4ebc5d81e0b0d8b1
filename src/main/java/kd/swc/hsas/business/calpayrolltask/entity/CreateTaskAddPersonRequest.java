/*
 * Holds the fields shared by task-creation requests; CreateTaskRequest extends it with a
 * calculation type and salary files. It has getters and setters only and no validation.
 */
package kd.swc.hsas.business.calpayrolltask.entity;

/**
 * A request to create a calculation task: its payroll group, scene, period, type and hide flag.
 */
public class CreateTaskAddPersonRequest {
    private String unionId;
    private Long payrollGroupId;
    private Long payrollSceneId;
    private Long periodId;
    private String taskType;
    /**
     * A primitive, so it is false when never set, whereas the Long ids and the strings default to
     * null.
     */
    private boolean hide;

    public String getUnionId() { return unionId; }
    public void setUnionId(String unionId) { this.unionId = unionId; }
    public Long getPayrollGroupId() { return payrollGroupId; }
    public void setPayrollGroupId(Long payrollGroupId) { this.payrollGroupId = payrollGroupId; }
    public Long getPayrollSceneId() { return payrollSceneId; }
    public void setPayrollSceneId(Long payrollSceneId) { this.payrollSceneId = payrollSceneId; }
    public Long getPeriodId() { return periodId; }
    public void setPeriodId(Long periodId) { this.periodId = periodId; }
    public String getTaskType() { return taskType; }
    public void setTaskType(String taskType) { this.taskType = taskType; }
    public boolean getHide() { return hide; }
    public void setHide(boolean hide) { this.hide = hide; }
}
