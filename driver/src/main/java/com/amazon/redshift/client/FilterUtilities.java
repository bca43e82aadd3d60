package com.amazon.redshift.client;

import com.amazon.redshift.client.messages.inbound.ErrorResponse;

/**
 * Decides which server errors and notices reach the pipelines.
 */
public class FilterUtilities
{
    /**
     * True when the severity text ranks at or above the filter level, ranks running DEBUG 0, LOG
     * 1, INFO 2, NOTICE 3, WARNING 4, ERROR 5, FATAL 6, PANIC 7. Text of no known severity passes.
     */
    public static boolean checkFilterLevel(String severity, int filterLevel)
    {
        String name = String.valueOf(severity);
        if (name.startsWith("DEBUG"))
        {
            name = "DEBUG";
        }
        try
        {
            return ErrorResponse.Severity.valueOf(name).getRank() >= filterLevel;
        }
        catch (IllegalArgumentException e)
        {
            return true;
        }
    }
}
