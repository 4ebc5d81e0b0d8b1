package host;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ServiceLoader;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;
import javax.validation.Validation;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.util.TypeUtils;

import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.framework.lifecycle.appstart.AppStarter;
import kd.bos.threads.ThreadPools;

/**
 * Stand-in for the host platform's part in a call: opens the database (system property db.url),
 * runs the app's SQL script hsas.sql, sets the current user (hsas.userId, default 1), runs the app's
 * starters listed under META-INF/services, then creates the named class, turns the JSON array into
 * the method's parameters, validates @Valid/@NotNull parameters as the OpenAPI gateway does, invokes
 * the method and prints the result as JSON. Once the call and the tasks it handed to the thread
 * pools have ended, it closes the database, so that all they wrote is stored.
 * Usage: Launcher className methodName '[arg1, arg2, ...]'
 */
public class Launcher {
    private static boolean started;

    public static void main(String[] args) throws Exception {
        try {
            Object result = call(args[0], args[1], args.length > 2 ? args[2] : "[]");
            System.out.println(JSON.toJSONString(result, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect));
        } finally {
            ThreadPools.awaitAll();
            DB.execute(null, "SHUTDOWN");
        }
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        DB.execute(null, "RUNSCRIPT FROM 'classpath:/hsas.sql'");
        RequestContext.get().setCurrUserId(Long.getLong("hsas.userId", 1L));
        for (AppStarter starter : ServiceLoader.load(AppStarter.class)) {
            starter.start();
        }
        started = true;
    }

    public static Object call(String className, String methodName, String jsonArgs) throws Exception {
        start();
        Class<?> cls = Class.forName(className);
        JSONArray array = JSON.parseArray(jsonArgs);
        for (Method method : cls.getMethods()) {
            if (!method.getName().equals(methodName) || method.getParameterCount() != array.size()) {
                continue;
            }
            Object target = cls.getDeclaredConstructor().newInstance();
            Object[] params = new Object[array.size()];
            for (int i = 0; i < params.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                // a JSON string for an interface-typed parameter names the implementing class to create
                params[i] = type.isInterface() && array.get(i) instanceof String && !type.isInstance(array.get(i))
                    ? Class.forName((String) array.get(i)).getDeclaredConstructor().newInstance()
                    : TypeUtils.cast(array.get(i), method.getGenericParameterTypes()[i], ParserConfig.getGlobalInstance());
            }
            Set<ConstraintViolation<Object>> violations = Validation.buildDefaultValidatorFactory().getValidator()
                .forExecutables().validateParameters(target, method, params);
            if (!violations.isEmpty()) {
                throw new ConstraintViolationException(violations);
            }
            try {
                return method.invoke(target, params);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            }
        }
        throw new NoSuchMethodException(className + "." + methodName + " with " + array.size() + " parameters");
    }
}
