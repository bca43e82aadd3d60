/*
 * Keeps every base-class feature setting unchanged, overriding nothing.
 */
package co.uk.torviro.testdataextractor.DatabaseSystems.supportedDbFeatures;

import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSupportedFeatures;

public class DatabaseSupportedFeaturesOther extends DatabaseSupportedFeatures {
}
