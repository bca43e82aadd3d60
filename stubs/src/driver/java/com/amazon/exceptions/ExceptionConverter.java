/*
 * Maps exceptions to SQLExceptions through one shared instance. The general overload logs the
 * error when a logger is given and keeps the original as the cause. The message-key overload fills
 * the key's text with its parameters and picks the SQLException subclass from the exception type.
 */
package com.amazon.exceptions;

import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.dsi.exceptions.NumericOverflowException;
import com.amazon.support.ILogger;
import com.amazon.support.IWarningListener;
import com.amazon.support.LogUtilities;
import com.amazon.support.exceptions.ErrorException;
import com.amazon.support.exceptions.ExceptionType;

import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLNonTransientException;
import java.text.MessageFormat;
import java.util.Locale;

/**
 * Stand-in for the driver framework's ExceptionConverter: turns driver errors into SQLExceptions.
 * An SQLException passes through; an ErrorException keeps its text, SQL state and native code; a
 * value of the wrong type is 22018, a number out of range 22003; anything else HY000.
 */
public class ExceptionConverter
{
    private static final ExceptionConverter s_instance = new ExceptionConverter();

    public static ExceptionConverter getInstance()
    {
        return s_instance;
    }

    public SQLException toSQLException(Exception ex, IWarningListener warningListener, ILogger logger)
    {
        if (null != logger)
        {
            LogUtilities.logError(ex, logger);
        }
        if (ex instanceof SQLException)
        {
            return (SQLException) ex;
        }
        if (ex instanceof ErrorException)
        {
            return toSQLException((ErrorException) ex, warningListener);
        }
        SQLException result;
        if (ex instanceof IncorrectTypeException)
        {
            result = new SQLDataException(message(ex, "Incorrect type"), "22018");
        }
        else if (ex instanceof NumericOverflowException)
        {
            result = new SQLDataException(message(ex, "Numeric value out of range"), "22003");
        }
        else
        {
            result = new SQLException(message(ex, ex.getClass().getName()), "HY000");
        }
        result.initCause(ex);
        return result;
    }

    public SQLException toSQLException(ErrorException ex, IWarningListener warningListener)
    {
        SQLException result = new SQLException(ex.getMessage(), ex.getSQLState(), ex.getNativeErrorCode());
        result.initCause(ex);
        return result;
    }

    public SQLException toSQLException(JDBCMessageKey key, IWarningListener warningListener, ExceptionType type,
        String... parameters)
    {
        String text = new MessageFormat(key.getText(), Locale.ROOT).format(parameters);
        switch (type)
        {
            case FEATURE_NOT_IMPLEMENTED:
                return new SQLFeatureNotSupportedException(text, key.getSqlState());
            case NON_TRANSIENT:
                return new SQLNonTransientException(text, key.getSqlState());
            default:
                return new SQLException(text, key.getSqlState());
        }
    }

    private static String message(Exception ex, String fallback)
    {
        return (null == ex.getMessage()) ? fallback : ex.getMessage();
    }
}
