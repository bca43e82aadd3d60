/*
 * Keeps the database instance, the target feature set and the create options given to its
 * constructor. buildDatabaseDDL returns an empty string, so callers receive no statement text from
 * it.
 */
package co.uk.torviro.testdataextractor.DDL;

import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSupportedFeatures;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;

/**
 * Class that builds extended information about a database into DDL.
 */
public class DatabaseDDL {
    private final DatabaseInstance dbInstance;

    private final CreateTableOptions createOptions;

    private final DatabaseSupportedFeatures dsf;

    public DatabaseDDL(DatabaseInstance dbInstance, DatabaseSupportedFeatures dsf, CreateTableOptions createOptions){
        this.dbInstance = dbInstance;
        this.createOptions = createOptions;
        this.dsf = dsf;
    }

    public String buildDatabaseDDL(){
        return "";
    }

}
