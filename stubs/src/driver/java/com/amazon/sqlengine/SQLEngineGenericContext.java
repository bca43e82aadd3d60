package com.amazon.sqlengine;

import com.amazon.dsi.core.impl.DSIMessageSource;

/**
 * Stand-in for the driver framework's SQLEngineGenericContext: holds the SQL engine's default
 * message source.
 */
public final class SQLEngineGenericContext
{
    private static volatile DSIMessageSource s_defaultMsgSource;

    private SQLEngineGenericContext()
    {
    }

    public static void setDefaultMsgSource(DSIMessageSource source)
    {
        s_defaultMsgSource = source;
    }

    public static DSIMessageSource getDefaultMsgSource()
    {
        return s_defaultMsgSource;
    }
}
