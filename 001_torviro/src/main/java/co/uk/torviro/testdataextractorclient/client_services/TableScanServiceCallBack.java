/*
 * Receives the result of a table scan: the scanned tables with their database instance on success,
 * or a bare failure notice.
 */
package co.uk.torviro.testdataextractorclient.client_services;

import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;

import java.util.List;

public interface TableScanServiceCallBack {

    public abstract void tableScanSucceeded(List< DbTable> tableList, DatabaseInstance dBInstance);

    public abstract void tableScanFailed();

}
