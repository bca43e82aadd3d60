/*
 * Receives the outcome of a schema request: a refreshed schema list with its DatabaseInstance, a
 * table list, or a failure notice that carries no error detail.
 */
package co.uk.torviro.testdataextractorclient.controls.dto;

import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;

import java.util.ArrayList;

public interface NewSchemaUpdatesCallback {
    public void refreshedSchemaListObtained(ArrayList<DbSchema> schemas, DatabaseInstance dbInstance);
    public void updateSchemaTableList(ArrayList<DbTable> tables);
    public void handleRequestFailure();
}
