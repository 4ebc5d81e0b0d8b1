package kd.hr.hbp.common.api;

/**
 * Stand-in for the HR base platform's API response: success flag and data.
 */
public class HrApiResponse<T> {
    private final boolean success;
    private final T data;

    public HrApiResponse(boolean success, T data) {
        this.success = success;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }
}
