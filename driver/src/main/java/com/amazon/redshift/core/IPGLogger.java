package com.amazon.redshift.core;

import com.amazon.support.ILogger;

/**
 * The driver's logger: tells whether anything is logged, so costly log text is built only then.
 */
public interface IPGLogger extends ILogger
{
    boolean isEnabled();
}
