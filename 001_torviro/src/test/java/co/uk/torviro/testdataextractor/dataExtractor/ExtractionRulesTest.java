/*
 * Checks, through JUnit assertions, the rules that extraction depends on: a traversal checker that
 * reads a mutable ExtractorOptions, traversal caches that queue tables under the table they were
 * reached from, DDL builders driven by per-dialect feature sets, a value formatter that also
 * shapes the starting where clause, and a value replacement service set up from per-column
 * sequence settings. Each test builds its own in-memory model of tables, keys and columns. Several
 * tests change one options object step by step, so each assertion depends on the switches set
 * above it and the order of steps matters.
 */
package co.uk.torviro.testdataextractor.dataExtractor;

import co.uk.torviro.testdataextractor.DDL.CreateTableOptions;
import co.uk.torviro.testdataextractor.DDL.DDLBuilder;
import co.uk.torviro.testdataextractor.DDL.ForeignKeyDDL;
import co.uk.torviro.testdataextractor.DDL.TableComment;
import co.uk.torviro.testdataextractor.DDL.TableDDL;
import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSupportedFeatures;
import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSystemType;
import co.uk.torviro.testdataextractor.dataExtractor.cache.DbTraversalCache;
import co.uk.torviro.testdataextractor.dataExtractor.cache.TableTraversalCache;
import co.uk.torviro.testdataextractor.dataExtractor.cache.TableTraversalData;
import co.uk.torviro.testdataextractor.dataValueFormatter.DataValueFormat;
import co.uk.torviro.testdataextractor.databaseModels.DbColumn;
import co.uk.torviro.testdataextractor.databaseModels.DbColumnReference;
import co.uk.torviro.testdataextractor.databaseModels.DbDataType;
import co.uk.torviro.testdataextractor.databaseModels.DbForeignKey;
import co.uk.torviro.testdataextractor.databaseModels.DbForeignKeyReference;
import co.uk.torviro.testdataextractor.databaseModels.DbIndex;
import co.uk.torviro.testdataextractor.databaseModels.DbMatchedColumns;
import co.uk.torviro.testdataextractor.databaseModels.DbPrimaryKey;
import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.databaseModels.SimpleTableName;
import co.uk.torviro.testdataextractor.obfuscate.ObfuscationOptions;
import co.uk.torviro.testdataextractor.obfuscate.SequenceTypeConfiguration.ColumnSequenceConfigList;
import co.uk.torviro.testdataextractor.obfuscate.SequenceTypeConfiguration.TableColumnNameObfuscationSequence;
import co.uk.torviro.testdataextractor.obfuscate.SimpleSchemaTableColumnName;
import co.uk.torviro.testdataextractor.obfuscate.services.SimpleObfuscationService;
import co.uk.torviro.testdataextractor.project.StartingTableWhereClause;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Rules the extraction rests on: which keys and tables the traversal follows, the DDL written per
 * target dialect, how values and the starting where clause are formatted, and which values the
 * obfuscation service replaces.
 */
class ExtractionRulesTest {

    /**
     * Builds a column whose data type carries the type name, the JDBC type code, the size and the
     * scale, with order giving the column's position in its table.
     */
    private static DbColumn col(String name, int sqlType, String typeName, int size, int scale, boolean nullable, int order) {
        return new DbColumn(name, new DbDataType(typeName, sqlType, size, scale), nullable, "", order);
    }

