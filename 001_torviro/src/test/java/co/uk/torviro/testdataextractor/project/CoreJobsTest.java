/*
 * Drives ExtractionProjectInstance through the jobs the UI starts: adding, editing and removing
 * databases, scanning tables, reading table details, running analysis and closing a project. The
 * databases are H2 and Derby files created under a JUnit temporary directory. The static helpers
 * details, addDatabase and scan copy the UI's order of calls, and the other test classes reuse
 * them. scan has to follow addDatabase because it works on the preferred schema that addDatabase
 * leaves set. SCHEMA_SQL is shared too: PostgresJobsTest runs the same statements on PostgreSQL,
 * and ProjectFileTest uses them for its saved project.
 */
package co.uk.torviro.testdataextractor.project;

import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionDetails;
import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionStyle;
import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.SSHConnectionDetails;
import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSystemType;
import co.uk.torviro.testdataextractor.DatabaseSystems.JdbcUrlBuilder;
import co.uk.torviro.testdataextractor.TestDataExtractor;
import co.uk.torviro.testdataextractor.databaseAnalysis.AnalysisOptions;
import co.uk.torviro.testdataextractor.databaseModels.DbForeignKey;
import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.databaseScanner.scannerOptions;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

import com.mysql.cj.conf.ConnectionUrl;
import com.mysql.cj.conf.DefaultPropertySet;
import com.mysql.cj.conf.PropertyDefinitions;
import com.mysql.cj.conf.PropertyKey;

import javafx.collections.ObservableList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The core jobs run through ExtractionProjectInstance as the UI runs them, on an embedded H2 (and
 * Derby) database each test creates: CUSTOMER &lt;- ORDERS -&gt; STATUS, and NOTES without a key.
 */
class CoreJobsTest {

    /**
     * JUnit makes a new directory for each test method and deletes it afterwards, so every test
     * builds its database files from nothing.
     */
    @TempDir
    Path dir;

    /**
     * The statements run in order. STATUS and CUSTOMER are created before ORDERS because its two
     * constraints reference them. The inserts follow the same parent-first order, so each ORDERS
     * row finds its parents. NOTES.CUSTOMER_ID has no constraint, and the analysis test expects a
     * logical key to be found from it to CUSTOMER. That leaves 2 customers, 1 order and 2 notes,
     * both notes for customer 1.
     */
    static final String[] SCHEMA_SQL = {
        "CREATE TABLE STATUS (STATUS_CODE VARCHAR(4) PRIMARY KEY, DESCRIPTION VARCHAR(40))",
        "CREATE TABLE CUSTOMER (ID INT PRIMARY KEY, FIRST_NAME VARCHAR(30), SURNAME VARCHAR(30))",
        "CREATE TABLE ORDERS (ORDER_ID INT PRIMARY KEY, CUST_REF INT NOT NULL, STATUS_CODE VARCHAR(4),"
        + " CONSTRAINT FK_ORD_CUST FOREIGN KEY (CUST_REF) REFERENCES CUSTOMER(ID),"
        + " CONSTRAINT FK_ORD_STATUS FOREIGN KEY (STATUS_CODE) REFERENCES STATUS(STATUS_CODE))",
        "CREATE INDEX IX_ORD_STATUS ON ORDERS(STATUS_CODE)",
        "CREATE TABLE NOTES (CUSTOMER_ID INT, NOTE_TEXT VARCHAR(100))",
        "INSERT INTO STATUS VALUES ('OPEN', 'Open order')",
        "INSERT INTO CUSTOMER VALUES (1, 'Ann', 'Smith')",
        "INSERT INTO CUSTOMER VALUES (2, 'Bob', 'Jones')",
        "INSERT INTO ORDERS VALUES (10, 1, 'OPEN')",
        "INSERT INTO NOTES VALUES (1, 'first')",
        "INSERT INTO NOTES VALUES (1, 'second')"
    };

