/*
 * Supplies Redshift connection settings in the same shape as the PostgreSQL class: network or SSH
 * but not embedded, required host and port defaulting to localhost and 5432, and user name and
 * password not optional, with its own driver class and protocol name.
 */
package co.uk.torviro.testdataextractor.DatabaseSystems.connectionFeatures;

import co.uk.torviro.testdataextractor.DatabaseSystems.ConnectionAttributeFeatures;

public class ConnectionAttributeFeaturesRedshift extends ConnectionAttributeFeatures {
    @Override
    protected boolean isEmbedded() {
        return false;
    }

    /**
     * Same value as the PostgreSQL class uses.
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
        return "redshift";
    }

    @Override
    public String getDriverName() {
        return "com.amazon.redshift.jdbc42.Driver";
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
