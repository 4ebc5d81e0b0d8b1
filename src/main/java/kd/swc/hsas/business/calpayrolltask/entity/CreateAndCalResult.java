/*
 * Carries the outcome of one createTask request. The four identifying values are fixed when it is
 * built, while success, message and the calculation rows are set then or later through setters.
 */
package kd.swc.hsas.business.calpayrolltask.entity;

import java.util.List;
import java.util.Map;

/**
 * The outcome of one createTask request: success, message and the calculation's result.
 */
public class CreateAndCalResult {
    private final String unionId;
    private final Long payrollGroupId;
    private final Long payrollSceneId;
    private final Long periodId;
    private Boolean success;
    private String message;
    private List<Map<String, Object>> result;

    /**
     * Leaves success, message and result null; a caller fills them through the setters once the
     * outcome is known.
     */
    public CreateAndCalResult(String unionId, Long payrollGroupId, Long payrollSceneId, Long periodId) {
        this.unionId = unionId;
        this.payrollGroupId = payrollGroupId;
        this.payrollSceneId = payrollSceneId;
        this.periodId = periodId;
    }

    /**
     * Sets success and message at construction on top of the four keys; result stays null until
     * setResult is called.
     */
    public CreateAndCalResult(String unionId, Long payrollGroupId, Long payrollSceneId, Long periodId,
        Boolean success, String message) {
        this(unionId, payrollGroupId, payrollSceneId, periodId);
        this.success = success;
        this.message = message;
    }

    public String getUnionId() { return unionId; }
    public Long getPayrollGroupId() { return payrollGroupId; }
    public Long getPayrollSceneId() { return payrollSceneId; }
    public Long getPeriodId() { return periodId; }
    /**
     * Unlike AddPersonResult, success is stored rather than derived from message, so it is null
     * until something sets it.
     */
    public Boolean getSuccess() { return success; }
    public void setSuccess(Boolean success) { this.success = success; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<Map<String, Object>> getResult() { return result; }
    public void setResult(List<Map<String, Object>> result) { this.result = result; }
}
