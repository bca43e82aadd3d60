/*
 * Checked exception with optional message.
 */
package com.amazon.dsi.exceptions;

/**
 * Stand-in for the driver framework's NumericOverflowException.
 */
public class NumericOverflowException extends Exception
{
    private static final long serialVersionUID = 1L;

    public NumericOverflowException()
    {
        super();
    }

    public NumericOverflowException(String message)
    {
        super(message);
    }
}
