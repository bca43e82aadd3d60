package com.amazon.dsi.dataengine.interfaces;

import com.amazon.dsi.dataengine.utilities.ExecutionContexts;
import com.amazon.dsi.dataengine.utilities.ExecutionResults;
import com.amazon.dsi.dataengine.utilities.ParameterInputValue;
import com.amazon.dsi.dataengine.utilities.ParameterMetadata;
import com.amazon.dsi.dataengine.utilities.TypeMetadata;
import com.amazon.dsi.exceptions.BadDefaultParamException;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the driver framework's (classic) IQueryExecutor: runs one prepared SQL text with
 * the parameter sets of an ExecutionContexts and hands back its results.
 */
public interface IQueryExecutor
{
    void cancelExecute() throws ErrorException;

    void clearCancel();

    void clearPushedParamData() throws ErrorException;

    void close();

    void execute(ExecutionContexts contexts, IWarningListener warningListener) throws ErrorException;

    void finalizePushedParamData() throws ErrorException;

    List<ParameterMetadata> getMetadataForParameters() throws ErrorException;

    int getNumParams() throws ErrorException;

    ExecutionResults getResults() throws ErrorException;

    void pushMappedParamTypes(Map<Integer, TypeMetadata> mappedParameterTypes) throws ErrorException;

    void pushParamData(int paramIndex, ParameterInputValue input) throws BadDefaultParamException, ErrorException;
}
