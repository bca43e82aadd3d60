/*
 * Overrides nothing, so Redshift uses the base-class feature settings unchanged.
 */
package co.uk.torviro.testdataextractor.DatabaseSystems.supportedDbFeatures;

import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSupportedFeatures;

public class DatabaseSupportedFeaturesRedshift extends DatabaseSupportedFeatures {
}
