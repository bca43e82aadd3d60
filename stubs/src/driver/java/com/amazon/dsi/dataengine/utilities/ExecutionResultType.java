package com.amazon.dsi.dataengine.utilities;

/**
 * Stand-in for the driver framework's ExecutionResultType: what an ExecutionResult holds.
 */
public enum ExecutionResultType
{
    RESULT_SET,
    ROW_COUNT,
    ERROR_RESULT_SET,
    ERROR_ROW_COUNT
}
