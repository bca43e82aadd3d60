package com.amazon.redshift.client;

/**
 * Numbers of the PostgreSQL v3 wire protocol.
 */
public interface PGConstants
{
    int PROTOCOL_VERSION_3 = 196608;
    int CANCEL_REQUEST_CODE = 80877102;

    int AUTH_OK = 0;
    int AUTH_CLEARTEXT_PASSWORD = 3;
    int AUTH_MD5_PASSWORD = 5;

    int OID_UNSPECIFIED = 0;
}
