package com.amazon.redshift.core;

import com.amazon.redshift.client.PGConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * SQL text helpers of the driver and what it learned about the server it talks to.
 */
public class PGCoreUtils
{
    /**
     * Set when the server's version() names Redshift.
     */
    public static boolean REDSHIFT_SERVER = false;

    public static String SERVER_NAME;

    public static String SERVER_VERSION;

    /**
     * The transaction command a statement is, if any.
     */
    public enum TransactionVerb
    {
        NONE,
        BEGIN,
        COMMIT,
        ROLLBACK
    }

    /**
     * Replaces each ? parameter marker with $1, $2, ... and adds an unspecified type OID to
     * parameterOids for each. Markers inside quoted text, quoted names, dollar-quoted text and
     * comments are left alone.
     */
    public static String parameterQueryFormatter(String query, List<Integer> parameterOids)
    {
        StringBuilder result = new StringBuilder(query.length() + 16);
        int last = 0;
        int number = 0;
        for (int position : placeholderPositions(query))
        {
            result.append(query, last, position).append('$').append(++number);
            parameterOids.add(PGConstants.OID_UNSPECIFIED);
            last = position + 1;
        }
        return result.append(query.substring(last)).toString();
    }

    /**
     * The number of ? parameter markers, counted as parameterQueryFormatter finds them.
     */
    public static int parameterCounter(String query)
    {
        return placeholderPositions(query).size();
    }

    /**
     * The positions of the ? markers outside '...' (with '' and, in E'...', backslash escapes),
     * "...", $tag$...$tag$, -- comments and nested slash-star comments.
     */
    private static List<Integer> placeholderPositions(String sql)
    {
        List<Integer> positions = new ArrayList<Integer>();
        int length = sql.length();
        int i = 0;
        while (i < length)
        {
            char c = sql.charAt(i);
            if ('\'' == c)
            {
                boolean escapes = 0 < i && ('E' == sql.charAt(i - 1) || 'e' == sql.charAt(i - 1))
                    && (1 == i || !Character.isLetterOrDigit(sql.charAt(i - 2)));
                i++;
                while (i < length)
                {
                    char d = sql.charAt(i);
                    if (escapes && '\\' == d)
                    {
                        i += 2;
                        continue;
                    }
                    if ('\'' == d)
                    {
                        if (i + 1 < length && '\'' == sql.charAt(i + 1))
                        {
                            i += 2;
                            continue;
                        }
                        break;
                    }
                    i++;
                }
                i++;
            }
            else if ('"' == c)
            {
                int end = sql.indexOf('"', i + 1);
                i = (0 > end) ? length : end + 1;
            }
            else if ('-' == c && i + 1 < length && '-' == sql.charAt(i + 1))
            {
                int end = sql.indexOf('\n', i);
                i = (0 > end) ? length : end + 1;
            }
            else if ('/' == c && i + 1 < length && '*' == sql.charAt(i + 1))
            {
                int depth = 1;
                i += 2;
                while (i < length && 0 < depth)
                {
                    if (sql.startsWith("/*", i))
                    {
                        depth++;
                        i += 2;
                    }
                    else if (sql.startsWith("*/", i))
                    {
                        depth--;
                        i += 2;
                    }
                    else
                    {
                        i++;
                    }
                }
            }
            else if ('$' == c && (0 == i || !isIdentifierChar(sql.charAt(i - 1))))
            {
                int tagEnd = i + 1;
                while (tagEnd < length && isIdentifierChar(sql.charAt(tagEnd)) && !Character.isDigit(sql.charAt(i + 1)))
                {
                    tagEnd++;
                }
                if (tagEnd < length && '$' == sql.charAt(tagEnd))
                {
                    String tag = sql.substring(i, tagEnd + 1);
                    int end = sql.indexOf(tag, tagEnd + 1);
                    i = (0 > end) ? length : end + tag.length();
                }
                else
                {
                    i++;
                }
            }
            else
            {
                if ('?' == c)
                {
                    positions.add(i);
                }
                i++;
            }
        }
        return positions;
    }

    private static boolean isIdentifierChar(char c)
    {
        return Character.isLetterOrDigit(c) || '_' == c;
    }

    /**
     * The transaction command the statement starts with: BEGIN or START TRANSACTION, COMMIT or
     * END, ROLLBACK or ABORT (but not ROLLBACK TO a savepoint, nor the PREPARED forms); NONE
     * otherwise. Leading blanks and comments are skipped.
     */
    public static TransactionVerb parseTransactionVerb(String query)
    {
        String[] words = stripLeadingComments(query).toUpperCase(Locale.ROOT).split("[\\s;]+", 3);
        String first = (0 < words.length) ? words[0] : "";
        String second = (1 < words.length) ? words[1] : "";
        if ("PREPARED".equals(second))
        {
            return TransactionVerb.NONE;
        }
        switch (first)
        {
            case "BEGIN":
                return TransactionVerb.BEGIN;
            case "START":
                return "TRANSACTION".equals(second) ? TransactionVerb.BEGIN : TransactionVerb.NONE;
            case "COMMIT":
            case "END":
                return TransactionVerb.COMMIT;
            case "ROLLBACK":
            case "ABORT":
                return "TO".equals(second) ? TransactionVerb.NONE : TransactionVerb.ROLLBACK;
            default:
                return TransactionVerb.NONE;
        }
    }

    private static String stripLeadingComments(String query)
    {
        String rest = query.trim();
        while (true)
        {
            if (rest.startsWith("--"))
            {
                int end = rest.indexOf('\n');
                rest = (0 > end) ? "" : rest.substring(end + 1).trim();
            }
            else if (rest.startsWith("/*"))
            {
                int end = rest.indexOf("*/");
                rest = (0 > end) ? "" : rest.substring(end + 2).trim();
            }
            else
            {
                return rest;
            }
        }
    }

    /**
     * The long as an int; a value outside the int range is refused.
     */
    public static int safeLongToInt(long value)
    {
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)
        {
            throw new IllegalArgumentException(value + " does not fit an int");
        }
        return (int) value;
    }
}
