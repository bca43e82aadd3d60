package com.amazon.dsi.utilities;

/**
 * Stand-in for the driver framework's DSIPropertyKey: the base of the driver's connection
 * property key names.
 */
public class DSIPropertyKey
{
    protected DSIPropertyKey()
    {
    }
}
