package com.amazon.jdbc.utils;

import java.util.ArrayList;
import java.util.List;

public class ParseQueryUtils {
	/**
	 * iStart marks where uncopied statement text begins, and subQueryBuilder holds text already
	 * copied from before skipped comments. A ';' flushes both into one trimmed entry, and empty
	 * entries are dropped. For "select 1; select 2", the ';' at index 8 adds "select 1" and sets
	 * iStart to 9; no ';' follows, so the tail " select 2" is added after the loop as "select 2".
	 */
	public static List<String> splitQueries(String query, boolean dollarQuoted) throws ParsingException {
		List<String> results = new ArrayList<String>();
		int iStart = 0;
		int i = 0;
		String subQuery = null;
		StringBuilder subQueryBuilder = new StringBuilder();
		
		for (i = 0; i < query.length(); i++) {
            // Once no ';' remains at or after i, the body is skipped for every remaining index, so
            // quotes and comments in the tail are left to the step after the loop.
            if (0 <= query.indexOf(';', i)) {
                switch (query.charAt(i)) {
                    case '\'':					
                        //String Constant, consume to the closing single quote, skipping doubled or escaped quotes
                        i = query.indexOf('\'', i + 1);
                        // A quote directly followed by another quote is a doubled quote, so the
                        // search restarts two places on; a quote after a backslash is escaped, so
                        // the search restarts one place on. For 'it''s' the first hit is index 3,
                        // whose neighbour is a quote, so the search from 5 finds the closing quote
                        // at 6.
                        while ((0 <= i && i < query.length() - 1 && '\'' == query.charAt(i + 1))
                                || (i > 0 && '\\' == query.charAt(i - 1))) {
                            i = query.indexOf('\'', (i < query.length() - 1 && '\'' == query.charAt(i + 1)) ? i + 2 : i + 1);
                        }
                        break;
                    case '"':
                        //Skip if escaped
                    	if (i > 0 && '\\' == query.charAt(i - 1)) {
                            break;
                        }
                    	
                    	//Move past quoted string
                    	i = query.indexOf('"', i + 1);
                    	break;
                    case ';':
                        // Text since the last copied point joins what was kept before any
                        // comments, so a statement interrupted by a comment is rejoined.
                        subQueryBuilder.append(query.substring(iStart,i));
                        if (0 < subQueryBuilder.length()) {
                            subQuery = subQueryBuilder.toString().trim();
                            if (null != subQuery && subQuery.length() > 0) {
                                results.add(subQuery);
                            }
                        }
                        subQueryBuilder = new StringBuilder();
                        // The next statement starts just past the ';'.
                        iStart = i + 1;
                        break;
                    // Text before the '#' is kept, the comment up to its newline (or the end of the
                    // script) is skipped, and iStart moves past that newline.
                    case '#':
                    {
                        int j = query.indexOf('\n', i + 1);
                        subQueryBuilder.append(query.substring(iStart,i));
                        i = (-1 == j) ? query.length() - 1 : j;
                        iStart = i + 1;
                    }
                        // falls through to the block comment check
                    case '/':
                        if (i + 1 < query.length() && query.charAt(i + 1) == '*') {
                            int j = query.indexOf("*/", i + 2);
                            if (-1 != j) {
                                subQueryBuilder.append(query.substring(iStart,i));
                                // i is the '*' of the closer and iStart is just past the '/'; the
                                // next iteration visits that '/', which starts no new comment
                                // unless a '*' follows it.
                                i = j;
                                iStart = i + 2;
                            }
                        }
                        break;
                    case '-':
                        // The newline ending the comment is not copied, since iStart moves past
                        // it, so "select 1 -- c\nfrom t;" yields "select 1 from t".
                        if (query.charAt(i + 1) == '-') {
                            int j = query.indexOf('\n', i + 2);
                            subQueryBuilder.append(query.substring(iStart,i));
                            i = (-1 == j) ? query.length() - 1 : j;
                            iStart = i + 1;
                        }
                        break;
                    case '$':
                    	if (!dollarQuoted) {
                    		break;
                    	}                    	
                        if (i + 1 < query.length() && query.charAt(i+1) == '$') {
                        	// With dollarQuoted, "$$" opens a body that runs to the next "$$". i =
                        	// dollarPos + 1 is the second '$' of the closer, so i++ resumes after
                        	// it. With no closer, i becomes the length and the loop ends, leaving
                        	// the rest to the tail step.
                        	int dollarPos = query.indexOf("$$", i + 2);
                        	if (dollarPos < 0) {
                        		i = query.length();
                        	} else {
                        		i = dollarPos + 1;
                        	}
                        }
                        break;
                    }
                    
                    // indexOf yields -1 when a closing quote is missing, and such a negative
                    // position ends parsing with ParsingException.
                    if (i < 0) {
                        throw new ParsingException();
                    }
                }
            }

            
            // The loop never inspected this tail, so its comments are removed here. Text kept
            // before a comment that holds the last ';' leads the tail. Both are empty when the
            // query ends in ';'.
            if (iStart != query.length() || 0 < subQueryBuilder.length()){
                subQuery = query.substring(iStart,query.length());
                // Builder text is prepended as is; only the uncopied tail goes through
                // parseCommentsOnSingleQuery.
                subQuery = (subQueryBuilder + parseCommentsOnSingleQuery(subQuery)).trim();            
                if (null != subQuery && subQuery.length() > 0)
                    results.add(subQuery.trim());
            }
                                
            return results;
	}

