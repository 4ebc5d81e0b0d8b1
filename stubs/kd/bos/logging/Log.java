package kd.bos.logging;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stand-in for the host platform's logger: writes to standard error, filling each {} with the next
 * argument; a Throwable given last is printed with its stack trace.
 */
public class Log {
    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String msg, Object... args) {
        write("INFO", msg, args);
    }

    public void error(String msg, Object... args) {
        write("ERROR", msg, args);
    }

    private void write(String level, String msg, Object[] args) {
        StringBuilder sb = new StringBuilder(level).append(' ').append(name).append(" - ");
        int next = 0;
        int from = 0;
        String text = String.valueOf(msg);
        for (int at = text.indexOf("{}"); at >= 0 && next < args.length; at = text.indexOf("{}", from)) {
            sb.append(text, from, at).append(args[next++]);
            from = at + 2;
        }
        sb.append(text.substring(from));
        if (args.length > next && args[args.length - 1] instanceof Throwable) {
            StringWriter trace = new StringWriter();
            ((Throwable) args[args.length - 1]).printStackTrace(new PrintWriter(trace));
            sb.append(System.lineSeparator()).append(trace);
        }
        System.err.println(sb);
    }
}
