/*
 * Marks MySQL schemas as read through catalogs, enables the column-comment and table-detail
 * options, and uses '#' as the SQL comment marker.
 */
package co.uk.torviro.testdataextractor.DatabaseSystems.supportedDbFeatures;

import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSupportedFeatures;

public class DatabaseSupportedFeaturesMySql extends DatabaseSupportedFeatures {

	@Override
	public boolean useGetCatalogForSchemas() {
		return true;
	}

	@Override
	public boolean useCommentOnColumn() {
		return true;
	}

	@Override
	public boolean hasTableDetails() {
		return true;
	}

	@Override
	public String getSqlCommentCommand() {
		return "#";
	}
}
