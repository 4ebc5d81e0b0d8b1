package kd.swc.hsbp.common.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Replacement for the salary base library's service-bus call: service IXxx of app a is the class
 * kd.swc.a.mservice.Xxx; calls its method of that name and argument count.
 */
public class SWCMServiceUtils {
    public static Object invokeSWCService(String app, String service, String method, Object... args) {
        String name = "kd.swc." + app + ".mservice." + (service.startsWith("I") ? service.substring(1) : service);
        try {
            Class<?> cls = Class.forName(name);
            for (Method m : cls.getMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    return m.invoke(cls.getDeclaredConstructor().newInstance(), args);
                }
            }
            throw new IllegalArgumentException("no service method " + name + "." + method);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
