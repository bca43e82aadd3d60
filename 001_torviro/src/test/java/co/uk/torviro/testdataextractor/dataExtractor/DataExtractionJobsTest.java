/*
 * Builds a small H2 file database in a temporary folder before each test and loads it as the
 * project's only source. Extractions then start from one order and write to an SQL file, an Excel
 * workbook, a PostgreSQL database, and an SQL file with column replacement on. Setup scans the
 * schema and its tables before it marks the static table, disables the invoice key and excludes
 * shipments. Each test reads its output back and compares row values: SQL inserts by regex, sheets
 * through the workbook reader and the database by query.
 */
package co.uk.torviro.testdataextractor.dataExtractor;

import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionDetails;
import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionStyle;
import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.SSHConnectionDetails;
import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSystemType;
import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.databaseModels.SimpleTableName;
import co.uk.torviro.testdataextractor.obfuscate.ObfuscationOptions;
import co.uk.torviro.testdataextractor.obfuscate.SequenceTypeConfiguration.TableColumnNameObfuscationSequence;
import co.uk.torviro.testdataextractor.project.DataTargetOptions;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;
import co.uk.torviro.testdataextractor.project.ExtractionProjectInstance;
import co.uk.torviro.testdataextractor.project.StartingTableDetails;
import co.uk.torviro.testdataextractor.project.StartingTableWhereClause;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Data extraction and obfuscation run through ExtractionProjectInstance as the UI
 * runs them, from an H2 database the test creates: orders reach their customer (whose country is
 * a static table), and their lines and notes (a table with no primary key) reach back to them;
 * invoices hang off a disabled key and shipments are on the exclude list.
 */
class DataExtractionJobsTest {

    /**
     * Run in order on one connection: the schema, then the tables in key order so each referenced
     * table exists, then the rows. Order 10 has three lines, two notes, an invoice and a shipment.
     * Order 12, of the second customer, has one line and one note. Order 11 has none.
     */
    private static final String[] SOURCE = {
        "CREATE SCHEMA XTRACT", "SET SCHEMA XTRACT",
        "CREATE TABLE COUNTRY (CODE VARCHAR(2) PRIMARY KEY, COUNTRY_NAME VARCHAR(40))",
        "CREATE TABLE CUSTOMER (CUSTOMER_ID INT PRIMARY KEY, SURNAME VARCHAR(40), COUNTRY_CODE VARCHAR(2),"
            + " CONSTRAINT FK_CUST_COUNTRY FOREIGN KEY (COUNTRY_CODE) REFERENCES COUNTRY(CODE))",
        "CREATE TABLE ORDERS (ORDER_ID INT PRIMARY KEY, CUST_REF INT NOT NULL, PLACED TIMESTAMP, NOTE VARCHAR(100),"
            + " CONSTRAINT FK_ORDER_CUST FOREIGN KEY (CUST_REF) REFERENCES CUSTOMER(CUSTOMER_ID))",
        "CREATE TABLE ORDER_LINE (LINE_ID INT PRIMARY KEY, ORDER_REF INT, PRODUCT VARCHAR(20),"
            + " CONSTRAINT FK_LINE_ORDER FOREIGN KEY (ORDER_REF) REFERENCES ORDERS(ORDER_ID))",
        "CREATE TABLE ORDER_NOTE (ORDER_REF INT, NOTE_TEXT VARCHAR(100),"
            + " CONSTRAINT FK_NOTE_ORDER FOREIGN KEY (ORDER_REF) REFERENCES ORDERS(ORDER_ID))",
        "CREATE TABLE INVOICE (INVOICE_ID INT PRIMARY KEY, ORDER_REF INT,"
            + " CONSTRAINT FK_INVOICE_ORDER FOREIGN KEY (ORDER_REF) REFERENCES ORDERS(ORDER_ID))",
        "CREATE TABLE SHIPMENT (SHIP_ID INT PRIMARY KEY, ORDER_REF INT,"
            + " CONSTRAINT FK_SHIP_ORDER FOREIGN KEY (ORDER_REF) REFERENCES ORDERS(ORDER_ID))",
        "INSERT INTO COUNTRY VALUES ('GB','United Kingdom'), ('FR','France')",
        "INSERT INTO CUSTOMER VALUES (1,'O''Neill','GB'), (2,'Martin','FR')",
        "INSERT INTO ORDERS VALUES (10,1,TIMESTAMP '2024-03-01 10:15:30',NULL), (11,1,NULL,'second'), (12,2,NULL,'other')",
        "INSERT INTO ORDER_LINE VALUES (100,10,'widget'), (101,10,'widget'), (102,10,'gadget'), (120,12,'widget')",
        "INSERT INTO ORDER_NOTE VALUES (10,'ring first'), (10,'leave at door'), (12,'fragile')",
        "INSERT INTO INVOICE VALUES (500,10)", "INSERT INTO SHIPMENT VALUES (700,10)"};

