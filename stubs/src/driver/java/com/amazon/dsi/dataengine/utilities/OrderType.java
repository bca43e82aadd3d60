package com.amazon.dsi.dataengine.utilities;

/**
 * Stand-in for the driver framework's OrderType: how a metadata result is ordered.
 */
public enum OrderType
{
    NONE
}
