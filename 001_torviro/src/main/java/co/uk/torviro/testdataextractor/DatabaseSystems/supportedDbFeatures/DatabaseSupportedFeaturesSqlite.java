/*
 * Describes SQLite SQL capabilities: schemas and comments are not supported, constraints may be
 * created disabled, and '--' is still given as the comment marker.
 */
package co.uk.torviro.testdataextractor.DatabaseSystems.supportedDbFeatures;

import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSupportedFeatures;

public class DatabaseSupportedFeaturesSqlite extends DatabaseSupportedFeatures {

	@Override
	public boolean supportsSchemas() {
		return false;
	}

    @Override
    public boolean createConstraintSupportsDisabled() {
        return true;
    }

	@Override
	public boolean commentsSupported() {
		return false;
	}

	@Override
	public String getSqlCommentCommand() {
		return "--";
	}
}
