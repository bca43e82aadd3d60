package com.amazon.redshift;

/**
 * How the connection to the server is secured; DISABLE sends it without SSL.
 */
public enum AuthMech
{
    DISABLE
}
