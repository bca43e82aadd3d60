package co.uk.torviro.testdataextractor.dataExtractor;

import co.uk.torviro.testdataextractor.dataExtractor.TargetWriters.DataExtractTargetWriter;
import co.uk.torviro.testdataextractor.dataTarget.DataExtractTarget;
import co.uk.torviro.testdataextractor.dataValueFormatter.DataValueFormat;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;

import java.io.IOException;
import java.sql.SQLException;

/**
 * A way of walking the source data from a starting table. The caller initialises it, starts it
 * from the starting table and its where clause, asks it to output anything it still holds, and then
 * finishes it.
 */
public interface TableDataTraversal {

    public void initialise(DataExtractTarget dataTarget, DatabaseInstance dbInstance, DataValueFormat dataValueFormatter,
            TraverserTableChecker tableChecker, DataExtractTargetWriter targetWriter);

    public void startDataTraverse(DbTable table, String useWhereClause) throws SQLException, IOException;

    public void outputDataCache();

    public void finish();
}