    /**
     * Opens one connection per call and runs each statement in turn on a single Statement;
     * try-with-resources closes both even when a statement throws, and the first failing statement
     * stops the rest. Derby callers pass null user and password.
     */
    static void runSql(String url, String user, String password, String... sql) throws Exception {
        try (Connection c = DriverManager.getConnection(url, user, password); Statement st = c.createStatement()) {
            for (String s : sql) {
                st.execute(s);
            }
        }
    }

    /** Connection details as the UI's database form fills them. */
    static DatabaseConnectionDetails details(DatabaseSystemType type, String directory, String user, String password) {
        // Each call builds a new details object with its own SSH details, so tests that edit one
        // copy leave the others unchanged.
        DatabaseConnectionDetails dcd = new DatabaseConnectionDetails();
        dcd.setDatabaseSystemType(type);
        dcd.setDatabaseDirectory(directory);
        // the form fills in the default host, disabled, for embedded databases too
        dcd.setDatabaseHost("localhost");
        dcd.setUserName(user);
        dcd.setPasswordEncypted(password);
        dcd.setSshConnectionDetails(new SSHConnectionDetails());
        return dcd;
    }

    /**
     * Connecting to a jdbc:h2:file: URL creates the database at that path, and the schema is built
     * there before the details are returned. Call it only once per test: a second run on the same
     * path fails at the first CREATE TABLE. For the same reason, scanLinksKeysBothScanners calls
     * it once, outside its loop.
     */
    DatabaseConnectionDetails h2() throws Exception {
        String path = dir.resolve("h2db").toString();
        runSql("jdbc:h2:file:" + path, "sa", "secret", SCHEMA_SQL);
        return details(DatabaseSystemType.H2, path, "sa", "secret");
    }

    /** Adding a database as the UI does it: add the details, read the schemas, pick the preferred one. */
    static DatabaseInstance addDatabase(ExtractionProjectInstance epi, DatabaseConnectionDetails dcd) throws Exception {
        // Registers the details as a new instance, reads its schemas from the database and stores
        // them on the instance; the tests then expect PUBLIC as the preferred schema for H2 and
        // APP for Derby.
        DatabaseInstance dbi = epi.addNewDatabaseDetails(dcd);
        epi.addSchemas(epi.getDbSchemas(dbi), dbi);
        return dbi;
    }

    /** A table scan as TableScanService and ApplicationController.tableScanSucceeded do it. */
    static DbSchema scan(ExtractionProjectInstance epi, DatabaseInstance dbi) throws Exception {
        // The scan reads the preferred schema, so setting a different one before calling this
        // changes which schema is scanned.
        DbSchema schema = dbi.getPreferredSchema();
        List<DbTable> tables = epi.performTableScan(schema, dbi);
        epi.addTables(tables, dbi);
        // Logical keys and the project initialisation are applied only after addTables has put the
        // tables on the model. The later tests expect saved logical keys, disabled flags and the
        // starting table to come back only after this step.
        epi.applyLogicalForeignKeys();
        epi.initialiseAfterTablesLoaded();
        return schema;
    }

