package com.amazon.support.exceptions;

/**
 * Stand-in for the driver framework's ExceptionUtilities: names the package a message resource
 * sits in.
 */
public final class ExceptionUtilities
{
    private ExceptionUtilities()
    {
    }

    public static String getPackageName(Class<?> klass)
    {
        String name = klass.getName();
        int dot = name.lastIndexOf('.');
        return (dot < 0) ? "" : name.substring(0, dot);
    }
}
