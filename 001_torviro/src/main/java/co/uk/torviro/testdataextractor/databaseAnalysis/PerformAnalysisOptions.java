package co.uk.torviro.testdataextractor.databaseAnalysis;

import co.uk.torviro.testdataextractor.databaseModelLinker.ModelLinkerHelper;
import co.uk.torviro.testdataextractor.databaseModels.DbColumn;
import co.uk.torviro.testdataextractor.databaseModels.DbColumnReference;
import co.uk.torviro.testdataextractor.databaseModels.DbForeignKey;
import co.uk.torviro.testdataextractor.databaseModels.DbMatchedColumns;
import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.databaseScanner.ObjectScanner;
import co.uk.torviro.testdataextractor.obfuscate.Obfuscate;
import co.uk.torviro.testdataextractor.obfuscate.ObfuscationOptions;
import co.uk.torviro.testdataextractor.obfuscate.SequenceTypeConfiguration.TableColumnNameObfuscationSequence;
import co.uk.torviro.testdataextractor.obfuscate.SimpleSchemaTableColumnName;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;
import co.uk.torviro.testdataextractor.project.ExtractionProjectInstance;
import co.uk.torviro.testdataextractor.project.LogicalForeignKey;
import co.uk.torviro.testdataextractor.project.StartingTableDetails;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the analysis steps the options ask for on one schema: table scan (with physical
 * attributes), logical foreign keys, static tables, starting table and the columns to obfuscate.
 * Results are handed to the project.
 */
public class PerformAnalysisOptions {

  /**
   * Table names that usually hold the main entity of a data model, tried first for the starting
   * table when names have priority.
   */
  private static final List<String> PRIORITY_TABLE_NAMES = Arrays.asList("CUSTOMER", "CLIENT", "ACCOUNT",
          "PERSON", "USER", "MEMBER", "EMPLOYEE");

  private final AnalysisOptions           options;
  private final ExtractionProjectInstance project;

  public PerformAnalysisOptions(AnalysisOptions options, ExtractionProjectInstance project) {
    this.options = options;
    this.project = project;
  }

  /**
   * Scans the schema's tables (columns, keys, indexes). The tables are not added to the model.
   */
  public List<DbTable> performTableScan(DbSchema schema, DatabaseInstance dbInstance) throws SQLException {
    return new ObjectScanner().scanAllTablesInSchema(schema, dbInstance);
  }

  public void performRequiredAnalysisSteps(DatabaseInstance dbInstance, DbSchema schema, String tableName) throws Exception {
    if (options.rescanTables() || schema.getSchemaTables().isEmpty()) {
      List<DbTable> tables = performTableScan(schema, dbInstance);
      project.addTables(tables, dbInstance);
      project.applyLogicalForeignKeys();
    }
    ModelLinkerHelper.buildAllLinks(project.getSourceDatabaseInstances());
    List<DbTable> tables = tableName == null ? tablesToAnalyse(schema) : List.of(schema.findTable(tableName));

    if (options.getTableAnalysisOptions().isObtainTablePhysicalAttributes()) {
      for (DbTable t : tables) {
        t.setPhysicalAttributes(dbInstance.getTablePhysicalAttributes(t));
      }
    }
    if (options.isAnalyseLogicalFKs()) {
      project.addLogicalKeysToProject(findLogicalForeignKeys(dbInstance, schema, tables));
      project.applyLogicalForeignKeys();
      ModelLinkerHelper.buildAllLinks(project.getSourceDatabaseInstances());
    }
    if (options.isStaticTableAnalysis()) {
      project.addStaticTableList(findStaticTables(dbInstance, tables));
    }
    if (options.getStartingTableAnalysisOptions().isDoStartingTableAnalysis()) {
      pickStartingTable(dbInstance, tables);
    }
    if (options.getObfuscationOptions().isPerformColumnMappingAnalysis()) {
      identifyObfuscationColumns(dbInstance, tables);
    }
  }

  /**
   * The schema's tables, narrowed by the name patterns when they are set.
   */
  private List<DbTable> tablesToAnalyse(DbSchema schema) {
    String keep = options.getTableAnalysisOptions().getTableNamePattern();
    String stop = options.getTableAnalysisOptions().getStopAtTableNamePattern();
    List<DbTable> tables = new ArrayList<>();
    for (DbTable t : schema.getSchemaTables()) {
      if ((keep == null || keep.isEmpty() || t.getTableName().matches(keep))
              && (stop == null || stop.isEmpty() || !t.getTableName().matches(stop))) {
        tables.add(t);
      }
    }
    return tables;
  }