    @Test
    void addListSchemasEditAndRemoveDatabases() throws Exception {
        ExtractionProjectInstance epi = new ExtractionProjectInstance();
        // Adding a database is expected to mark the project modified and to set the data target's
        // SQL format to the database's type.
        DatabaseInstance h2 = addDatabase(epi, h2());
        assertEquals("PUBLIC", h2.getPreferredSchema().getSchemaName());
        assertTrue(epi.getSchemaNameList(h2.getInstanceName()).contains("INFORMATION_SCHEMA"));
        assertEquals(DatabaseSystemType.H2, epi.getDataTargetSystem().getSqlFormatDatabaseType());
        assertTrue(epi.isProjectModified());

        // a second embedded database: host and database name are empty for both
        String derbyPath = dir.resolve("derbydb").toString();
        // create=true makes Derby create the database on first connection; no credentials are
        // needed for an embedded Derby database.
        runSql("jdbc:derby:" + derbyPath + ";create=true", null, null, "CREATE TABLE T1 (A INT)");
        DatabaseConnectionDetails derbyDets = details(DatabaseSystemType.JavaDB, derbyPath, "", "");
        DatabaseInstance derby = addDatabase(epi, derbyDets);
        assertEquals("APP", derby.getPreferredSchema().getSchemaName());
        // The instance name is expected to be "Derby:", then the directory, then a trailing slash.
        assertEquals("Derby:" + derbyPath + "/", derby.getInstanceName());
        // Adding a second database leaves the target format as the first database set it.
        assertEquals(DatabaseSystemType.H2, epi.getDataTargetSystem().getSqlFormatDatabaseType());

        // edit: the UI hands over a fresh copy of the details
        DatabaseConnectionDetails original = details(null, "", "", "");
        // Neither original nor updated is the object the project holds, so updateDatabaseDetails
        // is expected to find the stored entry from the copy's values and apply the changed schema
        // to it.
        original.copyFrom(h2.getSourceDbConnectionDets());
        DatabaseConnectionDetails updated = details(null, "", "", "");
        updated.copyFrom(original);
        updated.setDatabaseSchema("INFORMATION_SCHEMA");
        epi.updateDatabaseDetails(original, updated);
        assertEquals("INFORMATION_SCHEMA", h2.getSourceDbConnectionDets().getDatabaseSchema());

        // remove the Derby one by a copy of its details: the H2 one must stay
        DatabaseConnectionDetails removed = details(null, "", "", "");
        removed.copyFrom(derbyDets);
        // Removal is also given a copy. Both embedded instances have an empty host and database
        // name, so the test checks that only the Derby entry goes and the H2 one stays.
        epi.removeDatabaseInstance(removed);
        assertEquals(List.of(h2.getInstanceName()), epi.getDatabaseNameList());
        assertEquals(1, epi.getProjectDetails().getDatabaseConnectionsList().size());
        epi.closeAllDatabaseConnections();
        // The Derby instance is no longer in the project, so its connections are closed and its
        // database shut down through the instance itself.
        derby.closeDatabaseConnections();
        derby.shutdownDatabase();

        // a MySQL server is reached with TLS wherever the server offers it
        DatabaseConnectionDetails mysql = details(DatabaseSystemType.mySqlDB, "", "app", "pw");
        mysql.setConnectionStyle(DatabaseConnectionStyle.Network);
        mysql.setDatabaseHost("db.example.com");
        mysql.setDatabasePort("3306");
        mysql.setDatabaseName("shop");
        // Builds the URL without connecting. The Connector/J URL parser and property set then read
        // the sslMode the driver would use, and the test expects PREFERRED. The URL is passed as
        // the failure message, so a failure shows it.
        String url = JdbcUrlBuilder.getInstance().buildURL(mysql);
        DefaultPropertySet driverSettings = new DefaultPropertySet();
        driverSettings.initializeProperties(ConnectionUrl.getConnectionUrlInstance(url, new Properties()).getMainHost().exposeAsProperties());
        assertEquals(PropertyDefinitions.SslMode.PREFERRED, driverSettings.getEnumProperty(PropertyKey.sslMode).getValue(), url);

        // the command line's temporary project holds its connection
        assertEquals("1521", TestDataExtractor.buildTempProj().getDatabaseConnectionsList().get(0).getDatabasePort());
    }

