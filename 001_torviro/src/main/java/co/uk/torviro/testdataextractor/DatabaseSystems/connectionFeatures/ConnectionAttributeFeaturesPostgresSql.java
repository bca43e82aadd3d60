/*
 * Supplies PostgreSQL connection settings for a server reached over a network or SSH, not
 * embedded: host and port are required, defaulting to localhost and 5432, and the user name and
 * password are not treated as optional.
 */
package co.uk.torviro.testdataextractor.DatabaseSystems.connectionFeatures;

import co.uk.torviro.testdataextractor.DatabaseSystems.ConnectionAttributeFeatures;

public class ConnectionAttributeFeaturesPostgresSql extends ConnectionAttributeFeatures {
    @Override
    protected boolean isEmbedded() {
        return false;
    }

    /**
     * 5432 is the standard PostgreSQL server port.
     */
    @Override
    public int getDatabaseTypeDefaultPort() {
        return 5432;
    }

    @Override
    public String getDatabaseTypeDefaultHost() {
        return "localhost";
    }

    @Override
    protected String getProtocolName() {
        return "postgresql";
    }

    @Override
    public String getDriverName() {
        return "org.postgresql.Driver";
    }

    @Override
    public String hostNamePrefix() {
        return "//";
    }

    @Override
    public boolean requiresPort() {
        return true;
    }

    @Override
    public boolean requiresHostName() {
        return true;
    }

    @Override
    public boolean connectionStyleEmbeddedAvailable() {
        return false;
    }

    @Override
    public boolean connectionStyleNetworkAvailable() {
        return true;
    }

    @Override
    public boolean optionalUserNamePassword() {
        return false;
    }

	@Override
	public boolean connectionStyleSSHAvailable() {
		return true;
	}
}
