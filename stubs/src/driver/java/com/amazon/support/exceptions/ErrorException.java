package com.amazon.support.exceptions;

/**
 * Stand-in for the driver framework's ErrorException: the checked error of the driver, with an
 * SQL state, a native error code, and the message key and parameters it was built from.
 */
public class ErrorException extends Exception
{
    private static final long serialVersionUID = 1L;

    private final String m_sqlState;
    private final int m_nativeErrorCode;
    private final String m_messageKey;
    private final String[] m_parameters;

    public ErrorException(String message)
    {
        this("HY000", -1, message);
    }

    public ErrorException(String sqlState, int nativeErrorCode, String message)
    {
        this(sqlState, nativeErrorCode, message, null, null);
    }

    public ErrorException(String sqlState, int nativeErrorCode, String message, String messageKey, String[] parameters)
    {
        super(message);
        m_sqlState = sqlState;
        m_nativeErrorCode = nativeErrorCode;
        m_messageKey = messageKey;
        m_parameters = parameters;
    }

    public String getSQLState()
    {
        return m_sqlState;
    }

    public int getNativeErrorCode()
    {
        return m_nativeErrorCode;
    }

    public String getMessageKey()
    {
        return m_messageKey;
    }

    public String[] getParameters()
    {
        return m_parameters;
    }
}
