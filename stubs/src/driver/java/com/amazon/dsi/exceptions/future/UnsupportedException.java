package com.amazon.dsi.exceptions.future;

/**
 * Stand-in for the driver framework's UnsupportedException: a conversion or call the value does
 * not support.
 */
public class UnsupportedException extends Exception
{
    private static final long serialVersionUID = 1L;

    public UnsupportedException()
    {
        super();
    }

    public UnsupportedException(String message)
    {
        super(message);
    }
}
