/*
 * Describes Derby SQL capabilities: comments are turned off though '--' is still given as the
 * marker, the database needs shutting down, and APP is the default schema, which can be set.
 */
package co.uk.torviro.testdataextractor.DatabaseSystems.supportedDbFeatures;

import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSupportedFeatures;

public class DatabaseSupportedFeaturesDerby extends DatabaseSupportedFeatures {

	@Override
	public boolean commentsSupported() {
		return false;
	}

	@Override
	public String getSqlCommentCommand() {
		return "--";
	}

	@Override
	public boolean requiresShuttingDown() { return true; }

	@Override
	public String defaultSchema() { return "APP"; }

	@Override
	public boolean supportsSetSchema() {
		return true;
	}
}
