/*
 * Supplies Derby connection settings: a directory location instead of a database name, plus URL
 * attributes that create a new database or shut one down.
 */
package co.uk.torviro.testdataextractor.DatabaseSystems.connectionFeatures;

import co.uk.torviro.testdataextractor.DatabaseSystems.ConnectionAttributeFeatures;

public class ConnectionAttributeFeaturesDerby extends ConnectionAttributeFeatures {

	@Override
	protected String getProtocolName() { return  "derby"; }

	@Override
	public String getDriverName() {
		return null;
	}

	@Override
	public String getDatabaseTypeDefaultHost() { return "localhost"; }

	@Override
	public boolean requiresDirectoryLocation() { return true; }

	@Override
	public boolean requiresDatabaseName() { return false;}

	@Override
	public boolean canBuildCreateNewDBCmdString() { return true;}

	/**
	 * Starts with ';' because Derby URL attributes follow the database path after a semicolon.
	 */
	@Override
	public String buildCreateNewDBCmdString() {
		return ";create=true";
	}

	@Override
	public String shutdownAttribute() {
		return ";shutdown=true";
	}
}
