package co.uk.torviro.testdataextractor.DatabaseSystems;

import co.uk.torviro.testdataextractor.DatabaseSystems.connectionFeatures.ConnectionAttributeFeaturesDerby;
import co.uk.torviro.testdataextractor.DatabaseSystems.connectionFeatures.ConnectionAttributeFeaturesH2;
import co.uk.torviro.testdataextractor.DatabaseSystems.connectionFeatures.ConnectionAttributeFeaturesHSQLDB;
import co.uk.torviro.testdataextractor.DatabaseSystems.connectionFeatures.ConnectionAttributeFeaturesMySql;
import co.uk.torviro.testdataextractor.DatabaseSystems.connectionFeatures.ConnectionAttributeFeaturesOracle;
import co.uk.torviro.testdataextractor.DatabaseSystems.connectionFeatures.ConnectionAttributeFeaturesPostgresSql;
import co.uk.torviro.testdataextractor.DatabaseSystems.connectionFeatures.ConnectionAttributeFeaturesRedshift;
import co.uk.torviro.testdataextractor.DatabaseSystems.connectionFeatures.ConnectionAttributeFeaturesSqlite;

/**
 * Default connection attributes that each per-database subclass overrides. The defaults describe
 * an embedded connection that needs a database name, with an optional username and password.
 */
public class ConnectionAttributeFeatures {

	/**
	 * Returns a new instance on every call. Any type without a case here, OtherDB included, gives
	 * null. A null dbType throws NullPointerException at the switch.
	 */
	public static ConnectionAttributeFeatures getDbSpecificFeatures(DatabaseSystemType dbType) {
		ConnectionAttributeFeatures features = null;
		switch (dbType) {
			case JavaDB:
				features = new ConnectionAttributeFeaturesDerby();
				break;
			case H2:
				features = new ConnectionAttributeFeaturesH2();
				break;
			case HSQLDB:
				features = new ConnectionAttributeFeaturesHSQLDB();
				break;
			case mySqlDB:
				features = new ConnectionAttributeFeaturesMySql();
				break;
			case oracleDB:
				features = new ConnectionAttributeFeaturesOracle();
				break;
			case Sqlite:
				features = new ConnectionAttributeFeaturesSqlite();
				break;
			case PostgresSql:
				features = new ConnectionAttributeFeaturesPostgresSql();
				break;
			case Redshift:
				features = new ConnectionAttributeFeaturesRedshift();
				break;
			default:
				break;
		}
		return features;
	}

	/**
	 * Default port for any newly created configurations.
	 */
	public int getDatabaseTypeDefaultPort() {
		return 0;
	}

	public String getDatabaseTypeDefaultHost() {
		return "";
	}

	/**
	 * Every URL JdbcUrlBuilder builds starts with "jdbc:" followed by this value and ":".
	 */
	protected String getProtocolName() {
		return "";
	}

	public String getDriverName() {
		return "";
	}

	public boolean requiresPort() {
		return false;
	}

	public boolean requiresHostName() {
		return false;
	}

	/**
	 * Determines if the host name needs to be prefixed with something; null means no prefix
	 */
	public String hostNamePrefix() {
		return null;
	}

	public boolean requireRemarksFlag() {
		return false;
	}

	/**
	 * Whether a command to create a brand new database, rather than only connect to an existing one, can be built
	 */
	public boolean canBuildCreateNewDBCmdString() {
		return false;
	}

	public String buildCreateNewDBCmdString() {
		return "";
	}

	/**
	 * Determines whether the connection URL is built as an embedded one or from a host name and port number
	 */
	protected boolean isEmbedded() {
		// While this is true, JdbcUrlBuilder builds the embedded form whatever connection style is
		// chosen. A subclass must return false to reach the host or wallet forms.
		return true;
	}

	/**
	 * Whether the database is loaded from a 'directory location' rather than a 'filename'
	 */
	public boolean requiresDirectoryLocation() {
		return false;
	}

	/*
	 * Whether the connection requires a username and password
	 */
	public boolean requiresUserNamePassword() {
		return true;
	}

	public boolean requiresDatabaseName() {
		return true;
	}

	public boolean requiresFileLocation() {
		return false;
	}

	public String fileExtension() {
		return "";
	}

	/**
	 * Null means nothing is added. A non-null value goes after "?" at the very end of the URL,
	 * whatever its form.
	 */
	public String connectionProperties() {
		return null;
	}

	public String shutdownAttribute() {
		return "";
	}

	public boolean allowsConnectionWallet() {
		return false;
	}

	public boolean connectionStyleEmbeddedAvailable() {
		return true;
	}

	public boolean connectionStyleNetworkAvailable() {
		return false;
	}

	public boolean connectionStyleCloudAvailable() {
		return false;
	}

	public boolean connectionStyleSSHAvailable() {
		return false;
	}

	public boolean optionalUserNamePassword() {
		return true;
	}

	/**
	 * Null means no extra segment goes before the host prefix and host name.
	 */
	public String networkProtocolName() {
		return null;
	}

	/**
	 * Null means no extra segment goes before the directory or file location.
	 */
	public String embeddedProtocolName() {
		return null;
	}

	/**
	 * Empty means nothing is added. Otherwise it goes after "?" on host-and-port URLs only.
	 */
	public String getRequiredNetworkUrlProperties() {
		return "";
	}
	
}
