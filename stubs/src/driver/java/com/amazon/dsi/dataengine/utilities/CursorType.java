package com.amazon.dsi.dataengine.utilities;

/**
 * Stand-in for the driver framework's CursorType: how a result set's cursor moves.
 */
public enum CursorType
{
    FORWARD_ONLY
}
