/*
 * Defines connection property key names as string constants and groups them through three static
 * methods: the optional keys, the required keys, and a map from old key names to the names they
 * are renamed to. None of the methods shares state: each call builds and fills a fresh collection
 * from the constants. Some constants, such as Host, Port, ConnSchema and the Kerberos and keystore
 * keys, appear in none of the three groups.
 */
package com.amazon.redshift.core;

import com.amazon.dsi.utilities.DSIPropertyKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Properties keys specific to the PGJDBC driver. Additionally, the list of optional, required, and
 * renamed keys.
 */
public class PGJDBCPropertyKey extends DSIPropertyKey
{
    public static final String USERNAME = "UID";

    public static final String PASSWORD = "PWD";

    public static final String LANGUAGE = "Language";

    public static final String MODE = "Mode";

    public static final String HOST_KEY = "Host";

    public static final String PORT_KEY = "Port";

    public static final String SCHEMA_KEY = "ConnSchema";

    public static final String DEFAULT_STRING_LENGTH_KEY = "DefaultStringColumnLength";
    
    public static final String AUTH_MECH_KEY = "AuthMech";
    
    public static final String KRB_REALM_KEY = "KrbRealm";
    
    public static final String KRB_HOST_FQDN_KEY = "KrbHostFQDN";
    
    public static final String KRB_SERVICE_NAME_KEY = "KrbServiceName";   

    public static final String SSL_KEYSTORE_KEY = "SSLKeyStore";

    public static final String SSL_KEYSTORE_PWD_KEY = "SSLKeyStorePwd";

    public static final String DELEGATION_UID_KEY = "DelegationUID";
    
    public static final String LOGIN_TIMEOUT_KEY = "loginTimeout";
    
    public static final String ROWS_FETCHED_PER_BLOCK_KEY = "RowsFetchedPerBlock";
    
    public static final String BLOCKING_ROWS_MODE = "BlockingRowsMode";
    
    public static final String TCP_KEEPALIVE_MINUTES = "TCPKeepAliveMinutes";
    
    public static final String FILTER_LEVEL = "FilterLevel";
    
    public static final String TCP_KEEP_ALIVE = "tcpKeepAlive";

    public static final String SSL_FACTORY = "sslfactory";
    
    public static final String SSL_MODE = "sslmode";
    
    /**
     * These two are values for the sslmode key, not key names; neither sslmode nor these values
     * appear in any of the three groups below.
     */
    public static final String SSL_MODE_VERIFY_FULL = "verify-full";
    public static final String SSL_MODE_VERIFY_CA = "verify-ca";

    public static final String SSL = "ssl";

    public static final String SOCKET_TIMEOUT = "socketTimeout";

    public static final String DSI_LOG_LEVEL = "DSILogLevel";

    public static final String DRIVER_LOG_LEVEL = "loglevel";
    
    public static final String INTERNAL_LOG_LEVEL = "DriverLogLevel"; 

    public static final String OPEN_SOURCE_OVERRIDE = "OpenSourceSubProtocolOverride";

    public static final String UNKNOWN_LENGTH_KEY = "unknownLength";
    
    /**
     * Return a list of all the optional property keys
     */
    public static List<String> getOptionalKeys()
    {
        // A new ArrayList is built on each call, so a caller may change the returned list without
        // affecting later calls. Order follows the add calls, and there are no duplicates.
        List<String> result = new ArrayList<String>();

        result.add(BLOCKING_ROWS_MODE);
        result.add(TCP_KEEPALIVE_MINUTES);
        result.add(AUTH_MECH_KEY);
        result.add(LOGIN_TIMEOUT_KEY);
        result.add(LANGUAGE);
        result.add(FILTER_LEVEL);

        //keys for properties which we support
        result.add(SOCKET_TIMEOUT);
        result.add(TCP_KEEP_ALIVE);
        result.add(SSL);
        result.add(SSL_FACTORY);
        
        result.add(INTERNAL_LOG_LEVEL);
        result.add(OPEN_SOURCE_OVERRIDE);
        
        result.add(UNKNOWN_LENGTH_KEY);


        return result; 
    }

    /**
     * Return a list of required property keys.
     */
    public static List<String> getRequiredKeys()
    {
        // UID and PWD are the only entries. Like the optional list, this list is newly built on
        // every call.
        List<String> result = new ArrayList<String>();

        result.add(USERNAME);
        result.add(PASSWORD);

        return result;
    }

    /**
     * Get a map of all the keys that must be renamed.
     *
     * @return the map of all keys that must be renamed
     */
    public static Map<String, String> getKeysToBeRenammed()
    {
        // CASE_INSENSITIVE_ORDER makes lookups ignore case, so "LOGLEVEL" or "LogLevel" finds the
        // loglevel entry. Keys that differ only by case would collapse into one entry.
        Map<String, String> result = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

        result.put(DSI_LOG_LEVEL, "LogLevel");
        // The target, DriverLogLevel, is itself in the optional list, so a renamed loglevel key
        // becomes an accepted optional key.
        result.put(DRIVER_LOG_LEVEL, INTERNAL_LOG_LEVEL);
        
        return result;
    }

}
