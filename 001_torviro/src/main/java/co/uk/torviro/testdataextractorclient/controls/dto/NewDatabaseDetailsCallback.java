/*
 * Callback for adding, replacing or removing database connection details. Adding also passes the
 * ProjectDatabaseDetailsListController involved, and updating pairs the existing
 * ProjectDatabaseDetail with new DatabaseConnectionDetails instead of taking two objects of one
 * type.
 */
package co.uk.torviro.testdataextractorclient.controls.dto;

import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionDetails;
import co.uk.torviro.testdataextractorclient.controls.ProjectDatabaseDetailsListController;

public interface NewDatabaseDetailsCallback {
    public void addDataBaseDetails(DatabaseConnectionDetails dbConnectionDetails, ProjectDatabaseDetailsListController controller);
    public void updateDatabaseDetails(ProjectDatabaseDetail oldDetails, DatabaseConnectionDetails newDetails);
    public void removeDatabaseDetails(DatabaseConnectionDetails connectionDetails);
}
