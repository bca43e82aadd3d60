package com.amazon.support;

/**
 * Stand-in for the driver framework's warning holder: an SQL state, a vendor code and a message.
 */
public class Warning
{
    private final String m_sqlState;
    private final int m_nativeErrorCode;
    private final String m_message;

    public Warning(String sqlState, int nativeErrorCode, String message)
    {
        m_sqlState = sqlState;
        m_nativeErrorCode = nativeErrorCode;
        m_message = message;
    }

    public String getSqlState()
    {
        return m_sqlState;
    }

    public int getNativeErrorCode()
    {
        return m_nativeErrorCode;
    }

    public String getMessage()
    {
        return m_message;
    }

    @Override
    public String toString()
    {
        return m_sqlState + ": " + m_message;
    }
}
