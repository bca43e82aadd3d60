/*
 * Bundles a DbSchema, a DatabaseInstance and a GraphTabPane into one holder whose public fields
 * are unchecked and can be reassigned freely.
 */
package co.uk.torviro.testdataextractorclient.controls.datamodelgraph;

import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;

public class NetworkGraphDetails {
    public DbSchema schema;
    public DatabaseInstance dbInstance;
    public GraphTabPane graphTab;
}
