package com.amazon.dsi.dataengine.utilities;

/**
 * Stand-in for the driver framework's ParameterType: the direction of a parameter.
 */
public enum ParameterType
{
    INPUT,
    OUTPUT,
    INPUT_OUTPUT,
    RETURN_VALUE,
    UNKNOWN
}
