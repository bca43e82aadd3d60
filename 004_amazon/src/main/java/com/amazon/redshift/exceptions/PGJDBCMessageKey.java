package com.amazon.redshift.exceptions;

/*
 * Typed keys for driver messages.
 */
public enum PGJDBCMessageKey {
   //Connection
   CONN_DEFAULT_PROP_ERR,
   /**
    * Constants take ordinal() and compareTo order from their place in this list, so inserting a
    * key mid-list shifts every later ordinal; name() stays fixed unless a key is renamed.
    */
   CONN_AUTH_MECH_UNSUPPORTED,
   CONN_GENERAL_ERR,
   CONN_TIMEOUT_ERR,
   CONN_PROPERTY_CONFLICT_ERR,
   CONN_INVALID_PROPERTY_VALUE,
   CONN_SESSION_ERR,
   CONN_DICONNECT_ERR,
   
   //Driver
   DRIVER_DEFAULT_PROP_ERR,
   
   //Computed Metadata
   METADATA_COLUMN_NOT_FOUND,
   INVALID_LOGIN,
   DATABASE_TABLE_GENERAL_ERR,
   PG_METADATA_GENERAL_ERR,
   PG_METADATA_INITIALIZATION_ERR,
   //Pg query exe
   PG_QUERY_EXE_GENERAL_ERR,
   PG_QUERY_DATA_RETRIEVE_ERR,
   PG_PROCEDURE_PARSE_ERROR,
   
   //Pg GENERAL
   PG_GENERAL_ERR,
   
   //Pg byte buffer convert
   PG_BYTE_BUFFER_CONVERT_ERR,
   
   //Pg prepare and execute
   PG_PREPARE_EXECUTE_ERR,
   
   //Pg parameter query build
   PG_PARAMETER_QUERY_BUILD_ERR,

   //Pg socket timeout
   PG_SOCKET_TIMEOUT_ERR,

   //PgSubarray
   PG_SUBARRAY_INVALID_INDEX_ERR,
   PG_SUBARRAY_INVALID_COUNT_ERR,
   PG_SUBARRAY_INVALID_ELEMENT_COUNT_ERR,
   
   //parsing
   PG_PARSINGPROBLEM_ENCOUNTERED,
   
   //Connection changePropertyvalue
   CONN_INVALID_PROPERTY_VALUE_TYPE_OR_RANGE,
   
   //Pg query parsing error
   PG_QUERY_PARSE_ERR,
   
   //Pg multi-command Execute query error
   PG_QUERY_MULTIPLE_COMMAND_EXECUTE_QUERY_ERR,
   
   PG_QUERY_BLOCK_ROWS_MODE_DISABLED,

   //Pg query being cancelled.
   PG_QUERY_CANCELLED,

   //Pg catalog function error
   PG_CATALOG_FUNCTION_ERR,

   //Data conversion errors
   PG_DATA_CONVERSION_ERROR_DATE,

   PG_DATA_CONVERSION_ERROR_TIME,

   PG_DATA_CONVERSION_ERROR_INTEGER,

   /**
    * The semicolon ends the constant list; a new key goes before it, with a comma after the key
    * above.
    */
   PG_PROCEDURE_CALL_FORMAT_ERROR;
}
