/*
 * Stand-in for the base library's Logger, which is not part of alkms-http and can't be had here:
 * a line each on standard error.
 */
package cn.torbenia.logger;

public class Logger {

    /**
     * The message is formatted with String.format when args are given.
     */
    public static void appendError(String message, Object... args) {
        System.err.println("ERROR " + (args.length > 0 ? String.format(message, args) : message));
    }

    public static void appendError(Throwable e, String message) {
        System.err.println("ERROR " + message + " " + e);
    }

    public static void appendDebug(String message) {
        System.err.println("DEBUG " + message);
    }

    public static void appendProperties(String message) {
        System.err.println("INFO " + message);
    }
}