    /**
     * One options object is changed in place while the same checker keeps being queried, and the
     * results follow each change, so the checker reads the options when asked rather than copying
     * them when it is built.
     */
    @Test
    void traversalCheckerAppliesKeysListsAndStaticTables() {
        ExtractorOptions options = new ExtractorOptions();
        TraverserTableChecker checker = new TraverserTableChecker(options);
        DbTable parent = new DbTable("S", "PARENT");
        DbTable child = new DbTable("S", "CHILD");
        // The final false marks a declared key, unlike LFK below, and linking the resolved PARENT
        // table with setForeignKeyTable is what lets the checker follow it.
        DbForeignKey fk = new DbForeignKey("FK1", child, "S", "PARENT", false);
        fk.setForeignKeyTable(parent);
        // The reference wraps the same key object, so disabling the key below also blocks
        // traversal through the reference.
        DbForeignKeyReference ref = new DbForeignKeyReference(fk);
        assertTrue(checker.isOkToTraverseForeignKey(fk));
        assertTrue(checker.isOkToTraverseForeignKeyReference(ref));
        // a key whose table is not in the model is not followed
        assertFalse(checker.isOkToTraverseForeignKey(new DbForeignKey("FK2", child, "S", "GONE", false)));

        fk.setDisabledForTraversal(true);
        assertFalse(checker.isOkToTraverseForeignKey(fk));
        assertFalse(checker.isOkToTraverseForeignKeyReference(ref));
        // Re-enabled so that fk can serve as the control case when logical keys are switched off.
        fk.setDisabledForTraversal(false);

        DbForeignKey logical = new DbForeignKey("LFK", child, "S", "PARENT", true);
        logical.setForeignKeyTable(parent);
        assertTrue(checker.isOkToTraverseForeignKey(logical));
        // Ignoring logical keys drops only keys built with the logical flag true, which is why fk,
        // a declared key, still passes right after.
        options.setIgnoreLogicalForeignKeys(true);
        assertFalse(checker.isOkToTraverseForeignKey(logical));
        assertTrue(checker.isOkToTraverseForeignKey(fk));

        // lists only count while their switch is on
        options.addTableToExtractFromList(new SimpleTableName("S", "PARENT"));
        options.addTableToIgnoreList(new SimpleTableName("S", "PARENT"));
        assertTrue(checker.isOkToTraverseTable(child));
        assertTrue(checker.isOkToTraverseTable(parent));
        // With the include switch on, only listed tables pass: CHILD is refused, and the reference
        // built on the CHILD key is refused with it.
        options.setOnlyExtractFromIncludeTables(true);
        assertFalse(checker.isOkToTraverseTable(child));
        assertFalse(checker.isOkToTraverseForeignKeyReference(ref));
        assertTrue(checker.isOkToTraverseTable(parent));
        // PARENT is on both lists, and once the exclude switch is also on it is refused, so
        // exclusion wins over inclusion.
        options.setUseExcludeTableList(true);
        assertFalse(checker.isOkToTraverseTable(parent));

        options.setOnlyExtractFromIncludeTables(false);
        options.setUseExcludeTableList(false);
        // Both list switches are off again, so only the static-table rule decides here; a static
        // table passes until excludeStaticTables is set.
        parent.setIsStaticTable();
        assertTrue(checker.isOkToTraverseTable(parent));
        options.setExcludeStaticTables(true);
        assertFalse(checker.isOkToTraverseTable(parent));

        // the options dialog hands over new switches with empty lists; the lists stay
        ExtractorOptions fromDialog = new ExtractorOptions();
        fromDialog.setUseExcludeTableList(true);
        // copyFrom takes the switches from a fresh object, so excludeStaticTables falls back to
        // false, but the include and ignore lists keep their single entry each instead of being
        // emptied.
        options.copyFrom(fromDialog);
        assertTrue(options.isUseExcludeTableList());
        assertFalse(options.isExcludeStaticTables());
        assertEquals(1, options.getTablesToIgnore().size());
        assertEquals(1, options.getTablesToExtractFrom().size());
    }

