package com.amazon.support;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the driver framework's LogUtilities: writes through java.util.logging under the
 * ILogger's name (FINEST for function entrance, FINE debug, INFO, SEVERE for error and fatal).
 */
public final class LogUtilities
{
    private LogUtilities()
    {
    }

    private static Logger target(ILogger log)
    {
        return Logger.getLogger((null == log || null == log.getName()) ? "com.amazon" : log.getName());
    }

    private static String caller()
    {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        return (stack.length > 2) ? stack[2].getClassName() + "." + stack[2].getMethodName() : "?";
    }

    public static void logFunctionEntrance(ILogger log, Object... args)
    {
        Logger logger = target(log);
        if (logger.isLoggable(Level.FINEST))
        {
            logger.finest("Entering " + caller() + java.util.Arrays.deepToString(args));
        }
    }

    public static void logFunctionEntranceOneLong(ILogger log, long arg)
    {
        Logger logger = target(log);
        if (logger.isLoggable(Level.FINEST))
        {
            logger.finest("Entering " + caller() + "(" + arg + ")");
        }
    }

    public static void logDebug(String message, ILogger log)
    {
        target(log).fine(message);
    }

    public static void logDebug(Throwable ex, ILogger log)
    {
        target(log).log(Level.FINE, String.valueOf(ex), ex);
    }

    public static void logInfo(String message, ILogger log)
    {
        target(log).info(message);
    }

    public static void logError(String message, ILogger log)
    {
        target(log).severe(message);
    }

    public static void logError(Throwable ex, ILogger log)
    {
        target(log).log(Level.SEVERE, String.valueOf(ex), ex);
    }

    public static void logFatal(String message, ILogger log)
    {
        target(log).severe(message);
    }

    public static void logFatal(Throwable ex, ILogger log)
    {
        target(log).log(Level.SEVERE, String.valueOf(ex), ex);
    }
}
