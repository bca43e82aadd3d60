/*
 * This is a callable statement that maps stored-procedure parameter positions onto the argument
 * modes and output columns reported by a PGQueryExecutor, records each output parameter's
 * registered SQL type, and reads the values back from the executed statement's result set. The
 * constructor sizes two parallel lists, one per output argument, and registerOutParameter fills
 * the slot for an output-only position. getOutputParameterValue looks up that same slot through
 * the executor's output indices. Values registered as REF_CURSOR or OTHER are opened as a separate
 * forward result set. All other types go through PGDSIOverrideHelper, so registration has to
 * happen before a value is read.
 */
package com.amazon.redshift.core.jdbc42;

import com.amazon.dsi.core.interfaces.IStatement;
import com.amazon.dsi.dataengine.utilities.DataWrapper;
import com.amazon.dsi.dataengine.utilities.ParameterType;
import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.exceptions.ExceptionConverter;
import com.amazon.exceptions.JDBCMessageKey;
import com.amazon.jdbc.common.SConnection;
import com.amazon.jdbc.jdbc42.S42CallableStatement;
import com.amazon.redshift.api.PGTimestamp;
import com.amazon.redshift.core.PGDSIOverrideHelper;
import com.amazon.redshift.core.PGJDBCStatement;
import com.amazon.redshift.dataengine.PGQueryExecutor;
import com.amazon.support.LogUtilities;
import com.amazon.support.exceptions.ErrorException;
import com.amazon.support.exceptions.ExceptionType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"nls", "deprecation"})
public class PGJDBC42CallableStatement extends S42CallableStatement
{
    
    // Sentinel held in every registeredType slot until that output parameter is registered. It is
    // also passed to the helper when a value is read.
    public static final int NOT_REGISTERED = -11111;
    // Holds one registered SQL type per output argument, indexed by output-only position minus
    // one, so it stays parallel to m_parameterRegistered.
    private List<Integer> registeredType = new ArrayList<Integer>();
    //The column mode for the stored procedure column.
    private List<ParameterType> m_argModes = null;

    public PGJDBC42CallableStatement(String SQL, IStatement statement, SConnection connection, int resultSetType) throws SQLException
    {
        // Runs first because m_queryExecutor is set by the base class. With any other executor
        // type, m_argModes stays null and both lists stay empty.
        super(SQL, statement, connection, resultSetType);
        
        //Get the column mode for the stored procedure column.
        if(m_queryExecutor instanceof PGQueryExecutor)
        {
            m_argModes = ((PGQueryExecutor)m_queryExecutor).getStoredProcArgModes();
            int ParameterCount = ((PGQueryExecutor)m_queryExecutor).getOutputArgCount();
            
            // Replaces the base list so that both lists have exactly ParameterCount entries. For
            // example, a count of 2 gives slots 0 and 1, each starting as false and
            // NOT_REGISTERED.
            m_parameterRegistered = new ArrayList<Boolean>(ParameterCount);
    
            for (int i = 0; i < ParameterCount; i++)
            {
                m_parameterRegistered.add(i, Boolean.valueOf(false));
                registeredType.add(Integer.valueOf(NOT_REGISTERED));
            }
        }
    }

    @Override
    protected void checkValidParameterIndex(int parameterIndex) throws SQLException{

        // Placeholder count from the base class. It is overridden by the argument-mode count when
        // that count is known and nonzero.
        int numParameters = m_numParameters;
        
        // Use the number of stored procedure arguments when it is known.
        if (null != m_argModes && 0 < m_argModes.size())
        {
            numParameters = m_argModes.size();
        }
        
        PGDSIOverrideHelper.checkValidParameterIndex(numParameters, parameterIndex,
                (PGJDBCStatement) m_statement, m_warningListener);
    }
    
    @Override
    synchronized public void registerOutParameter(
        int parameterIndex,
        int sqlType,
        int scale)
        throws SQLException
    {
        try
        {
            LogUtilities.logFunctionEntrance(m_logger, parameterIndex, sqlType, scale);

            checkIfOpen();
            checkValidParameterIndex(parameterIndex);
            checkTypeSupported(sqlType);
            
            // Validation happens here before anything is recorded. If it throws, neither list
            // changes.
            PGDSIOverrideHelper.registerOutParameter(parameterIndex, sqlType, scale,
                    m_warningListener, m_argModes, null, scale,
                    ((PGQueryExecutor) m_queryExecutor).getStoredProcAllParamMetadata());
            
            // Converts the full parameter index to its 1-based position among output arguments.
            // For example, output-only position 1 writes slot 0 of both lists.
            int reportParameterIndex = getOutputParameterOnlyIndex(parameterIndex);
            
            registeredType.set(reportParameterIndex - 1, sqlType);

            m_parameterRegistered.set(reportParameterIndex - 1, true);
        }
        catch (Exception exception)
        {
            // Every failure, including the SQLException from the checks above, is passed back
            // through the converter.
            throw ExceptionConverter.getInstance().toSQLException(
                exception,
                m_warningListener,
                m_logger);
        }
    }

