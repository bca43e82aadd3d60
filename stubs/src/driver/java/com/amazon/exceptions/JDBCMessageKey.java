package com.amazon.exceptions;

/**
 * Stand-in for the driver framework's JDBCMessageKey: the JDBC layer's own errors, each with its
 * SQL state and text.
 */
public enum JDBCMessageKey
{
    INVALID_STMT_ACTION("HY010", "This action is not allowed on this statement"),
    DRIVER_NOT_CAPABLE("HYC00", "The driver does not support this action"),
    INVALID_PARAM_INDEX("07009", "Invalid parameter index: {0}");

    private final String m_sqlState;
    private final String m_text;

    JDBCMessageKey(String sqlState, String text)
    {
        m_sqlState = sqlState;
        m_text = text;
    }

    public String getSqlState()
    {
        return m_sqlState;
    }

    public String getText()
    {
        return m_text;
    }
}
