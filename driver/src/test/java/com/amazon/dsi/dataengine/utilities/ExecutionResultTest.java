/*
 * Builds an ExecutionResult from three kinds of input, a row-count supplier, a classic empty
 * result set and a metadata source over a map, and checks the type and row count each one reports.
 */
package com.amazon.dsi.dataengine.utilities;

import com.amazon.dsi.dataengine.impl.DSIEmptyResultSet;
import com.amazon.jdbc.common.utilities.future.ClientInfoPropertiesMetadataSource;
import com.amazon.support.exceptions.ErrorException;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * ExecutionResult reports the row count of each kind of result it holds.
 */
class ExecutionResultTest
{
    @Test
    void rowCountIsReadFromEachKindOfResult() throws ErrorException
    {
        // A lambda returning 7 is taken as a row count, not a result set.
        ExecutionResult count = new ExecutionResult(() -> 7L);
        assertEquals(ExecutionResultType.ROW_COUNT, count.getType());
        assertEquals(7L, count.getRowCount());

        // The empty result set counts as a result set with 0 rows, and getGeneratedResult returns
        // the object passed in.
        ExecutionResult classic = new ExecutionResult(new DSIEmptyResultSet());
        assertEquals(ExecutionResultType.RESULT_SET, classic.getType());
        assertEquals(0L, classic.getRowCount());
        assertTrue(classic.getGeneratedResult() instanceof DSIEmptyResultSet);

        // A metadata source built on a two-entry map reports a result set of 2 rows.
        ExecutionResult future = new ExecutionResult(
            new ClientInfoPropertiesMetadataSource(Map.of("ApplicationName", "", "ClientUser", ""), null));
        assertEquals(ExecutionResultType.RESULT_SET, future.getType());
        assertEquals(2L, future.getRowCount());
    }
}
