package com.amazon.support;

/**
 * Stand-in for the driver framework's IWarningListener: receives warnings posted by the driver.
 */
public interface IWarningListener
{
    void postWarning(Warning warning);
}