  /**
   * A column that no key covers yet is taken as referring to another table when that table has a
   * single-column primary key and the column is named like it: the same name as the key column
   * (other than a bare "ID"), or the table name followed by the key column name, with or without
   * "_". The types must be alike (both numeric or both text).
   */
  private List<LogicalForeignKey> findLogicalForeignKeys(DatabaseInstance dbInstance, DbSchema schema, List<DbTable> tables) {
    List<LogicalForeignKey> found = new ArrayList<>();
    List<DatabaseInstance> instances = new ArrayList<>();
    instances.add(dbInstance);
    if (options.getLogicalKeyOptions().isCheckOtherDatabases()) {
      project.getSourceDatabaseInstances().stream().filter(d -> d != dbInstance).forEach(instances::add);
    }
    List<DbTable> targets = new ArrayList<>();
    for (DatabaseInstance di : instances) {
      for (DbSchema s : di.getSchemaList()) {
        boolean otherSchema = di != dbInstance || s != schema;
        if (!otherSchema || options.getLogicalKeyOptions().isCheckAgainstOtherSchemas()
                || (di != dbInstance && !options.getLogicalKeyOptions().isStayWithinSchema())) {
          targets.addAll(s.getSchemaTables());
        }
      }
    }
    List<LogicalForeignKey> existing = project.getProjectDetails().getLogicalForeignKeys(dbInstance.getSourceDbConnectionDets());
    for (DbTable table : tables) {
      for (DbColumn col : table.getColumns()) {
        if (isKeyColumn(table, col.getColumnName())) {
          continue;
        }
        for (DbTable target : targets) {
          DbColumn pkCol = singlePKColumn(target);
          if (target == table || pkCol == null || !sameTypeFamily(col, pkCol) || !namesMatch(col.getColumnName(), target, pkCol)) {
            continue;
          }
          String keyName = "LFK_" + table.getTableName() + "_" + col.getColumnName();
          if (!alreadyKnown(existing, found, table, keyName)) {
            LogicalForeignKey lfk = new LogicalForeignKey(dbInstance.getInstanceName(), keyName, table.getSchemaName(),
                    table.getTableName(), target.getSchemaName(), target.getTableName());
            lfk.addColumnPair(col.getColumnName(), pkCol.getColumnName());
            found.add(lfk);
          }
          break;
        }
      }
    }
    return found;
  }

