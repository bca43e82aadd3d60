/*
 * Makes the driver's connections: each createConnection call builds a new PGJDBCConnection over
 * this environment, which the caller must then connect.
 */
package com.amazon.redshift.core;

import com.amazon.dsi.core.impl.DSIEnvironment;
import com.amazon.dsi.core.interfaces.IConnection;
import com.amazon.support.exceptions.ErrorException;

/**
 * The driver's environment: makes its connections.
 */
public class PGJDBCEnvironment extends DSIEnvironment
{
    public PGJDBCEnvironment(PGJDBCDriver driver)
    {
        super(driver);
    }

    @Override
    public IConnection createConnection() throws ErrorException
    {
        return new PGJDBCConnection(this);
    }
}
