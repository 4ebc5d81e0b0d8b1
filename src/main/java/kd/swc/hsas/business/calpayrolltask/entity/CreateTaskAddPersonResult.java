package kd.swc.hsas.business.calpayrolltask.entity;

/**
 * The outcome of one createAndAutoAddPerson request: the task id, or the message why it failed.
 */
public class CreateTaskAddPersonResult {
    private final String unionId;
    private final Long taskId;
    private final String message;

    public CreateTaskAddPersonResult(String unionId, Long taskId, String message) {
        this.unionId = unionId;
        this.taskId = taskId;
        this.message = message;
    }

    public String getUnionId() { return unionId; }
    public Long getTaskId() { return taskId; }
    public String getMessage() { return message; }
    public boolean getSuccess() { return message == null; }
}
