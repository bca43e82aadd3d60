/*
 * Enables comment-on command building and table details for Oracle, and uses REMARK rather than
 * '--' as the comment marker.
 */
package co.uk.torviro.testdataextractor.DatabaseSystems.supportedDbFeatures;

import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSupportedFeatures;

public class DatabaseSupportedFeaturesOracle extends DatabaseSupportedFeatures {

	@Override
	public boolean canBuildCommentOnCmd(){
		return true;
	}

	@Override
	public boolean hasTableDetails() {
		return true;
	}

	@Override
	public String getSqlCommentCommand() {
		return "REMARK";
	}
}