    @Test
    void scanLinksKeysBothScanners() throws Exception {
        DatabaseConnectionDetails dcd = h2();
        // Runs the whole add-and-scan once with each scanner mode, on a new project each time and
        // on the same H2 files.
        for (boolean individual : new boolean[]{false, true}) {
            // The option is a static field shared by every test, so the finally block puts it back
            // to false even when an assertion fails.
            scannerOptions.individualTableColumnScan = individual;
            ExtractionProjectInstance epi = new ExtractionProjectInstance();
            try {
                DatabaseInstance dbi = addDatabase(epi, dcd);
                scan(epi, dbi);
                DbTable orders = epi.lookupTable(dbi, "PUBLIC", "ORDERS");
                DbTable customer = epi.lookupTable(dbi, "PUBLIC", "CUSTOMER");
                // The column clause lists the columns in table order, joined by commas with no
                // spaces.
                assertEquals("ORDER_ID,CUST_REF,STATUS_CODE", orders.getColumnClause());
                assertEquals("ORDER_ID", orders.getPrimaryKey().getPkColumns().get(0).getColumnName());
                assertFalse(orders.getColumn("CUST_REF").isIsNullable());
                // Both physical keys of ORDERS have to be found whichever scanner runs; the
                // message names the mode that failed.
                assertEquals(2, orders.getForeignKeys().size(), "scan individual=" + individual);
                DbForeignKey fk = epi.findForeignKey("FK_ORD_CUST", dbi, dbi.getPreferredSchema());
                // The key has to link the same table objects that lookupTable returns: ORDERS as
                // source, CUSTOMER as target. CUSTOMER's first reference has to point back to that
                // same key object.
                assertSame(customer, fk.getForeignKeyTable());
                assertSame(orders, fk.getSourceTable());
                assertEquals("CUST_REF", fk.getFkColumnList().get(0).getLocalColumnName());
                assertEquals("ID", fk.getFkColumnList().get(0).getForeignColumnName());
                assertFalse(fk.isTargetIsExternal());
                assertSame(fk, customer.getForeignKeyRefs().get(0).getForeignKey());
                assertTrue(orders.getIndexes().stream().anyMatch(i -> i.getIndexName().equals("IX_ORD_STATUS")));
                // A table without a primary key gives null here, not an empty key.
                assertNull(epi.lookupTable(dbi, "PUBLIC", "NOTES").getPrimaryKey());
                assertTrue(epi.canDataExtractionBePerformed());
            } finally {
                scannerOptions.individualTableColumnScan = false;
                epi.closeAllDatabaseConnections();
            }
        }
    }

    @Test
    void tableDetailsAndQuickQuery() throws Exception {
        ExtractionProjectInstance epi = new ExtractionProjectInstance();
        DatabaseInstance dbi = addDatabase(epi, h2());
        // details before any scan: read on demand
        DbTable customer = epi.getTableDetails("PUBLIC", "CUSTOMER", dbi);
        assertEquals(3, customer.getColumns().size());
        // Column order counts from 1: SURNAME is the third column, so 3.
        assertEquals(3, customer.getColumn("SURNAME").getColumnOrder());
        // The type description uses H2's own type name for VARCHAR(30).
        assertEquals("CHARACTER VARYING(30)", customer.getColumn("SURNAME").getDataType().getSimpleDescription());
        assertTrue(customer.getPhysicalAttributes().stream()
                .anyMatch(a -> a.getAttributeName().equals("Row count") && a.getAttributeValue().equals("2")));
        ObservableList<ObservableList> rows = epi.doQuickTableQuery(customer, dbi);
        assertEquals(2, rows.size());
        // Each row comes back as a list of text values, so ID 1 is "1".
        assertEquals(List.of("1", "Ann", "Smith"), rows.get(0));
        epi.closeAllDatabaseConnections();
    }

