package com.amazon.jdbc.utils;

/**
 * Stand-in for the driver framework's ParsingException: SQL text that cannot be split.
 */
public class ParsingException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ParsingException()
    {
        super("The SQL text could not be parsed");
    }
}