  private static boolean alreadyKnown(List<LogicalForeignKey> existing, List<LogicalForeignKey> found, DbTable table, String keyName) {
    for (List<LogicalForeignKey> list : Arrays.asList(existing, found)) {
      for (LogicalForeignKey lfk : list) {
        if (keyName.equals(lfk.getKeyName()) && table.getTableName().equals(lfk.getFromTableName())
                && java.util.Objects.equals(table.getSchemaName(), lfk.getFromSchemaName())) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * True when the column is in the table's primary key or already in one of its foreign keys.
   */
  private static boolean isKeyColumn(DbTable table, String columnName) {
    if (isPkColumn(table, columnName)) {
      return true;
    }
    for (DbForeignKey fk : table.getForeignKeys()) {
      for (DbMatchedColumns mc : fk.getFkColumnList()) {
        if (mc.getLocalColumnName().equals(columnName)) {
          return true;
        }
      }
    }
    return false;
  }

  private static boolean isPkColumn(DbTable table, String columnName) {
    if (table.getPrimaryKey() != null) {
      for (DbColumnReference cr : table.getPrimaryKey().getPkColumnReferences()) {
        if (cr.getColumnName().equals(columnName)) {
          return true;
        }
      }
    }
    return false;
  }

  private static DbColumn singlePKColumn(DbTable table) {
    if (table.getPrimaryKey() == null || table.getPrimaryKey().getPkColumns().size() != 1) {
      return null;
    }
    return table.getPrimaryKey().getPkColumns().get(0);
  }

  private static boolean namesMatch(String columnName, DbTable target, DbColumn pkCol) {
    String col = columnName.toUpperCase();
    String pk = pkCol.getColumnName().toUpperCase();
    String tab = target.getTableName().toUpperCase();
    return (col.equals(pk) && !pk.equals("ID")) || col.equals(tab + "_" + pk) || col.equals(tab + pk);
  }

  private static boolean sameTypeFamily(DbColumn a, DbColumn b) {
    return isNumeric(a) == isNumeric(b);
  }

  private static boolean isNumeric(DbColumn c) {
    switch (c.getDataType().getSqlType()) {
      case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
      case Types.DECIMAL: case Types.NUMERIC: case Types.REAL: case Types.FLOAT: case Types.DOUBLE:
        return true;
      default:
        return false;
    }
  }

  /**
   * A static (reference) table has a primary key, is referred to by other tables, refers to no
   * table itself, and looks like a list of codes: its key is a single text column, or its name
   * says it holds types, statuses, codes or lookups.
   */
  private static ArrayList<IdentifiedStaticTable> findStaticTables(DatabaseInstance dbInstance, List<DbTable> tables) {
    ArrayList<IdentifiedStaticTable> found = new ArrayList<>();
    for (DbTable t : tables) {
      if (t.getPrimaryKey() != null && !t.hasAnyForeignKeys() && !t.getForeignKeyRefs().isEmpty()
              && ((singlePKColumn(t) != null && singlePKColumn(t).getDataType().isCharacterType())
                  || t.getTableName().toUpperCase().matches(".*(TYPE|STATUS|CODE|LOOKUP).*"))) {
        found.add(new IdentifiedStaticTable(dbInstance, t));
      }
    }
    return found;
  }

  /**
   * Chooses the starting table when none is set yet: among tables that are not static, the one
   * referred to by the most foreign keys; with name priority, a table with a typical entity name
   * wins if there is one.
   */
  private void pickStartingTable(DatabaseInstance dbInstance, List<DbTable> tables) {
    StartingTableDetails current = project.getStartingTableDetails();
    if (current.getTableName() != null && !current.getTableName().isEmpty()) {
      return;
    }
    List<String> staticNames = new ArrayList<>();
    findStaticTables(dbInstance, tables).forEach(ist -> staticNames.add(ist.staticTable.getTableName()));
    DbTable best = null;
    for (DbTable t : tables) {
      if (staticNames.contains(t.getTableName())) {
        continue;
      }
      if (best == null || rank(t) > rank(best)) {
        best = t;
      }
    }
    if (best != null) {
      StartingTableDetails std = new StartingTableDetails();
      std.setDatabaseInstanceName(dbInstance.getInstanceName());
      std.setSchema(best.getSchemaName());
      std.setTableName(best.getTableName());
      project.setStartingTableDetails(std);
    }
  }

  private int rank(DbTable t) {
    int r = t.getForeignKeyRefs().size();
    if (options.getStartingTableAnalysisOptions().isPickTableNamesAsPriority()) {
      String name = t.getTableName().toUpperCase();
      for (String p : PRIORITY_TABLE_NAMES) {
        if (name.equals(p) || name.equals(p + "S")) {
          r += 10000;
        }
      }
    }
    return r;
  }

  /**
   * Each column the obfuscation checker recognises gets a sequence in the project's obfuscation
   * options, unless that column already has one.
   */
  private void identifyObfuscationColumns(DatabaseInstance dbInstance, List<DbTable> tables) {
    ObfuscationOptions identifyOptions = options.getObfuscationOptions();
    ObfuscationOptions projectOptions = project.getProjectDetails().getProjectObfuscationOptions();
    for (DbTable t : tables) {
      for (DbColumn c : t.getColumns()) {
        SimpleSchemaTableColumnName name = new SimpleSchemaTableColumnName(dbInstance.getInstanceName(), t.getSchemaName(),
                t.getTableName(), c.getColumnName(), isNumeric(c) ? SimpleSchemaTableColumnName.DomainTypeInteger : SimpleSchemaTableColumnName.DomainTypeString);
        boolean isPk = isPkColumn(t, c.getColumnName());
        TableColumnNameObfuscationSequence seq = isPk ? Obfuscate.identifyPkColumnObfuscationMapping(name, identifyOptions)
                : Obfuscate.identifyColumnObfuscationMapping(name, identifyOptions);
        if (seq != null && !isConfigured(projectOptions, t, c)) {
          projectOptions.addTableColumnSequences(seq);
        }
      }
    }
  }

  private static boolean isConfigured(ObfuscationOptions projectOptions, DbTable t, DbColumn c) {
    for (TableColumnNameObfuscationSequence s : projectOptions.getTableColumnSequences()) {
      if (t.getTableName().equals(s.tableName) && c.getColumnName().equals(s.columnName)
              && java.util.Objects.equals(t.getSchemaName(), s.schemaName)) {
        return true;
      }
    }
    return false;
  }
}
