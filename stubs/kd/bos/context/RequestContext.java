package kd.bos.context;

/**
 * Stand-in for the host platform's request context: the current user, set by the host (here the
 * launcher, from the hsas.userId setting).
 */
public class RequestContext {
    private static final RequestContext CURRENT = new RequestContext();
    private volatile long currUserId;

    public static RequestContext get() {
        return CURRENT;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }
}
