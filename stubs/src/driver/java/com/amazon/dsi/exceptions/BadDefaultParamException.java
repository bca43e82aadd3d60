package com.amazon.dsi.exceptions;

import com.amazon.support.exceptions.ErrorException;

/**
 * Stand-in for the driver framework's BadDefaultParamException: a parameter default that cannot
 * be used.
 */
public class BadDefaultParamException extends ErrorException
{
    private static final long serialVersionUID = 1L;

    public BadDefaultParamException(String message)
    {
        super(message);
    }
}
