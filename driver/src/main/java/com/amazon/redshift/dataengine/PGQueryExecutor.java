package com.amazon.redshift.dataengine;

import com.amazon.dsi.dataengine.interfaces.IResultSet;
import com.amazon.dsi.dataengine.utilities.DataWrapper;
import com.amazon.dsi.dataengine.utilities.ExecutionContext;
import com.amazon.dsi.dataengine.utilities.ExecutionContexts;
import com.amazon.dsi.dataengine.utilities.ParameterMetadata;
import com.amazon.dsi.dataengine.utilities.ParameterType;
import com.amazon.redshift.client.PGClient;
import com.amazon.redshift.client.PGMessagingContext;
import com.amazon.redshift.core.PGJDBCStatement;
import com.amazon.support.ILogger;
import com.amazon.support.IWarningListener;
import com.amazon.support.exceptions.ErrorException;

import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a call escape, {call f(?, ?)} or {? = call f(?)}, as SELECT * FROM f($1): the modes of
 * the function's arguments are read from the server's catalog, the output arguments (and the
 * return value) are left out of the call, and come back as the columns of its one row, in order.
 */
public class PGQueryExecutor extends PGIQueryExecutor
{
    private static final Pattern CALL = Pattern.compile(
        "\\s*\\{\\s*(\\?\\s*=\\s*)?call\\s+([^\\s(}]+)\\s*(?:\\((.*)\\))?\\s*\\}\\s*;?\\s*",
        Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * A parsed call: the argument modes (one per ? of the escape) and the SELECT it becomes.
     */
    private static final class Call
    {
        final List<ParameterType> m_argModes = new ArrayList<ParameterType>();
        final List<ParameterMetadata> m_allParamMetadata = new ArrayList<ParameterMetadata>();
        final List<Integer> m_outputIndices = new ArrayList<Integer>();
        String m_query;
    }

    private final Call m_call;

    public static boolean isCall(String sql)
    {
        return CALL.matcher(sql).matches();
    }

    public static PGQueryExecutor create(String sql, PGClient client, ILogger log, PGJDBCStatement statement,
                                         int socketTimeoutMS) throws ErrorException
    {
        Matcher matcher = CALL.matcher(sql);
        matcher.matches();
        Call call = new Call();
        boolean hasReturn = null != matcher.group(1);
        String function = matcher.group(2);
        List<String> arguments = splitArguments(matcher.group(3));
        List<Character> modes = readArgModes(client, function, arguments.size(), statement.getWarningListener());
        if (hasReturn)
        {
            call.m_argModes.add(ParameterType.RETURN_VALUE);
        }
        StringBuilder select = new StringBuilder("SELECT * FROM ").append(function).append('(');
        int parameter = 0;
        for (int i = 0; i < arguments.size(); i++)
        {
            char mode = (i < modes.size()) ? modes.get(i) : 'i';
            boolean placeholder = "?".equals(arguments.get(i));
            if ('o' == mode || 't' == mode)
            {
                if (placeholder)
                {
                    call.m_argModes.add(ParameterType.OUTPUT);
                }
                continue;
            }
            if (placeholder)
            {
                call.m_argModes.add(('b' == mode) ? ParameterType.INPUT_OUTPUT : ParameterType.INPUT);
            }
            if (!select.toString().endsWith("("))
            {
                select.append(", ");
            }
            select.append(placeholder ? "$" + (++parameter) : arguments.get(i));
        }
        call.m_query = select.append(')').toString();
        for (int i = 0; i < call.m_argModes.size(); i++)
        {
            ParameterType mode = call.m_argModes.get(i);
            call.m_allParamMetadata.add(new ParameterMetadata(i + 1, mode, Types.OTHER));
            if (ParameterType.INPUT != mode)
            {
                call.m_outputIndices.add(i);
            }
        }
        return new PGQueryExecutor(call, client, log, statement, socketTimeoutMS);
    }

    private PGQueryExecutor(Call call, PGClient client, ILogger log, PGJDBCStatement statement, int socketTimeoutMS)
        throws ErrorException
    {
        super(call.m_query, client, log, false, statement, socketTimeoutMS);
        m_call = call;
    }

    /**
     * The arguments of the call, split at the commas outside parentheses and quotes.
     */
    private static List<String> splitArguments(String text)
    {
        List<String> arguments = new ArrayList<String>();
        if (null == text || text.trim().isEmpty())
        {
            return arguments;
        }
        int depth = 0;
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if ('\'' == c)
            {
                quoted = !quoted;
            }
            else if (!quoted && '(' == c)
            {
                depth++;
            }
            else if (!quoted && ')' == c)
            {
                depth--;
            }
            else if (!quoted && 0 == depth && ',' == c)
            {
                arguments.add(text.substring(start, i).trim());
                start = i + 1;
            }
        }
        arguments.add(text.substring(start).trim());
        return arguments;
    }

