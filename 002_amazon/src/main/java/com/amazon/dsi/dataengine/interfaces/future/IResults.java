/*
 * Declares a closeable sequence of ExecutionResult values, each next call taking an
 * IOutputConsumer; close drops Closeable's checked IOException.
 */
package com.amazon.dsi.dataengine.interfaces.future;

import com.amazon.dsi.dataengine.utilities.ExecutionResult;
import com.amazon.support.exceptions.ErrorException;

import java.io.Closeable;

public interface IResults extends Closeable {
    Boolean hasNext() throws ErrorException;

    ExecutionResult next(IOutputConsumer consumer) throws ErrorException;

    @Override
    void close();
}
