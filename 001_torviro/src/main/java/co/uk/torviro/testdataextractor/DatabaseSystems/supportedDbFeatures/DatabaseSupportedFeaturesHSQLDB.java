/*
 * Changes only the SQL comment marker for HSQLDB, setting it to '--'.
 */
package co.uk.torviro.testdataextractor.DatabaseSystems.supportedDbFeatures;

import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSupportedFeatures;

public class DatabaseSupportedFeaturesHSQLDB extends DatabaseSupportedFeatures {

	@Override
	public String getSqlCommentCommand() {
		return "--";
	}
}