    /**
     * The function's argument modes (i, o, b, v, t) from pg_proc, for the function of that name
     * with that many arguments in all, in its schema when the name is qualified; every argument
     * counts as i when the catalog lists none.
     */
    private static List<Character> readArgModes(PGClient client, String function, int argumentCount,
                                                IWarningListener warningListener) throws ErrorException
    {
        int dot = function.lastIndexOf('.');
        String name = function.substring(dot + 1);
        name = name.startsWith("\"") ? name.replace("\"", "") : name.toLowerCase(Locale.ROOT);
        String schema = function.substring(0, Math.max(dot, 0));
        schema = schema.startsWith("\"") ? schema.replace("\"", "") : schema.toLowerCase(Locale.ROOT);
        List<Integer> oids = new ArrayList<Integer>(Collections.nCopies(3, 0));
        PGMessagingContext ctx = client.prepareStatement(
            "SELECT array_to_string(proargmodes, '') FROM pg_catalog.pg_proc WHERE proname = $1"
                + " AND coalesce(array_length(proallargtypes, 1), pronargs) = $2::int AND $3::name IN"
                + " ('', (SELECT nspname FROM pg_catalog.pg_namespace WHERE oid = pronamespace)) ORDER BY oid LIMIT 1",
            oids, warningListener);
        List<Character> modes = new ArrayList<Character>();
        try
        {
            client.executePreparedStatement(ctx, new byte[][] { name.getBytes(StandardCharsets.UTF_8),
                String.valueOf(argumentCount).getBytes(StandardCharsets.UTF_8),
                schema.getBytes(StandardCharsets.UTF_8) }, false, false);
            PGResultSet rows = new PGResultSet(ctx, null);
            if (rows.moveToNextRow())
            {
                DataWrapper data = new DataWrapper();
                rows.getData(0, 0, -1, data);
                if (!data.isNull())
                {
                    for (char mode : data.getObject().toString().toCharArray())
                    {
                        modes.add(mode);
                    }
                }
            }
            rows.close();
        }
        finally
        {
            client.closePreparedStatement(ctx, warningListener);
        }
        return modes;
    }

    /**
     * Hands the executor only the input values, typed as the server described the SELECT's
     * parameters.
     */
    @Override
    public void execute(ExecutionContexts executionCtx, IWarningListener warningListener) throws ErrorException
    {
        ExecutionContexts inputs = new ExecutionContexts(super.getMetadataForParameters());
        Iterator<ExecutionContext> sets = executionCtx.contextIterator();
        while (sets.hasNext())
        {
            inputs.addContext(sets.next());
        }
        super.execute(inputs, warningListener);
    }

    /**
     * One entry per ? of the call escape, with its mode.
     */
    @Override
    public ArrayList<ParameterMetadata> getMetadataForParameters()
    {
        return new ArrayList<ParameterMetadata>(m_call.m_allParamMetadata);
    }

    @Override
    public int getNumParams()
    {
        return m_call.m_argModes.size();
    }

    public List<ParameterType> getStoredProcArgModes()
    {
        return m_call.m_argModes;
    }

    public int getOutputArgCount()
    {
        return m_call.m_outputIndices.size();
    }

    public List<ParameterMetadata> getStoredProcAllParamMetadata()
    {
        return m_call.m_allParamMetadata;
    }

    /**
     * The 0-based positions, among the ? of the call escape, of the output parameters.
     */
    public List<Integer> getOutputIndices()
    {
        return m_call.m_outputIndices;
    }

    /**
     * The rows of an open cursor (its name quoted as an identifier), fetched all at once.
     */
    public IResultSet getResultSetForRefCursor(String refCursor) throws ErrorException
    {
        return new PGResultSet(m_client.directExecute("FETCH ALL FROM " + refCursor, false, 0, 0, null, false),
            m_log);
    }
}