    @Test
    void analysisFindsKeysStaticAndStartingTablesAndObfuscationColumns() throws Exception {
        ExtractionProjectInstance epi = new ExtractionProjectInstance();
        DatabaseInstance dbi = addDatabase(epi, h2());
        AnalysisOptions ao = new AnalysisOptions();
        ao.getTableAnalysisOptions().setObtainTablePhysicalAttributes(true);
        ao.getLogicalKeyOptions().setAnalyseLogicalFKs(true);
        ao.getStaticTableAnalysisOptions().setAnalyseStaticTables(true);
        ao.getStartingTableAnalysisOptions().setDoStartingTableAnalysis(true);
        ao.getObfuscationOptions().setPerformColumnMappingAnalysis(true);
        epi.setProjectAnalaysisOptions(ao);

        // Analysis runs on a project whose tables were never scanned; the third argument is null
        // here.
        epi.performTableAnalysis(dbi, dbi.getPreferredSchema(), null);

        DbTable notes = epi.lookupTable(dbi, "PUBLIC", "NOTES");
        // NOTES has no physical key, so its first key must be the logical one found from
        // CUSTOMER_ID.
        DbForeignKey lfk = notes.getForeignKeys().get(0);
        assertTrue(lfk.IsLogicalFK());
        assertSame(epi.lookupTable(dbi, "PUBLIC", "CUSTOMER"), lfk.getForeignKeyTable());
        DbTable status = epi.lookupTable(dbi, "PUBLIC", "STATUS");
        assertTrue(status.isIsStaticTable());
        assertTrue(epi.isTableStatic(status));
        assertFalse(status.getPhysicalAttributes().isEmpty());
        assertEquals("CUSTOMER", epi.getStartingTableDetails().getTableName());
        assertNotNull(epi.getStartingTableDetails().getStartingTable());
        assertTrue(epi.getProjectDetails().getProjectObfuscationOptions().getTableColumnSequences().stream()
                .anyMatch(s -> s.columnName.equals("FIRST_NAME") && s.tableName.equals("CUSTOMER")));

        // disabling a logical key is kept on the saved key and survives a rescan
        epi.addFKToDisabledList(dbi, lfk);
        assertTrue(epi.getProjectDetails().getLogicalForeignKeys(dbi.getSourceDbConnectionDets()).get(0).isIsDisabled());
        DbForeignKey physical = epi.findForeignKey("FK_ORD_CUST", dbi, dbi.getPreferredSchema());
        epi.addFKToDisabledList(dbi, physical);
        // The rescan builds new model objects. The checks below therefore look the tables and keys
        // up again instead of using lfk or physical, and expect both keys to come back disabled.
        scan(epi, dbi);
        assertTrue(epi.lookupTable(dbi, "PUBLIC", "NOTES").getForeignKeys().get(0).isDisabledForTraversal());
        assertTrue(epi.findForeignKey("FK_ORD_CUST", dbi, dbi.getPreferredSchema()).isDisabledForTraversal());
        // Re-enabling the rescanned logical key is expected to clear the flag on the saved key as
        // well.
        epi.removeFKFromDisabledList(dbi, epi.lookupTable(dbi, "PUBLIC", "NOTES").getForeignKeys().get(0));
        assertFalse(epi.getProjectDetails().getLogicalForeignKeys(dbi.getSourceDbConnectionDets()).get(0).isIsDisabled());
        epi.closeAllDatabaseConnections();
    }

    @Test
    void closeShutsDownEmbeddedDerby() throws Exception {
        String path = dir.resolve("derbyclose").toString();
        runSql("jdbc:derby:" + path + ";create=true", null, null, "CREATE TABLE T1 (A INT PRIMARY KEY)");
        ExtractionProjectInstance epi = new ExtractionProjectInstance();
        DatabaseInstance dbi = addDatabase(epi, details(DatabaseSystemType.JavaDB, path, "", ""));
        scan(epi, dbi);
        assertNotNull(epi.lookupTable(dbi, "APP", "T1"));
        // Derby keeps db.lck in the database directory while the database is open.
        assertTrue(new File(path, "db.lck").exists());
        // closeProject is expected to shut Derby down, which removes the lock file, and to leave
        // the project with no databases and not modified.
        epi.closeProject();
        // a database shut down cleanly leaves no lock file
        assertFalse(new File(path, "db.lck").exists());
        assertTrue(epi.getDatabaseNameList().isEmpty());
        assertFalse(epi.isProjectModified());
    }
}