    /**
     * Both caches file queued tables under the source table, and two tables with identical where
     * clause text must both be kept rather than one replacing the other.
     */
    @Test
    void traversalCachesKeepEveryTableQueuedUnderItsSource() {
        DbTable customer = new DbTable(new DbSchema("SALES"), "CUSTOMER");
        DbTable address = new DbTable(new DbSchema("CRM"), "ADDRESS");
        DbTable contact = new DbTable(new DbSchema("CRM"), "CONTACT");
        // the rows related to a customer live in another schema, with the same where clause text
        DbTraversalCache dbCache = new DbTraversalCache();
        // The third argument is the table the rows were reached from, and the queued list is
        // looked up by that table.
        dbCache.addTableToTraverse(address, "CUSTOMER_ID = 1", customer);
        dbCache.addTableToTraverse(contact, "CUSTOMER_ID = 1", customer);
        assertNotNull(dbCache.getTableTraversalList(customer));
        // The list keeps insertion order.
        assertEquals(List.of(address, contact), dbCache.getTableTraversalList(customer).stream().map(TableTraversalData::getTable).toList());

        TableTraversalCache tableCache = new TableTraversalCache(customer);
        tableCache.addTableToTraverse(address, "CUSTOMER_ID = 1");
        tableCache.addTableToTraverse(contact, "CUSTOMER_ID = 1");
        // Queuing CONTACT a second time with the same clause adds nothing, so the list still holds
        // two entries.
        tableCache.addTableToTraverse(contact, "CUSTOMER_ID = 1");
        assertEquals(List.of(address, contact), tableCache.getTableTraversalList().stream().map(TableTraversalData::getTable).toList());
    }

    /**
     * Builds ORDERS with one column for each type family the DDL test checks, a one-column primary
     * key, and a key from CUST_REF to CUSTOMER.CUSTOMER_ID; CUSTOMER is only linked to the key and
     * is not itself returned.
     */
    private static DbTable buildOrders() {
        DbTable customer = new DbTable("S", "CUSTOMER");
        customer.addColumn(col("CUSTOMER_ID", Types.INTEGER, "INTEGER", 10, 0, false, 1));
        DbTable orders = new DbTable("S", "ORDERS");
        orders.addColumn(col("ORDER_ID", Types.INTEGER, "INTEGER", 10, 0, false, 1));
        orders.addColumn(col("CUST_REF", Types.INTEGER, "INTEGER", 10, 0, true, 2));
        orders.addColumn(col("NOTE", Types.VARCHAR, "VARCHAR", 40, 0, true, 3));
        orders.addColumn(col("AMOUNT", Types.NUMERIC, "NUMERIC", 10, 2, true, 4));
        orders.addColumn(col("PLACED", Types.TIMESTAMP, "TIMESTAMP", 26, 6, true, 5));
        // The CLOB is given Integer.MAX_VALUE as its size, and no dialect's expected DDL prints a
        // length for it.
        orders.addColumn(col("BODY", Types.CLOB, "CLOB", Integer.MAX_VALUE, 0, true, 6));
        DbPrimaryKey pk = new DbPrimaryKey("PK_ORDERS");
        pk.addColumnReference(new DbColumnReference("ORDER_ID"));
        orders.setPrimaryKey(pk);
        DbForeignKey fk = new DbForeignKey("FK_ORDER_CUST", orders, "S", "CUSTOMER", false);
        fk.addMatchedColumns(new DbMatchedColumns("CUST_REF", "CUSTOMER_ID"));
        fk.setForeignKeyTable(customer);
        orders.addForeignKey(fk);
        return orders;
    }

    private static DDLBuilder builder(DatabaseSystemType type, CreateTableOptions options) {
        // The feature set and the dialect type both come from the same type argument, so the same
        // options produce dialect-specific text.
        return new DDLBuilder(null, DatabaseSupportedFeatures.SupportedFeaturesFactory(type), options, type);
    }

