/*
 * Describes H2 SQL capabilities: not-exists create forms for schemas and tables, constraints
 * created unchecked with the NOCHECK keyword, comment-on command building, table details, '--'
 * comments and PUBLIC as the default schema.
 */
package co.uk.torviro.testdataextractor.DatabaseSystems.supportedDbFeatures;

import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSupportedFeatures;

public class DatabaseSupportedFeaturesH2 extends DatabaseSupportedFeatures {

	@Override
	public boolean createSchemaSupportsNotExists() {
		return true;
	}

	@Override
	public boolean createConstraintSupportsNoValidate() {
		return true;
	}

	@Override
	public String getNoValidateKeyword() {
		return "NOCHECK";
	}

	@Override
	public boolean hasTableDetails() {
		return true;
	}

	@Override
	public boolean canBuildCommentOnCmd(){
		return true;
	}

	@Override
	public String getSqlCommentCommand() {
		return "--";
	}

	@Override
	public boolean createTableSupportsNotExists() {
		return true;
	}
	@Override
	public String defaultSchema() { return "PUBLIC";
	}
}