    /**
     * Each test gets a new folder, so it has its own H2 file and its own output files.
     */
    @TempDir
    Path dir;
    private ExtractionProjectInstance project;
    private DatabaseInstance source;

    @BeforeEach
    void buildSourceAndProject() throws Exception {
        // The file URL makes H2 create the database under the temporary folder. The project later
        // reaches the same file through the embedded connection details below.
        try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + dir.resolve("src"), "sa", "");
             Statement st = c.createStatement()) {
            for (String sql : SOURCE) {
                st.execute(sql);
            }
        }
        DatabaseConnectionDetails dcd = new DatabaseConnectionDetails();
        dcd.setDatabaseSystemType(DatabaseSystemType.H2);
        dcd.setConnectionStyle(DatabaseConnectionStyle.Embedded);
        dcd.setDatabaseDirectory(dir.resolve("src").toString());
        dcd.setUserName("sa");
        dcd.setPasswordEncypted("");
        dcd.setSshConnectionDetails(new SSHConnectionDetails());
        project = new ExtractionProjectInstance();
        // The returned instance identifies this source in every later project call.
        source = project.addNewDatabaseDetails(dcd);
        project.addSchemas(project.getDbSchemas(source), source);
        DbSchema schema = project.lookupSchema("XTRACT", source);
        project.addTables(project.performTableScan(schema, source), source);
        // COUNTRY is marked static, and with excludeStaticTables set below, the file tests expect
        // none of its rows.
        project.addStaticTableList(source, "XTRACT", "COUNTRY");
        project.initialiseAfterTablesLoaded();
        // With the invoice key disabled for traversal, the tests expect no INVOICE rows, although
        // invoice 500 points at order 10.
        project.addFKToDisabledList(source, disable("FK_INVOICE_ORDER", schema));
        // Shipments are excluded through the list that useExcludeTableList turns on below.
        project.addTableToIgnoreList(new SimpleTableName("XTRACT", "SHIPMENT"));

        // The options are built apart and copied into the project's own options object.
        ExtractorOptions options = new ExtractorOptions();
        options.setExcludeStaticTables(true);
        options.setUseExcludeTableList(true);
        project.getProjectExtractorOptions().copyFrom(options);

        // Extraction starts at ORDERS where ORDER_ID = 10; the comparison value is given as text.
        StartingTableDetails start = new StartingTableDetails();
        start.setDatabaseInstanceName(source.getInstanceName());
        start.setSchema("XTRACT");
        start.setTableName("ORDERS");
        StartingTableWhereClause where = new StartingTableWhereClause();
        where.setColumnName("ORDER_ID");
        where.setComparisonFunction("=");
        where.setComparisonValue("10");
        start.setWhereClauseDetails(where);
        project.setStartingTableDetails(start);
    }

    /**
     * Finds the named key in the scanned schema, flags it as not followed and returns it for the
     * project's disabled list.
     */
    private co.uk.torviro.testdataextractor.databaseModels.DbForeignKey disable(String fkName, DbSchema schema) {
        co.uk.torviro.testdataextractor.databaseModels.DbForeignKey fk = project.findForeignKey(fkName, source, schema);
        fk.setDisabledForTraversal(true);
        return fk;
    }

    @AfterEach
    void close() {
        // Releases the connections the project opened during the test.
        project.closeAllDatabaseConnections();
    }

    /**
     * Points the project at a file and runs the extraction, returning the path written. SQL output
     * uses MySQL syntax. Column names are written into every insert, which the inserts helper
     * needs.
     */
    private Path extractToFile(DataTargetOptions.FileFormatType format, String fileName, boolean createTables) throws Exception {
        DataTargetOptions target = new DataTargetOptions();
        target.setFileOutputFormatType(format);
        target.setFileTarget(dir.resolve(fileName).toFile());
        target.setSqlFormatDatabaseType(DatabaseSystemType.mySqlDB);
        // the UI always fills the database target, also for a file
        target.getDatabaseTarget().setDatabaseSystemType(DatabaseSystemType.H2);
        target.getTableDDLOptions().setCreateTables(createTables);
        target.getTableDDLOptions().setAddColumnNamesToValues(true);
        project.setDataTargetSystem(target);
        project.performDataExtraction();
        return dir.resolve(fileName);
    }

    /**
     * Collects the value list of every insert into the table, in file order. The column list in
     * brackets must be present, and each statement must sit on its own line ending in ");". The
     * space after the name keeps ORDERS from matching ORDER_LINE. For example, "INSERT INTO ORDERS
     * (ORDER_ID,CUST_REF) VALUES (10,1);" gives "10,1".
     */
    private static List<String> inserts(String sql, String table) {
        List<String> rows = new ArrayList<>();
        Matcher m = Pattern.compile("INSERT INTO " + table + " \\([^)]*\\) VALUES \\((.*)\\);").matcher(sql);
        while (m.find()) {
            rows.add(m.group(1));
        }
        return rows;
    }

    @Test
    void extractsFollowedRowsWithDdlIntoSqlFile() throws Exception {
        // Rows follow keys both ways from order 10: up to the customer it names, and down to the
        // lines and notes that name it. Order 11 of the same customer is not expected, so rows
        // reached upward are not followed back down.
        String sql = Files.readString(extractToFile(DataTargetOptions.FileFormatType.SQL, "extract.sql", true), StandardCharsets.UTF_8);

        assertEquals(List.of("10,1,'2024-03-01 10:15:30.0',NULL"), inserts(sql, "ORDERS"));
        assertEquals(List.of("1,'O''Neill','GB'"), inserts(sql, "CUSTOMER"));
        assertEquals(List.of("100,10,'widget'", "101,10,'widget'", "102,10,'gadget'"), inserts(sql, "ORDER_LINE"));
        assertEquals(List.of("10,'ring first'", "10,'leave at door'"), inserts(sql, "ORDER_NOTE"));
        // COUNTRY is empty as a static table, INVOICE through the disabled key, and SHIPMENT
        // through the exclude list.
        assertEquals(List.of(), inserts(sql, "COUNTRY"));
        assertEquals(List.of(), inserts(sql, "INVOICE"));
        assertEquals(List.of(), inserts(sql, "SHIPMENT"));
        // DDL in the chosen SQL dialect (MySQL), not the database target's, keys after the data
        assertTrue(sql.startsWith("# Generating DDL in format for database type: MySQL"), sql);
        assertTrue(sql.contains("CREATE TABLE ORDERS(ORDER_ID INTEGER NOT NULL"), sql);
        assertTrue(sql.contains("PLACED DATETIME"), sql);
        assertTrue(sql.indexOf("alter table ORDER_LINE add CONSTRAINT FK_LINE_ORDER FOREIGN KEY (ORDER_REF) REFERENCES ORDERS (ORDER_ID);")
                > sql.lastIndexOf("INSERT INTO"), sql);

        // constraints built disabled: no keys or indexes are added after the data either
        DataTargetOptions disabled = new DataTargetOptions();
        // Copies the current target and changes only the file and the disabled-constraint flag, so
        // table creation stays on.
        disabled.copyFrom(project.getDataTargetSystem());
        disabled.setFileTarget(dir.resolve("disabled.sql").toFile());
        disabled.getTableDDLOptions().setBuildConstraintsDisabled(true);
        project.setDataTargetSystem(disabled);
        project.performDataExtraction();
        sql = Files.readString(dir.resolve("disabled.sql"), StandardCharsets.UTF_8);
        assertTrue(sql.contains("CREATE TABLE ORDERS(") && sql.contains("INSERT INTO ORDERS"), sql);
        // Tables and data are still written; only the ALTER TABLE keys and the index statements
        // are absent.
        assertFalse(sql.contains("alter table") || sql.contains("create index"), sql);

        // left out, the starting table's rows are still followed
        project.getStartingTableDetails().setIgnoreStartingTableData(true);
        sql = Files.readString(extractToFile(DataTargetOptions.FileFormatType.SQL, "nostart.sql", false), StandardCharsets.UTF_8);
        assertEquals(List.of(), inserts(sql, "ORDERS"));
        assertEquals(3, inserts(sql, "ORDER_LINE").size());
        assertEquals(1, inserts(sql, "CUSTOMER").size());

        // a starting table with no foreign keys of its own still pulls in its child rows
        StartingTableDetails country = new StartingTableDetails();
        // Copied from the previous start, so the ignore flag set above has to be cleared. The "="
        // comparison is kept while the column and the value change.
        country.copyFrom(project.getStartingTableDetails());
        country.setIgnoreStartingTableData(false);
        country.setTableName("COUNTRY");
        country.getWhereClauseDetails().setColumnName("CODE");
        country.getWhereClauseDetails().setComparisonValue("FR");
        project.updateStartingTableDetails(country);
        sql = Files.readString(extractToFile(DataTargetOptions.FileFormatType.SQL, "country.sql", false), StandardCharsets.UTF_8);
        assertEquals(List.of("2,'Martin','FR'"), inserts(sql, "CUSTOMER"));
        assertEquals(List.of("120,12,'widget'"), inserts(sql, "ORDER_LINE"));
    }

    @Test
    void extractsIntoExcelFile() throws Exception {
        Path xlsx = extractToFile(DataTargetOptions.FileFormatType.Excel, "extract.xlsx", true);
        try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(xlsx.toFile()))) {
            Sheet lines = wb.getSheet("ORDER_LINE");
            assertEquals(3, lines.getLastRowNum());
            assertEquals("PRODUCT", lines.getRow(0).getCell(2).getStringCellValue());
            assertEquals(102.0, lines.getRow(3).getCell(0).getNumericCellValue());
            assertEquals("gadget", lines.getRow(3).getCell(2).getStringCellValue());
            // Two notes give last row 2.
            assertEquals(2, wb.getSheet("ORDER_NOTE").getLastRowNum());
            // The timestamp comes back as a date-time cell, not as text.
            assertEquals("2024-03-01T10:15:30", wb.getSheet("ORDERS").getRow(1).getCell(2).getLocalDateTimeCellValue().toString());
            // INVOICE still gets a sheet, but no data row, as its key is disabled.
            assertNull(wb.getSheet("INVOICE").getRow(1));
        }
    }

    @Test
    void extractsIntoPostgreSqlDatabase() throws Exception {
        // Server settings come from environment variables, with local defaults. The test needs a
        // reachable PostgreSQL server and fails at the first connection without one.
        String host = env("TEDEX_PG_HOST", "127.0.0.1");
        String port = env("TEDEX_PG_PORT", "55432");
        String db = env("TEDEX_PG_DATABASE", "tedex");
        String user = env("TEDEX_PG_USER", "tedex");
        String password = env("TEDEX_PG_PASSWORD", "tedex");
        String url = "jdbc:postgresql://" + host + ":" + port + "/" + db;
        try (Connection pg = DriverManager.getConnection(url, user, password); Statement st = pg.createStatement()) {
            // Drops the schema left by an earlier run, so the extraction creates it afresh.
            st.execute("DROP SCHEMA IF EXISTS xtract CASCADE");
        }
        DataTargetOptions target = new DataTargetOptions();
        // Writes into a database instead of a file; the DDL options make the extraction create the
        // schema and tables, with the schema name on each object.
        target.setTargetType(DataTargetOptions.DataTargetType.database);
        DatabaseConnectionDetails pgDets = target.getDatabaseTarget();
        pgDets.setDatabaseSystemType(DatabaseSystemType.PostgresSql);
        pgDets.setConnectionStyle(DatabaseConnectionStyle.Network);
        pgDets.setDatabaseHost(host);
        pgDets.setDatabasePort(port);
        pgDets.setDatabaseName(db);
        pgDets.setUserName(user);
        pgDets.setPasswordEncypted(password);
        target.getTableDDLOptions().setCreateSchema(true);
        target.getTableDDLOptions().setCreateTables(true);
        target.getTableDDLOptions().setAddSchemaNameToObjects(true);
        project.setDataTargetSystem(target);
        // the foreign key to the static country table needs its row in the target
        project.getProjectExtractorOptions().setExcludeStaticTables(false);
        project.performDataExtraction();

        try (Connection pg = DriverManager.getConnection(url, user, password); Statement st = pg.createStatement()) {
            // ORDER BY 1 sorts on the joined text. Sorting the notes descending puts "ring first"
            // before "leave at door".
            assertEquals("100:widget 101:widget 102:gadget", rows(st, "SELECT line_id || ':' || product FROM xtract.order_line ORDER BY 1"));
            assertEquals("ring first leave at door", rows(st, "SELECT note_text FROM xtract.order_note ORDER BY 1 DESC"));
            assertEquals("1:O'Neill", rows(st, "SELECT customer_id || ':' || surname FROM xtract.customer"));
            // PostgreSQL shows the timestamp without the ".0" fraction that the SQL file holds.
            assertEquals("10:2024-03-01 10:15:30", rows(st, "SELECT order_id || ':' || placed FROM xtract.orders"));
            // Only GB arrives: the static table is now included, but only the row the customer
            // refers to.
            assertEquals("GB", rows(st, "SELECT code FROM xtract.country"));
            // the key constraints were added after the data
            assertEquals("FOREIGN KEY (order_ref) REFERENCES xtract.orders(order_id)",
                    rows(st, "SELECT pg_get_constraintdef(oid) FROM pg_constraint WHERE conname = 'fk_line_order'"));
        }
    }

    /**
     * An unset and an empty variable both fall back to the default.
     */
    private static String env(String name, String fallback) {
        String value = System.getenv(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    /**
     * Joins the first column of every result row with single spaces.
     */
    private static String rows(Statement st, String sql) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                sb.append(sb.length() > 0 ? " " : "").append(rs.getString(1));
            }
        }
        return sb.toString();
    }

    @Test
    void replacesConfiguredColumnsConsistentlyAndPassesOthers() throws Exception {
        // Adds a replacement sequence for ORDER_LINE.PRODUCT that draws first names from a list;
        // the sequence's fields are set directly.
        ObfuscationOptions obfuscation = project.getProjectDetails().getProjectObfuscationOptions();
        TableColumnNameObfuscationSequence seq = new TableColumnNameObfuscationSequence();
        seq.databaseName = source.getInstanceName();
        seq.schemaName = "XTRACT";
        seq.tableName = "ORDER_LINE";
        seq.columnName = "PRODUCT";
        seq.obfuscationSequenceName = "FirstNameFromFileList";
        // Names the list resource the sequence reads its values from.
        seq.sequenceStartingValue = "/ObfuscateFiles/FirstNameList.txt";
        seq.isEnabled = true;
        obfuscation.addTableColumnSequences(seq);

        String sql = Files.readString(extractToFile(DataTargetOptions.FileFormatType.SQL, "obfuscated.sql", false), StandardCharsets.UTF_8);
        List<String> lines = inserts(sql, "ORDER_LINE");
        assertEquals(3, lines.size());
        // Compares the last column with its leading comma. The two "widget" rows must get the same
        // replacement and "gadget" a different one, so equal inputs map to equal outputs.
        String widget = lines.get(0).substring(lines.get(0).lastIndexOf(','));
        assertEquals(widget, lines.get(1).substring(lines.get(1).lastIndexOf(',')));
        assertNotEquals(widget, lines.get(2).substring(lines.get(2).lastIndexOf(',')));
        // No original product text may remain, while CUSTOMER, which has no sequence, passes
        // through unchanged.
        assertFalse(sql.contains("widget") || sql.contains("gadget"), sql);
        assertEquals(List.of("1,'O''Neill','GB'"), inserts(sql, "CUSTOMER"));

        // Setting the service type to none turns replacement off while the sequence stays
        // configured, and the original values return.
        obfuscation.setObfuscationServiceType(ObfuscationOptions.ObfuscationServiceTypes.none);
        sql = Files.readString(extractToFile(DataTargetOptions.FileFormatType.SQL, "plain.sql", false), StandardCharsets.UTF_8);
        assertEquals(List.of("100,10,'widget'", "101,10,'widget'", "102,10,'gadget'"), inserts(sql, "ORDER_LINE"));
    }
}
