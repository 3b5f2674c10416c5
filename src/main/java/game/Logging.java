/*
 * Prints one-line log messages headed by a timestamp, the caller's class, method and source line,
 * and a level tag. info and error always print; warn and trace print only when the verbose bit is
 * set in SystemInfo.options. info, warn and trace write to standard output, while error writes to
 * standard error, and the two-argument error also prints the throwable.
 */
package game;

import java.util.Calendar;

public class Logging {

    public static boolean isTraceEnable() {
        return (SystemInfo.options & SystemInfo.SYSTEM_OPT_VERBOSE) != 0;
    }

    public static void info(String str) {
        Calendar now = Calendar.getInstance();
        Exception ex = new Exception();
        // In a fresh exception's stack, element 0 is this logging method and element 1 is its
        // caller. A helper that wraps these methods would therefore be reported in place of the
        // real caller.
        StackTraceElement e = ex.getStackTrace()[1];
        // Argument 4 is the Calendar, formatted as year/month/day hour:minute:second.millis.
        // Arguments 1 to 3 form class.method(line).
        String header = String.format("%4$tY/%4$tm/%4$td %4$tH:%4$tM:%4$tS.%4$tL - %1$s.%2$s(%3$d) [INFO ] ",
                e.getClassName(), e.getMethodName(), e.getLineNumber(), now);
        System.out.println(header + str);
    }

    public static void warn(String str) {
        // The verbose test runs first, so a disabled warning costs no stack walk or formatting.
        // The argument string is still built by the caller.
        if (isTraceEnable()) {
            Calendar now = Calendar.getInstance();
            Exception ex = new Exception();
            StackTraceElement e = ex.getStackTrace()[1];
            String header = String.format("%4$tY/%4$tm/%4$td %4$tH:%4$tM:%4$tS.%4$tL - %1$s.%2$s(%3$d) [WARN ] ",
                    e.getClassName(), e.getMethodName(), e.getLineNumber(), now);
            System.out.println(header + str);
        }
    }

    public static void trace(String str) {
        if (isTraceEnable()) {
            Calendar now = Calendar.getInstance();
            Exception ex = new Exception();
            StackTraceElement e = ex.getStackTrace()[1];
            String header = String.format("%4$tY/%4$tm/%4$td %4$tH:%4$tM:%4$tS.%4$tL - %1$s.%2$s(%3$d) [TRACE] ",
                    e.getClassName(), e.getMethodName(), e.getLineNumber(), now);
            System.out.println(header + str);
        }
    }

    public static void error(String str) {
        Calendar now = Calendar.getInstance();
        Exception ex = new Exception();
        StackTraceElement e = ex.getStackTrace()[1];
        String header = String.format("%4$tY/%4$tm/%4$td %4$tH:%4$tM:%4$tS.%4$tL - %1$s.%2$s(%3$d) [ERROR] ",
                e.getClassName(), e.getMethodName(), e.getLineNumber(), now);
        System.err.println(header + str);
    }

    public static void error(String str, Throwable th) {
        Calendar now = Calendar.getInstance();
        Exception ex = new Exception();
        StackTraceElement e = ex.getStackTrace()[1];
        String header = String.format("%4$tY/%4$tm/%4$td %4$tH:%4$tM:%4$tS.%4$tL - %1$s.%2$s(%3$d) [ERROR] ",
                e.getClassName(), e.getMethodName(), e.getLineNumber(), now);
        System.err.println(header + str);
        // th must not be null, or getMessage throws. printStackTrace also writes to standard
        // error.
        System.err.println(th.getMessage());
        th.printStackTrace();
    }

}
