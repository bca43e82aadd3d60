package com.amazon.dsi.dataengine.interfaces;

import com.amazon.support.exceptions.ErrorException;

/**
 * Stand-in for the driver framework's IErrorResult: the error one statement of a batch ended in.
 */
public interface IErrorResult
{
    ErrorException getError();
}
