/*
 * Each factory method goes through build, which loads the keyed message from
 * ProductInfoHandlerContext's default source, or formats it without a source when none is set,
 * then fixes SQL state HY000.
 */
package com.amazon.support.exceptions;

import com.amazon.dsi.core.impl.DSIMessageSource;
import com.amazon.jdbc.common.ProductInfoHandlerContext;

/**
 * Stand-in for the driver framework's ExceptionBuilder: builds ErrorExceptions for one message
 * component, with their text looked up in the default message source by key.
 */
public class ExceptionBuilder
{
    private final int m_componentId;

    public ExceptionBuilder(int componentId)
    {
        m_componentId = componentId;
    }

    public ErrorException createGeneralException(String key)
    {
        return build(key, new String[0]);
    }

    public ErrorException createGeneralException(String key, String parameter)
    {
        return build(key, new String[] { parameter });
    }

    public ErrorException createGeneralException(String key, String[] parameters)
    {
        return build(key, parameters);
    }

    public ErrorException createGeneralException(String key, Throwable cause)
    {
        ErrorException ex = build(key, new String[] { String.valueOf(cause) });
        ex.initCause(cause);
        return ex;
    }

    public ErrorException createGeneralException(String key, String[] parameters, Throwable cause)
    {
        ErrorException ex = build(key, parameters);
        ex.initCause(cause);
        return ex;
    }

    private ErrorException build(String key, String[] parameters)
    {
        DSIMessageSource source = ProductInfoHandlerContext.getDefaultMsgSource();
        String message = (null == source)
            ? DSIMessageSource.formatWithoutSource(m_componentId, key, parameters)
            : source.loadMessage(m_componentId, key, parameters);
        return new ErrorException("HY000", m_componentId, message, key, parameters);
    }
}