    @Test
    void tableDdlFollowsTargetDialect() {
        DbTable orders = buildOrders();
        CreateTableOptions options = new CreateTableOptions();
        // Columns are joined by a comma followed by the platform line separator, so the expected
        // text is built with System.lineSeparator rather than a fixed newline.
        String nl = ", " + System.lineSeparator();
        // In PostgreSQL, NUMERIC keeps its (10,2), TIMESTAMP drops its size 26 and scale 6, only
        // non-nullable columns get a clause, and CLOB becomes TEXT; the table name has no schema
        // prefix while that option is off.
        assertEquals("CREATE TABLE ORDERS(ORDER_ID INTEGER NOT NULL" + nl + "CUST_REF INTEGER" + nl + "NOTE VARCHAR(40)" + nl
                + "AMOUNT NUMERIC(10,2)" + nl + "PLACED TIMESTAMP" + nl + "BODY TEXT)",
                builder(DatabaseSystemType.PostgresSql, options).createTableDDL(orders));
        // Oracle turns INTEGER of size 10 into NUMBER(10), VARCHAR into VARCHAR2 and NUMERIC into
        // NUMBER, and keeps CLOB.
        assertEquals("CREATE TABLE ORDERS(ORDER_ID NUMBER(10) NOT NULL" + nl + "CUST_REF NUMBER(10)" + nl + "NOTE VARCHAR2(40)" + nl
                + "AMOUNT NUMBER(10,2)" + nl + "PLACED TIMESTAMP" + nl + "BODY CLOB)",
                builder(DatabaseSystemType.oracleDB, options).createTableDDL(orders));
        String mysql = builder(DatabaseSystemType.mySqlDB, options).createTableDDL(orders);
        // Only the two remapped MySQL types are checked, and the full DDL is passed as the failure
        // message.
        assertTrue(mysql.contains("PLACED DATETIME") && mysql.contains("BODY LONGTEXT"), mysql);

        // With the schema switch on, constraint DDL prefixes S both to the altered table and to
        // the referenced table.
        options.setAddSchemaNameToObjects(true);
        DDLBuilder pg = builder(DatabaseSystemType.PostgresSql, options);
        assertEquals("alter table S.ORDERS add CONSTRAINT PK_ORDERS PRIMARY KEY (ORDER_ID)", pg.buildAlterTablePkConstraintDDL(orders));
        assertEquals(List.of("alter table S.ORDERS add CONSTRAINT FK_ORDER_CUST FOREIGN KEY (CUST_REF) REFERENCES S.CUSTOMER (CUSTOMER_ID)"),
                pg.buildAllFkConstraintAlterTableDDL(orders));

        // the index backing the primary key comes with the key, so only other indexes are created
        DbIndex pkIndex = new DbIndex("ORDERS_PKEY", true);
        pkIndex.addColumn(new DbColumnReference("ORDER_ID"));
        DbIndex placed = new DbIndex("IX_PLACED", false);
        placed.addColumn(new DbColumnReference("PLACED"));
        orders.addIndex(pkIndex);
        orders.addIndex(placed);
        // The unique index on the key column is skipped, and the expected statement shows that the
        // index name stays unqualified while the table carries its schema.
        assertEquals(List.of("create index IX_PLACED on S.ORDERS(PLACED)"), pg.buildTableIndexDDL(orders));

        // a dialect that can create constraints disabled disables the foreign keys as well as the key
        options.setAddSchemaNameToObjects(false);
        // The schema prefix is switched off first, so the SQLite statements below are unqualified.
        options.setBuildConstraintsDisabled(true);
        DDLBuilder sqlite = builder(DatabaseSystemType.Sqlite, options);
        assertTrue(sqlite.buildAlterTablePkConstraintDDL(orders).endsWith(" disable"));
        assertTrue(sqlite.buildAllFkConstraintAlterTableDDL(orders).get(0).endsWith(" disable"));
        assertFalse(builder(DatabaseSystemType.PostgresSql, options).buildAllFkConstraintAlterTableDDL(orders).get(0).endsWith(" disable"));
        // the disabled variant disables a key where the target can, whatever the options say
        CreateTableOptions enabled = new CreateTableOptions();
        DbForeignKey fk = orders.getForeignKeys().get(0);
        // With SQLite features the trailing disable appears under either options object, and with
        // PostgreSQL features it never does.
        assertTrue(new ForeignKeyDDL(DatabaseSupportedFeatures.SupportedFeaturesFactory(DatabaseSystemType.Sqlite), enabled)
                .buildFKDDLDisabled(fk).endsWith(") disable"));
        assertTrue(new ForeignKeyDDL(DatabaseSupportedFeatures.SupportedFeaturesFactory(DatabaseSystemType.Sqlite), options)
                .buildFKDDLDisabled(fk).endsWith(") disable"));
        assertTrue(new ForeignKeyDDL(DatabaseSupportedFeatures.SupportedFeaturesFactory(DatabaseSystemType.PostgresSql), enabled)
                .buildFKDDLDisabled(fk).endsWith(")"));
        // and the keys built disabled are enabled again one constraint clause after another
        DbForeignKey second = new DbForeignKey("FK_ORDER_CUST2", orders, "S", "CUSTOMER", false);
        second.addMatchedColumns(new DbMatchedColumns("CUST_REF", "CUSTOMER_ID"));
        second.setForeignKeyTable(fk.getForeignKeyTable());
        orders.addForeignKey(second);
        DatabaseSupportedFeatures sqliteFeatures = DatabaseSupportedFeatures.SupportedFeaturesFactory(DatabaseSystemType.Sqlite);
        TableDDL tableDDL = new TableDDL(null, sqliteFeatures, options, DatabaseSystemType.Sqlite, new TableComment(sqliteFeatures, options));
        // Both clauses share one ALTER TABLE, and each later clause starts on a new line led by a
        // space.
        assertEquals("ALTER TABLE ORDERS ENABLE CONSTRAINT FK_ORDER_CUST" + System.lineSeparator() + " ENABLE CONSTRAINT FK_ORDER_CUST2",
                tableDDL.buildAlterEnableConstraints(orders));

        // a copy of the options keeps every flag
        options.setUseCreateIfNotExists(true);
        // The flag is set after the earlier builders were made, and the copy constructor still
        // carries it over.
        assertTrue(new CreateTableOptions(options).isUseCreateIfNotExists());
    }

