package com.amazon.support.exceptions;

/**
 * Stand-in for the driver framework's ExceptionType: which kind of SQLException an error becomes.
 */
public enum ExceptionType
{
    DEFAULT,
    NON_TRANSIENT,
    FEATURE_NOT_IMPLEMENTED
}
