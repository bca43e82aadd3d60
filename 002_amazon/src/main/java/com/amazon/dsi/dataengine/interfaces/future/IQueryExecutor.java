/*
 * Declares a closeable executor that exposes prepare metadata, parameter metadata and a parameter
 * count, and starts each execution from a Long token plus session parameter descriptions.
 */
package com.amazon.dsi.dataengine.interfaces.future;

import com.amazon.dsi.dataengine.interfaces.IColumn;
import com.amazon.dsi.dataengine.utilities.ParameterMetadata;
import com.amazon.support.exceptions.ErrorException;

import java.io.Closeable;
import java.util.List;

public interface IQueryExecutor extends Closeable {
    List<? extends IColumn> getPrepareMetadata() throws ErrorException;

    List<? extends ParameterMetadata> getMetadataForParameters() throws ErrorException;

    int getNumParams() throws ErrorException;

    IExecution startNewExecution(Long correlationToken, List<? extends ParameterMetadata> sessionParamDescs)
            throws ErrorException;

    /**
     * Redeclared without Closeable's checked IOException, so callers need no catch.
     */
    @Override
    void close();
}