    /**
     * When a column is given, its declared type decides quoting; when the column is null, the Java
     * type of the value decides.
     */
    @Test
    void valuesAndStartingClauseAreFormattedAsSqlLiterals() {
        DataValueFormat format = new DataValueFormat();
        DbColumn text = col("NOTE", Types.VARCHAR, "VARCHAR", 40, 0, true, 1);
        DbColumn number = col("ID", Types.INTEGER, "INTEGER", 10, 0, true, 2);
        // Null yields the bare NULL keyword for both a text column and a numeric column.
        assertEquals("NULL", format.buildFormattedColumnValue(null, text));
        assertEquals("NULL", format.buildFormattedColumnValue(null, number));
        // Single quotes inside text are doubled.
        assertEquals("'O''Brien'", format.buildFormattedColumnValue("O'Brien", text));
        assertEquals("42", format.buildFormattedColumnValue(42, number));
        // An integer written to a VARCHAR column is quoted, because the column type decides, not
        // the value.
        assertEquals("'42'", format.buildFormattedColumnValue(42, text));
        // BigDecimal 1E+3 is written in plain notation as 1000, not in scientific form.
        assertEquals("1000", format.buildFormattedColumnValue(new BigDecimal("1E+3"), number));
        // Date and Timestamp appear as their toString inside quotes, so the Timestamp keeps a .0
        // fraction, while LocalDateTime is written with a space between date and time.
        assertEquals("'2024-03-01'", format.buildFormattedColumnValue(Date.valueOf("2024-03-01"), null));
        assertEquals("'2024-03-01 10:15:30.0'", format.buildFormattedColumnValue(Timestamp.valueOf("2024-03-01 10:15:30"), null));
        assertEquals("'2024-03-01 10:15:30'", format.buildFormattedColumnValue(LocalDateTime.of(2024, 3, 1, 10, 15, 30), null));
        // Bytes become a hex literal with two upper-case digits per byte: 10 gives 0A and -1 gives
        // FF.
        assertEquals("X'0AFF'", format.buildFormattedColumnValue(new byte[]{10, -1}, null));

        DbTable table = new DbTable("S", "T");
        table.addColumn(text);
        table.addColumn(number);
        StartingTableWhereClause clause = new StartingTableWhereClause();
        // A clause with no column set yields an empty string.
        assertEquals("", DataExtraction.buildStartingWhereClause(table, clause, format));
        clause.setColumnName("ID");
        clause.setComparisonFunction(">");
        clause.setComparisonValue("5");
        // ID is an INTEGER column, so the value 5 is written unquoted.
        assertEquals("ID > 5", DataExtraction.buildStartingWhereClause(table, clause, format));
        clause.setColumnName("NOTE");
        clause.setComparisonFunction("=");
        clause.setComparisonValue("it's");
        // For the VARCHAR column NOTE the typed value is quoted and its apostrophe doubled.
        assertEquals("NOTE = 'it''s'", DataExtraction.buildStartingWhereClause(table, clause, format));
        clause.setComparisonValue("'as typed'");
        // A value already wrapped in single quotes is kept as typed instead of being quoted again.
        assertEquals("NOTE = 'as typed'", DataExtraction.buildStartingWhereClause(table, clause, format));
    }

