package kd.swc.hsas.business.calpayrolltask.entity;

import java.util.List;

/**
 * The outcome of one addPerson request: the added calc person ids and the skipped salary files, or
 * the message why it was refused.
 */
public class AddPersonResult {
    private final String unionId;
    private String message;
    private List<Long> calPersonIds;
    private List<Long> skippedFileIds;

    public AddPersonResult(String unionId, String message) {
        this.unionId = unionId;
        this.message = message;
    }

    public AddPersonResult(String unionId, List<Long> calPersonIds, List<Long> skippedFileIds) {
        this.unionId = unionId;
        this.calPersonIds = calPersonIds;
        this.skippedFileIds = skippedFileIds;
    }

    public String getUnionId() { return unionId; }
    public String getMessage() { return message; }
    public boolean getSuccess() { return message == null; }
    public List<Long> getCalPersonIds() { return calPersonIds; }
    public List<Long> getSkippedFileIds() { return skippedFileIds; }
}
