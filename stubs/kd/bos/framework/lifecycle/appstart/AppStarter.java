package kd.bos.framework.lifecycle.appstart;

/**
 * Stand-in for the host platform's app starter: the host runs each one listed under
 * META-INF/services when the app starts.
 */
public interface AppStarter {
    void start();
}
