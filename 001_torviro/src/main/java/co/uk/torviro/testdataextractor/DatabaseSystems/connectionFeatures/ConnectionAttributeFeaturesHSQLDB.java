/*
 * Supplies HSQLDB connection settings: network ('hsql') and embedded ('file') protocol names, a
 * directory location instead of a database name, SSH availability, and an attribute string
 * returned for new-database creation.
 */
package co.uk.torviro.testdataextractor.DatabaseSystems.connectionFeatures;

import co.uk.torviro.testdataextractor.DatabaseSystems.ConnectionAttributeFeatures;

public class ConnectionAttributeFeaturesHSQLDB extends ConnectionAttributeFeatures {

	@Override
	protected String getProtocolName() { return  "hsqldb"; }

	@Override
	public String getDriverName() {
		return "org.hsqldb.jdbcDriver";
	}

	@Override
	public boolean requiresDirectoryLocation() { return true;}

	@Override
	public boolean requiresDatabaseName() { return false;}

	@Override
	public boolean connectionStyleNetworkAvailable() {return  true; }

	@Override
	public String hostNamePrefix() { return "//"; }

	@Override
	protected boolean isEmbedded() { return false; }

	@Override
	public boolean canBuildCreateNewDBCmdString() {return true;}

	/**
	 * Returns user and password attributes, each led by ';', rather than the create flag that the
	 * Derby class returns here.
	 */
	@Override
	public String buildCreateNewDBCmdString() {
		return ";user=sa;password=sa";
	}

	@Override
	public String networkProtocolName() {
		return "hsql";
	}

	@Override
	public String embeddedProtocolName() {
		return "file";
	}

	@Override
	public boolean connectionStyleSSHAvailable() {
		return true;
	}
}
