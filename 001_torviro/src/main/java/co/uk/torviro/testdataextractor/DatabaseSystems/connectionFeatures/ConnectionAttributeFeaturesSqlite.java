/*
 * Supplies SQLite connection settings: the database is a single file with 'db' as its extension,
 * so no user name, password or database name is required.
 */
package co.uk.torviro.testdataextractor.DatabaseSystems.connectionFeatures;

import co.uk.torviro.testdataextractor.DatabaseSystems.ConnectionAttributeFeatures;

public class ConnectionAttributeFeaturesSqlite extends ConnectionAttributeFeatures {

	@Override
	protected String getProtocolName() {
		return "sqlite";
	}

	@Override
	public String getDriverName() {
		return "org.sqlite.JDBC";
	}

	@Override
	public boolean requiresUserNamePassword() {return false;}

	@Override
	public boolean requiresDatabaseName() {return false;}

	@Override
	public boolean requiresFileLocation() {
		return true;
	}

	@Override
	public String fileExtension() {
		return "db";
	}
}
