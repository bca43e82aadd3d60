/*
 * Supplies MySQL connection settings for a server reached over a network or SSH, never embedded:
 * host and port are required with defaults of localhost and 3306, user name and password are
 * required, and a URL property is supplied for network connections.
 */
package co.uk.torviro.testdataextractor.DatabaseSystems.connectionFeatures;

import co.uk.torviro.testdataextractor.DatabaseSystems.ConnectionAttributeFeatures;

public class ConnectionAttributeFeaturesMySql extends ConnectionAttributeFeatures {

	@Override
	protected boolean isEmbedded() {
		return false;
	}

	@Override
	protected String getProtocolName() {
		return "mysql";
	}

	@Override
	public String getDriverName() {
		return "com.mysql.jdbc.Driver";
	}

	@Override
	public boolean requiresDirectoryLocation() {
		return false;
	}

	@Override
	public boolean requiresUserNamePassword() {
		return true;
	}

	/**
	 * 3306 is the standard MySQL server port.
	 */
	@Override
	public int getDatabaseTypeDefaultPort() {
		return 3306;
	}

	@Override
	public String getDatabaseTypeDefaultHost() {
		return "localhost";
	}

	@Override
	public boolean requiresPort() {return true;}

	@Override
	public boolean requiresHostName() {
		return true;
	}

	@Override
	public String hostNamePrefix() {
		return "//";
	}

	@Override
	public boolean connectionStyleEmbeddedAvailable() {
		return  false;
	}

	@Override
	public boolean connectionStyleNetworkAvailable() {
		return true;
	}

	@Override
	public boolean connectionStyleSSHAvailable() {
		return true;
	}

	@Override
	public String getRequiredNetworkUrlProperties() {
		// Query-string form: maps all-zero date values to null. TLS is left to the driver, which
		// uses it where the server offers it.
		return "zeroDateTimeBehavior=convertToNull";
	}
}
