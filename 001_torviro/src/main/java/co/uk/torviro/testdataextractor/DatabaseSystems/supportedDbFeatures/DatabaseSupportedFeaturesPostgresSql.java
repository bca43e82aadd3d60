/*
 * Describes PostgreSQL SQL capabilities: tables can be created with a not-exists check, lowercase
 * public is the default schema, and '--' marks comments.
 */
package co.uk.torviro.testdataextractor.DatabaseSystems.supportedDbFeatures;

import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSupportedFeatures;

public class DatabaseSupportedFeaturesPostgresSql extends DatabaseSupportedFeatures {

    @Override
    public boolean createTableSupportsNotExists() {
        return true;
    }

    @Override
    public String defaultSchema() { return "public"; }

    @Override
    public String getSqlCommentCommand() {
        return "--";
    }
}