    @Override
    protected void checkTypeSupported(int sqlType) throws SQLException{
        // Only REF_CURSOR bypasses the base check; every other type must pass
        // super.checkTypeSupported.
        switch (sqlType)
        {
            // REF_CURSOR is accepted without the base type check.
            case Types.REF_CURSOR:
                break;
    
            default:
                super.checkTypeSupported(sqlType);
                break;
        }
    }

    @Override
    protected DataWrapper getOutputParameterValue(int paramIndex) throws SQLException{
        // Result set produced by execution. It stays null when the statement has no result sets.
        ResultSet ref = null;
        if (m_resultSets != null)
        {
            ref = super.getResultSet();
        }
        
        int index = -1;
        
        // if the parameter does not have any values or is empty
        if(0 < ((PGQueryExecutor) m_queryExecutor).getOutputIndices().size())
            index = ((PGQueryExecutor) m_queryExecutor).getOutputIndices().indexOf(paramIndex-1);
        
        // check if there are no output indices or no match was found
        if(-1 == index)
        {
            throw ExceptionConverter.getInstance().toSQLException(
                JDBCMessageKey.INVALID_PARAM_INDEX,
                m_warningListener,
                ExceptionType.DEFAULT,
                String.valueOf(paramIndex));
        }

        // Both REF_CURSOR and OTHER are treated as a column holding a cursor name.
        if (Types.REF_CURSOR == registeredType.get(index)
                || Types.OTHER == registeredType.get(index))
        {
            try
            {
                // Moves onto the first row only once, so later reads of other parameters use the
                // same row.
                if(ref.isBeforeFirst())
                    ref.next();
                
                // Double-quotes the cursor name as an identifier before the executor fetches its
                // rows.
                String refCursor = "\"" + ref.getString(index + 1) + "\"";
                PGJDBCS42ForwardResultSet resultSet = new PGJDBCS42ForwardResultSet(this,
                        ((PGQueryExecutor) m_queryExecutor).getResultSetForRefCursor(refCursor),
                        m_logger);
                // Builds the name-to-column map so that the cursor's columns can be read by name.
                resultSet.initializeColumnNameMap();
                
                DataWrapper data = new DataWrapper();
                
                // The wrapper is tagged with the registered type and carries the new result set as
                // its value.
                data.setData(registeredType.get(index), resultSet);
                
                return data;
            }
            catch(ErrorException e)
            {
                throw ExceptionConverter.getInstance().toSQLException(
                    e,
                    m_warningListener,
                    m_logger);
            }
            catch (IncorrectTypeException exception)
            {
                throw ExceptionConverter.getInstance().toSQLException(
                    exception,
                    m_warningListener,
                    m_logger);
            }
        }
        else
        {
            // Reads column index + 1 of the current row, converted according to the registered
            // type. NOT_REGISTERED is passed so that the helper can recognise a slot that was
            // never registered.
            return PGDSIOverrideHelper.getOutputParameterValue(paramIndex, ref, registeredType.get(index),
                    ((PGQueryExecutor) m_queryExecutor).getStoredProcAllParamMetadata(),
                    index + 1,NOT_REGISTERED);
        }
    }

    /* (non-Javadoc)
     * @see com.amazon.jdbc.jdbc42.S42CallableStatement#getOutputParameterOnlyIndex
     * (int)
     */
    @Override
    protected int getOutputParameterOnlyIndex(int parameterIndex) throws SQLException{
        // Validates the full index first, so an out-of-range index fails before argument modes are
        // consulted.
        checkValidParameterIndex(parameterIndex);

        return PGDSIOverrideHelper.getOutputParameterOnlyIndex(
            parameterIndex, m_argModes, m_warningListener);
    }

    /* (non-Javadoc)
     * @see com.amazon.jdbc.jdbc42.S42PreparedStatement#execute()
     */
    @Override
    synchronized public boolean execute() throws SQLException{
        // Overridden only to add synchronization, so that execution does not interleave with
        // registration or getters on the same statement.
        return super.execute();
    }

    @Override
    synchronized public ResultSet executeQuery() throws SQLException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        return super.executeQuery();
    }

    @Override
    synchronized public String getString(int parameterIndex) throws SQLException{
        // Parameter metadata is indexed by zero-based full position. Only TIMESTAMP parameters
        // take this path, and a PGTimestamp value is returned in its server string form. A SQL
        // NULL gives null, and any other object falls through to the base getString.
        if (m_parameterMetadata.get(parameterIndex - 1).getTypeMetadata().getType() == Types.TIMESTAMP)
        {
            DataWrapper data = getOutputParameterValue(parameterIndex);

            if (data.isNull())
            {
                return null;
            }
            else
            {
                Object obj = data.getObject();
                if (obj instanceof PGTimestamp)
                    return ((PGTimestamp) obj).getPostgresqlString();
            }
        }

        return super.getString(parameterIndex);
    }
}
