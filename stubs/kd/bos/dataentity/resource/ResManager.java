package kd.bos.dataentity.resource;

/**
 * Stand-in for the host platform's text resources: answers the given text with {0}, {1}... filled
 * in from the arguments.
 */
public class ResManager {
    public static String loadKDString(String text, String key, String project, Object... args) {
        String result = text;
        for (int i = 0; args != null && i < args.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return result;
    }
}
