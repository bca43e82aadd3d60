/*
 * Checked exception with optional message.
 */
package com.amazon.dsi.exceptions;

/**
 * Stand-in for the driver framework's IncorrectTypeException.
 */
public class IncorrectTypeException extends Exception
{
    private static final long serialVersionUID = 1L;

    public IncorrectTypeException()
    {
        super();
    }

    public IncorrectTypeException(String message)
    {
        super(message);
    }
}
