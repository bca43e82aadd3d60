package co.uk.torviro.testdataextractor.DatabaseSystems;

import co.uk.torviro.testdataextractor.DatabaseSystems.supportedDbFeatures.DatabaseSupportedFeaturesDerby;
import co.uk.torviro.testdataextractor.DatabaseSystems.supportedDbFeatures.DatabaseSupportedFeaturesH2;
import co.uk.torviro.testdataextractor.DatabaseSystems.supportedDbFeatures.DatabaseSupportedFeaturesHSQLDB;
import co.uk.torviro.testdataextractor.DatabaseSystems.supportedDbFeatures.DatabaseSupportedFeaturesMySql;
import co.uk.torviro.testdataextractor.DatabaseSystems.supportedDbFeatures.DatabaseSupportedFeaturesOracle;
import co.uk.torviro.testdataextractor.DatabaseSystems.supportedDbFeatures.DatabaseSupportedFeaturesOther;
import co.uk.torviro.testdataextractor.DatabaseSystems.supportedDbFeatures.DatabaseSupportedFeaturesPostgresSql;
import co.uk.torviro.testdataextractor.DatabaseSystems.supportedDbFeatures.DatabaseSupportedFeaturesRedshift;
import co.uk.torviro.testdataextractor.DatabaseSystems.supportedDbFeatures.DatabaseSupportedFeaturesSqlite;

import java.util.HashMap;

/**
 * Default capability flags that each per-database subclass overrides.
 */
public class DatabaseSupportedFeatures {

	/**
	 * Holds one instance per type, shared by every caller, so subclasses should keep no
	 * per-connection state.
	 */
	private static final HashMap<DatabaseSystemType, DatabaseSupportedFeatures> factoryList = new HashMap<>();

	/**
	 * Returns the cached instance for the type, building it on the first request. A type with no
	 * case is cached as null and keeps returning null. A null databaseType misses the map and then
	 * throws NullPointerException at the switch.
	 */
	public static DatabaseSupportedFeatures SupportedFeaturesFactory(DatabaseSystemType databaseType) {

		DatabaseSupportedFeatures dtm = factoryList.get(databaseType);
		if (dtm == null) {
			switch (databaseType) {
				case Sqlite:
					dtm = new DatabaseSupportedFeaturesSqlite();
					break;
				case oracleDB:
					dtm = new DatabaseSupportedFeaturesOracle();
					break;
				case mySqlDB:
					dtm = new DatabaseSupportedFeaturesMySql();
					break;
				case H2:
					dtm = new DatabaseSupportedFeaturesH2();
					break;
				case HSQLDB:
					dtm = new DatabaseSupportedFeaturesHSQLDB();
					break;
				case JavaDB:
					dtm = new DatabaseSupportedFeaturesDerby();
					break;
				case OtherDB:
					dtm = new DatabaseSupportedFeaturesOther();
					break;
				case PostgresSql:
					dtm = new DatabaseSupportedFeaturesPostgresSql();
					break;
				case Redshift:
					dtm = new DatabaseSupportedFeaturesRedshift();
					break;

				default:
					dtm = null;
			}
			// Stores null results too, so a later call for the same type skips the switch.
			factoryList.put(databaseType, dtm);
		}

		return dtm;
	}

	/*
	 * Some databases may also define other dictionary views to access the DDL from. If they don't they check for the features available
	 */
	public boolean hasDDLDictionaryViewsAvailable() {
		return false;
	}

	/*
	 * Check if comments are supported
	 */
	public boolean commentsSupported() {
		return true;
	}

	/*
	 * Some have attributes that can be used to build the comment and not a standard comments views
	 */
	public boolean canBuildCommentOnCmd() {
		return false;
	}

	/*
	 * Some databases bring back the comment as column remarks rather than as the table comment
	 */
	public boolean useCommentOnColumn() {
		return false;
	}

	/* True if the create schema supports optional 'IF NOT EXISTS' clause */
	public boolean createSchemaSupportsNotExists() {
		return false;
	}

	/*
	 * True if ADD CONSTRAINT supports optional 'IF NOT EXISTS' clause
	 */
	public boolean createConstraintSupportsNotExists() {
		return false;
	}

	/* True if the create table/view supports optional 'IF NOT EXISTS' clause */
	public boolean createTableSupportsNotExists() {
		return false;
	}

	/*
	 * True if ADD CONSTRAINT supports optional 'DISABLED' clause
	 */
	public boolean createConstraintSupportsDisabled() {
		return false;
	}

	/*
	 * True if ADD CONSTRAINT supports optional 'NOVALIDATE' clause
	 */
	public boolean createConstraintSupportsNoValidate() {
		return false;
	}

	public String getNoValidateKeyword() {
		return "NOVALIDATE";
	}
	
	/*
	 * Does the database support schema
	 */
	public boolean supportsSchemas() {
		return true;
	}

	/*
	 * Does the database support table statistics
	 */
	public boolean hasTableStatistics() {
		return false;
	}

	public boolean hasTableDetails() {
		return false;
	}

	/*
	 * Force using getCatalogs to filter the schemas, for databases whose schemas are brought back as catalogs
	 */
	public boolean useGetCatalogForSchemas() {
		return false;
	}

	public String getSqlCommentCommand() {
		return "";
	}

	/*
	 * Some embedded databases need shutting down to save data to disc
	 */
	public boolean requiresShuttingDown() {
		return false;
	}

	/**
	 * Null by default: no default schema name is supplied unless a subclass overrides this.
	 */
	public String defaultSchema() {
		return null;
	}

	public boolean supportsSetSchema() {
		return false;
	}
	
}