	public static List<String> splitQueries(String query) throws ParsingException {
		// With dollarQuoted false, '$' is treated as ordinary text.
		return splitQueries(query, false);
	}

    public static String removeComments(String query){
    	String result = query;
    	if (query.contains("/*")){
    		StringBuilder sb = new StringBuilder();
    		int commentStart = query.indexOf("/*");
    		int commentStop = query.indexOf("*/");
    		sb.append(query.substring(0, commentStart));
    		if (-1!= commentStop)
    		sb.append(query.substring(commentStop + 2,query.length()));
    		result = sb.toString().trim();
    	}
        else if (query.contains("--")){
    		StringBuilder sb = new StringBuilder();
    		int commentStart = query.indexOf("--");
    		int commentStop = query.indexOf("\n", commentStart);
    		sb.append(query.substring(0, commentStart));
    		if (-1!= commentStop)
    		sb.append(query.substring(commentStop + 1,query.length()));
    		result = sb.toString().trim();
    	}     
    	else if (query.contains("#")){
    		StringBuilder sb = new StringBuilder();
    		int commentStart = query.indexOf("#");
    		int commentStop = query.indexOf("\n", commentStart);
    		sb.append(query.substring(0, commentStart));
    		if (-1!= commentStop)
    		sb.append(query.substring(commentStop + 1,query.length()));
    		result = sb.toString().trim();
    	}   
    	return result;
    }
    
    /**
    * Removes --, # and /* style comments from the passed in query when the comment prefix
    * is not between quotes.
    * @param sql The query to be cleaned up
    * @return The query without its comments
    */
    
    public static String parseCommentsOnSingleQuery(String sql) {
        int ret;

        // Copies sql one character at a time into result and leaves out comment text. inSingle and
        // inDouble record whether the position is inside a quoted string, where comment markers
        // are copied like any other character.
        StringBuilder result = new StringBuilder();
        char cur;
        
        boolean inSingle = false, inDouble = false;        

        int indexOfNextSingleQuote;
        int indexOfNextQuote;
        
        int queryLength = sql.length();

        for (int i = 0; i < queryLength; i++) {
            cur = sql.charAt(i);
            switch (cur) {
                case '\'':
                    indexOfNextSingleQuote = sql.indexOf('\'', i + 1);
                    
                    // A quote opens a string only if its partner follows, whatever the string
                    // holds. Otherwise comment markers after it are still stripped.
                    if (!inDouble && !inSingle){
                        inSingle = 0 <= indexOfNextSingleQuote;
                    } else {
                        // Any quote met while a string is open closes it, so the second ' of a
                        // pair ends the single-quoted string.
                        inSingle = false;
                    }
                    
                    result.append(cur);
                    break;
                case '"':
                    indexOfNextQuote = sql.indexOf('"', i + 1);
                        
                    if (!inDouble && !inSingle){
                        inDouble = 0 <= indexOfNextQuote;
                    } else {
                        inDouble = false;
                    }
                        
                    result.append(cur);
                    break;
                case '-':
                    // i is set to the newline and the loop's i++ skips it, so the newline is
                    // dropped too; with no newline, i = queryLength ends the loop. For "a -- x\nb"
                    // the result is "a b".
                    if (!inSingle && !inDouble && i + 1 < queryLength && '-' == sql.charAt(i + 1)) { 
                        ret = sql.indexOf("\n", i);
                        if (ret == -1) {
                            i = queryLength;
                        } else {
                            i = ret;
                        }
                    }
                    else {
                        result.append(cur);
                    }
                    break;
                case '#':
                    // Same as the -- case: everything from '#' through its newline is skipped.
                    if (!inSingle && !inDouble) {
                        ret = sql.indexOf("\n", i);
                        if (ret == -1) {
                            i = queryLength;
                        } else {
                            i = ret;
                        }
                    }
                    else {
                        result.append(cur);
                     }
                    break;
                case '/':
                    if (!inSingle && !inDouble && i + 1 < queryLength && '*' == sql.charAt(i + 1)) {
                        int end = sql.indexOf("*/", i);
                        if (end <= 0) {
                            return sql;
                        }
                        // i points at the '/' of the closer, and i++ moves past it.
                        i = end + 1;
                        break;
                    }
                    // if inSingle or inDouble or not a /* comment then fall to default.
                default:    
                    result.append(cur);
            }
        }
        return result.toString();
    }
}
