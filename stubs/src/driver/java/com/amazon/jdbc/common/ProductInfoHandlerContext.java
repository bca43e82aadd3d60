package com.amazon.jdbc.common;

import com.amazon.dsi.core.impl.DSIMessageSource;

/**
 * Stand-in for the driver framework's ProductInfoHandlerContext: holds the message source (and
 * component name) errors are worded from.
 */
public final class ProductInfoHandlerContext
{
    private static volatile DSIMessageSource s_defaultMsgSource;
    private static volatile String s_componentName;

    private ProductInfoHandlerContext()
    {
    }

    public static void setDefaultMsgSource(DSIMessageSource source, String componentName)
    {
        s_defaultMsgSource = source;
        s_componentName = componentName;
    }

    public static DSIMessageSource getDefaultMsgSource()
    {
        return s_defaultMsgSource;
    }
}