    /**
     * Only enabled sequences map a column, and a mapped column's replacement is stable for equal
     * inputs and differs between different inputs.
     */
    @Test
    void obfuscationReplacesOnlyEnabledColumnsAndKeepsNull() {
        ObfuscationOptions options = new ObfuscationOptions();
        // NAME uses a list-backed sequence and is enabled; CODE's sequence is disabled, so its
        // values must pass through unchanged.
        options.addTableColumnSequences(sequence("NAME", "SurnameFromFileList", "/ObfuscateFiles/SurnameList.txt", true));
        options.addTableColumnSequences(sequence("CODE", "IncrementingInteger", "0", false));
        SimpleObfuscationService service = new SimpleObfuscationService();
        service.initialise(options);
        SimpleSchemaTableColumnName name = new SimpleSchemaTableColumnName("db", "S", "T", "NAME");
        SimpleSchemaTableColumnName code = new SimpleSchemaTableColumnName("db", "S", "T", "CODE");
        assertTrue(service.isColumnMapped(name));
        assertFalse(service.isColumnMapped(code));
        // Null stays null even for a mapped column.
        assertNull(service.lookUpMappedDataValue(name, null));
        assertEquals("X1", service.lookUpMappedDataValue(code, "X1"));
        Object smith = service.lookUpMappedDataValue(name, "Smith");
        assertNotEquals("Smith", smith);
        assertNotEquals(smith, service.lookUpMappedDataValue(name, "Jones"));
        // Asking again with the same input returns the same replacement as before.
        assertEquals(smith, service.lookUpMappedDataValue(name, "Smith"));

        // copying another configuration list gives detached copies of its entries
        ColumnSequenceConfigList from = new ColumnSequenceConfigList();
        from.addTableColumnSequences(sequence("CITY", "IncrementingInteger", "0", true));
        List<TableColumnNameObfuscationSequence> copy = new ColumnSequenceConfigList().copyFrom(from);
        assertEquals(List.of("CITY"), copy.stream().map(c -> c.columnName).toList());
        // assertNotSame shows that copyFrom returns new entry objects, so setting fields on a copy
        // leaves the source entry as it was.
        assertNotSame(from.getSequenceConfigList().get(0), copy.get(0));
    }

    /**
     * Fills the public fields of a sequence setting for table S.T in database db; every call
     * targets that table, so only the column, sequence name, starting value and enabled flag
     * differ.
     */
    private static TableColumnNameObfuscationSequence sequence(String column, String sequenceName, String startingValue, boolean enabled) {
        TableColumnNameObfuscationSequence seq = new TableColumnNameObfuscationSequence();
        seq.databaseName = "db";
        seq.schemaName = "S";
        seq.tableName = "T";
        seq.columnName = column;
        seq.obfuscationSequenceName = sequenceName;
        seq.sequenceStartingValue = startingValue;
        seq.isEnabled = enabled;
        return seq;
    }
}
