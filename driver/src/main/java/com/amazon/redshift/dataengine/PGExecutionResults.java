package com.amazon.redshift.dataengine;

import com.amazon.dsi.dataengine.interfaces.IRowCountResult;
import com.amazon.dsi.dataengine.utilities.ExecutionResult;
import com.amazon.dsi.dataengine.utilities.ExecutionResults;
import com.amazon.redshift.client.PGMessagingContext;
import com.amazon.redshift.client.messages.inbound.CommandComplete;
import com.amazon.support.ILogger;
import com.amazon.support.exceptions.ErrorException;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The results of an execution, in context order: a result set for each context that returns
 * rows, a row count for each that does not, and one row count per parameter set for a context
 * run as a batch. A server error met while reading them is thrown. Only the contexts of the pass
 * given by executeIndex count: a direct context belongs to the pass that first reports it, while a
 * prepared context runs again in every pass.
 */
public class PGExecutionResults extends ExecutionResults
{
    private static final Map<PGMessagingContext, Integer> s_passOfContext =
        Collections.synchronizedMap(new WeakHashMap<PGMessagingContext, Integer>());

    public PGExecutionResults(List<PGMessagingContext> contexts, int executeIndex, ILogger log,
                              ExpectedResult expectedResult, int socketTimeoutMS) throws ErrorException
    {
        for (PGMessagingContext ctx : contexts)
        {
            if (!ctx.m_isPreparedStatement && executeIndex != s_passOfContext.computeIfAbsent(ctx, c -> executeIndex))
            {
                continue;
            }
            if (ctx.m_batchMode)
            {
                while (ctx.getNextMessageOfClass(null, socketTimeoutMS))
                {
                }
                for (CommandComplete commandComplete : ctx.m_batchCommandComplete)
                {
                    addResult(rowCount(commandComplete.getRowCount()));
                }
            }
            else if (null != ctx.getRowDescription())
            {
                addResult(new ExecutionResult(new PGResultSet(ctx, ctx.m_maxRow, log)));
            }
            else
            {
                CommandComplete commandComplete = ctx.getCommandCompleteMessage();
                if (null != commandComplete)
                {
                    addResult(rowCount(commandComplete.getRowCount()));
                }
                else if (null != ctx.m_errorResponse)
                {
                    throw ctx.m_errorResponse.toErrorException();
                }
            }
        }
    }

    private static ExecutionResult rowCount(final long count)
    {
        return new ExecutionResult(new IRowCountResult()
        {
            @Override
            public long getRowCount()
            {
                return count;
            }
        });
    }
}
