package com.amazon.support;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the driver framework's LogUtilities: writes through java.util.logging under the
 * ILogger's name (FINEST for function entrance, FINE debug, INFO, SEVERE for error and fatal).
 * Like the driver's own log, it is off unless a level is set for that logger or a parent of it
 * (e.g. "com.amazon.level = FINE" in the logging configuration).
 */
public final class LogUtilities
{
    private LogUtilities()
    {
    }

    private static final Logger s_off = Logger.getAnonymousLogger();

    static
    {
        s_off.setLevel(Level.OFF);
    }

    private static Logger target(ILogger log)
    {
        Logger logger = Logger.getLogger((null == log || null == log.getName()) ? "com.amazon" : log.getName());
        for (Logger l = logger; null != l.getParent(); l = l.getParent())
        {
            if (null != l.getLevel())
            {
                return logger;
            }
        }
        return s_off;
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
