package co.uk.torviro.testdataextractor.project;

import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionDetails;
import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionFactory;
import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSupportedFeatures;
import co.uk.torviro.testdataextractor.GlobalPreferences;
import co.uk.torviro.testdataextractor.databaseModels.DbColumn;
import co.uk.torviro.testdataextractor.databaseModels.DbColumnReference;
import co.uk.torviro.testdataextractor.databaseModels.DbDataType;
import co.uk.torviro.testdataextractor.databaseModels.DbForeignKey;
import co.uk.torviro.testdataextractor.databaseModels.DbIndex;
import co.uk.torviro.testdataextractor.databaseModels.DbMatchedColumns;
import co.uk.torviro.testdataextractor.databaseModels.DbModel;
import co.uk.torviro.testdataextractor.databaseModels.DbPrimaryKey;
import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.databaseModels.DbTablePhysicalAttribute;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One source database of the project: its connection details and connection factory, and the
 * model of its schemas and tables read from the JDBC metadata.
 */
public class DatabaseInstance {

  /**
   * Schemas that belong to the database system itself; left out when TedExIgnoreSystemUsers=Y.
   */
  private static final List<String> SYSTEM_SCHEMAS = Arrays.asList("INFORMATION_SCHEMA", "PG_CATALOG", "PG_TOAST",
          "SYS", "SYSTEM", "SYSCAT", "SYSCS_DIAG", "SYSCS_UTIL", "SYSFUN", "SYSIBM", "SYSPROC", "SYSSTAT",
          "SQLJ", "NULLID", "MYSQL", "PERFORMANCE_SCHEMA");

  private static final int QUICK_QUERY_ROWS = 100;

  private final String                      instanceName;
  private final DatabaseConnectionDetails   sourceDbConnectionDets;
  private final DatabaseConnectionFactory   connectionFactory;
  private final DbModel                     dbModel = new DbModel();
  private DbSchema                          preferredSchema;

  public DatabaseInstance(String instanceName, DatabaseConnectionDetails connectionDetails) {
    this.instanceName = instanceName;
    this.sourceDbConnectionDets = connectionDetails;
    this.connectionFactory = new DatabaseConnectionFactory(connectionDetails);
  }

  public String getInstanceName() {
    return instanceName;
  }

  public DatabaseConnectionDetails getSourceDbConnectionDets() {
    return sourceDbConnectionDets;
  }

  @Override
  public String toString() {
    return instanceName;
  }

  private DatabaseSupportedFeatures getFeatures() {
    return DatabaseSupportedFeatures.SupportedFeaturesFactory(sourceDbConnectionDets.getDatabaseSystemType());
  }

  private Connection getConnection() throws SQLException {
    Connection c = connectionFactory.getDatabaseConnection();
    if (c == null) {
      throw new SQLException("No connection to database " + instanceName);
    }
    return c;
  }

  public void closeDatabaseConnections() {
    connectionFactory.closeAllConnections();
  }

  /**
   * Only embedded databases that need it are shut down, so their data reaches the disc.
   */
  public void shutdownDatabase() {
    if (getFeatures().requiresShuttingDown()) {
      connectionFactory.shutDownDatabase();
    }
  }

  // ---- schemas ----

  /**
   * Reads the schema names (the catalogs, for systems that report schemas as catalogs). A system
   * without schemas, or one that reports none, gets the single dummy schema "NoSchema".
   */
  public List<DbSchema> buildSchemaList() throws SQLException {
    ArrayList<DbSchema> schemas = new ArrayList<>();
    DatabaseSupportedFeatures dsf = getFeatures();
    DatabaseMetaData md = getConnection().getMetaData();
    if (dsf.useGetCatalogForSchemas()) {
      try (ResultSet rs = md.getCatalogs()) {
        while (rs.next()) {
          addSchemaName(schemas, rs.getString("TABLE_CAT"));
        }
      }
    } else if (dsf.supportsSchemas()) {
      try (ResultSet rs = md.getSchemas()) {
        while (rs.next()) {
          addSchemaName(schemas, rs.getString("TABLE_SCHEM"));
        }
      }
    }
    if (schemas.isEmpty()) {
      schemas.add(new DbSchema(DbSchema.DummyName, true));
    }
    return schemas;
  }

  private void addSchemaName(List<DbSchema> schemas, String name) {
    if (name != null && !(GlobalPreferences.getIgnoreSystemUsers() && SYSTEM_SCHEMAS.contains(name.toUpperCase()))) {
      schemas.add(new DbSchema(name));
    }
  }

  /**
   * The live list; an ArrayList.
   */
  public List<DbSchema> getSchemaList() {
    return dbModel.getSchemaList();
  }

  /**
   * Replaces the model's schemas and chooses the preferred schema again.
   */
  public void setSchemaList(List<DbSchema> schemaList) {
    dbModel.setSchemaList(schemaList != null ? new ArrayList<>(schemaList) : null);
    preferredSchema = null;
  }

  public DbSchema lookupSchemaFromName(String schemaName) {
    return dbModel.lookupSchema(schemaName);
  }

  /**
   * The schema named in the connection details, else the system's default schema, else (where
   * schemas are catalogs) the database named in the details, else the connection's current
   * schema, else the only schema when there is just one; null when none of these is in the schema
   * list.
   */
  public DbSchema getPreferredSchema() {
    if (preferredSchema == null) {
      String name = sourceDbConnectionDets.getDatabaseSchema();
      if (name == null || name.isEmpty()) {
        name = getFeatures().defaultSchema();
      }
      if (name == null && usesCatalogs()) {
        name = sourceDbConnectionDets.getDatabaseName();
      }
      if (name == null) {
        name = currentSchema();
      }
      preferredSchema = name != null ? lookupSchemaFromName(name) : null;
      if (preferredSchema == null && getSchemaList().size() == 1) {
        preferredSchema = getSchemaList().get(0);
      }
    }
    return preferredSchema;
  }

  /**
   * The schema the connection works in (for instance public), or null when the driver can't tell.
   */
  private String currentSchema() {
    try {
      return getConnection().getSchema();
    } catch (SQLException | AbstractMethodError e) {
      return null;
    }
  }

  /**
   * The schema's name goes into the connection details too, which the project file keeps and
   * getPreferredSchema reads.
   */
  public void setPreferredSchema(DbSchema preferredSchema) {
    this.preferredSchema = preferredSchema;
    sourceDbConnectionDets.setDatabaseSchema(preferredSchema.getSchemaName());
  }

  // ---- model ----

  public DbModel getDbModel() {
    return dbModel;
  }

  public DbTable lookupTable(String schemaName, String tableName) {
    return dbModel.lookUpTable(schemaName, tableName);
  }

  /**
   * Adds the table to its schema, replacing a table of the same name.
   */
  public void addTable(DbTable table) {
    DbSchema schema = table.getSchema() != null ? table.getSchema() : lookupSchemaFromName(table.getSchemaName());
    if (schema != null) {
      DbTable existing = schema.findTable(table.getTableName());
      if (existing != null && existing != table) {
        schema.getSchemaTables().remove(existing);
      }
      table.setSchema(schema);
      schema.addTable(table);
    }
  }

  public void addTables(List<DbTable> tables) {
    tables.forEach(t -> addTable(t));
  }

  public DbForeignKey findForeignKey(String fkName, DbSchema schema) {
    for (DbTable t : schema.getSchemaTables()) {
      for (DbForeignKey fk : t.getForeignKeys()) {
        if (fk.getForeignKeyName().equals(fkName)) {
          return fk;
        }
      }
    }
    return null;
  }

  // ---- metadata ----

  private boolean usesCatalogs() {
    return getFeatures().useGetCatalogForSchemas();
  }

  private String catalogOf(String schemaName) {
    return usesCatalogs() && !DbSchema.DummyName.equals(schemaName) ? schemaName : null;
  }

  private String schemaOf(String schemaName) {
    return usesCatalogs() || schemaName == null || DbSchema.DummyName.equals(schemaName) ? null : schemaName;
  }

  /**
   * The schema's tables as new, unscanned table objects attached to the schema (which is not
   * changed). An ArrayList.
   */
  public List<DbTable> getDbTableList(DbSchema schema) throws SQLException {
    ArrayList<DbTable> tables = new ArrayList<>();
    DatabaseMetaData md = getConnection().getMetaData();
    try (ResultSet rs = md.getTables(catalogOf(schema.getSchemaName()), schemaOf(schema.getSchemaName()), "%", new String[]{"TABLE"})) {
      while (rs.next()) {
        DbTable t = new DbTable(schema, rs.getString("TABLE_NAME"));
        t.setTableType(rs.getString("TABLE_TYPE"));
        t.setTableComments(rs.getString("REMARKS"));
        tables.add(t);
      }
    }
    return tables;
  }

  private DbColumn buildColumn(ResultSet rs) throws SQLException {
    DbDataType type = new DbDataType(rs.getString("TYPE_NAME"), rs.getInt("DATA_TYPE"),
            rs.getInt("COLUMN_SIZE"), rs.getInt("DECIMAL_DIGITS"));
    return new DbColumn(rs.getString("COLUMN_NAME"), type,
            rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls, rs.getString("REMARKS"), rs.getInt("ORDINAL_POSITION"));
  }

  /**
   * The table's columns in column order. An ArrayList.
   */
  public List<DbColumn> getTableColumns(String schemaName, String tableName) throws SQLException {
    ArrayList<DbColumn> cols = new ArrayList<>();
    DatabaseMetaData md = getConnection().getMetaData();
    try (ResultSet rs = md.getColumns(catalogOf(schemaName), schemaOf(schemaName), tableName, "%")) {
      while (rs.next()) {
        // the table name is a pattern, so names with '_' can match other tables
        if (tableName.equals(rs.getString("TABLE_NAME"))) {
          cols.add(buildColumn(rs));
        }
      }
    }
    cols.sort((a, b) -> Integer.compare(a.getColumnOrder(), b.getColumnOrder()));
    return cols;
  }

  /**
   * Loads the columns of every listed table in one metadata call.
   */
  public void getAllSchemaTableColumns(DbSchema schema, ArrayList<DbTable> tableList) throws SQLException {
    Map<String, DbTable> byName = new LinkedHashMap<>();
    tableList.forEach(t -> byName.put(t.getTableName(), t));
    Map<String, List<DbColumn>> found = new LinkedHashMap<>();
    DatabaseMetaData md = getConnection().getMetaData();
    try (ResultSet rs = md.getColumns(catalogOf(schema.getSchemaName()), schemaOf(schema.getSchemaName()), "%", "%")) {
      while (rs.next()) {
        String tableName = rs.getString("TABLE_NAME");
        if (byName.containsKey(tableName)) {
          found.computeIfAbsent(tableName, k -> new ArrayList<>()).add(buildColumn(rs));
        }
      }
    }
    found.forEach((name, cols) -> {
      DbTable t = byName.get(name);
      if (t.getColumns().isEmpty()) {
        cols.sort((a, b) -> Integer.compare(a.getColumnOrder(), b.getColumnOrder()));
        t.addAllColumns(cols);
      }
    });
  }

  /**
   * The primary key with its columns in key order, or null when the table has none.
   */
  public DbPrimaryKey getTablePK(DbTable table) throws SQLException {
    PositionMap<String> cols = new PositionMap<>();
    String pkName = null;
    DatabaseMetaData md = getConnection().getMetaData();
    try (ResultSet rs = md.getPrimaryKeys(catalogOf(table.getSchemaName()), schemaOf(table.getSchemaName()), table.getTableName())) {
      while (rs.next()) {
        pkName = rs.getString("PK_NAME");
        cols.put(rs.getInt("KEY_SEQ"), rs.getString("COLUMN_NAME"));
      }
    }
    if (cols.isEmpty()) {
      return null;
    }
    DbPrimaryKey pk = new DbPrimaryKey(pkName != null ? pkName : "");
    cols.values().forEach(c -> pk.addColumnReference(new DbColumnReference(c)));
    return pk;
  }

  /**
   * Small ordered map from a 1-based position to a value.
   */
  private static class PositionMap<T> extends java.util.TreeMap<Integer, T> {
  }

  /**
   * The table's indexes, each with its columns in index order. Statistics rows are skipped.
   */
  public ArrayList<DbIndex> getTableIndexes(DbTable table) throws SQLException {
    Map<String, DbIndex> indexes = new LinkedHashMap<>();
    Map<String, PositionMap<String>> columns = new LinkedHashMap<>();
    DatabaseMetaData md = getConnection().getMetaData();
    try (ResultSet rs = md.getIndexInfo(catalogOf(table.getSchemaName()), schemaOf(table.getSchemaName()), table.getTableName(), false, true)) {
      while (rs.next()) {
        String name = rs.getString("INDEX_NAME");
        if (rs.getShort("TYPE") == DatabaseMetaData.tableIndexStatistic || name == null) {
          continue;
        }
        boolean unique = !rs.getBoolean("NON_UNIQUE");
        indexes.computeIfAbsent(name, n -> new DbIndex(n, unique));
        columns.computeIfAbsent(name, n -> new PositionMap<>()).put((int) rs.getShort("ORDINAL_POSITION"), rs.getString("COLUMN_NAME"));
      }
    }
    ArrayList<DbIndex> result = new ArrayList<>();
    indexes.forEach((name, idx) -> {
      columns.get(name).values().forEach(c -> {
        DbColumnReference cr = new DbColumnReference(c);
        cr.setReferencedColumn(table.getColumn(c));
        idx.addColumn(cr);
      });
      result.add(idx);
    });
    return result;
  }

  /**
   * The foreign keys the table declares, with their column pairs in key order. An ArrayList.
   */
  public List<DbForeignKey> extractFKs(DbTable table) throws SQLException {
    DatabaseMetaData md = getConnection().getMetaData();
    try (ResultSet rs = md.getImportedKeys(catalogOf(table.getSchemaName()), schemaOf(table.getSchemaName()), table.getTableName())) {
      return buildForeignKeys(rs, table, null);
    }
  }

  /**
   * Reads imported-key rows into keys; rows of other tables are looked up in tableByName when it
   * is given.
   */
  private ArrayList<DbForeignKey> buildForeignKeys(ResultSet rs, DbTable table, Map<String, DbTable> tableByName) throws SQLException {
    Map<String, DbForeignKey> keys = new LinkedHashMap<>();
    Map<String, PositionMap<DbMatchedColumns>> pairs = new LinkedHashMap<>();
    while (rs.next()) {
      DbTable source = table;
      if (tableByName != null) {
        source = tableByName.get(rs.getString("FKTABLE_NAME"));
        if (source == null) {
          continue;
        }
      }
      String fkName = rs.getString("FK_NAME");
      String targetSchema = usesCatalogs() ? rs.getString("PKTABLE_CAT") : rs.getString("PKTABLE_SCHEM");
      if (targetSchema == null) {
        targetSchema = source.getSchemaName();
      }
      String targetTable = rs.getString("PKTABLE_NAME");
      String key = source.getTableName() + "\u0000" + (fkName != null ? fkName : targetSchema + "." + targetTable);
      DbForeignKey fk = keys.get(key);
      if (fk == null) {
        fk = new DbForeignKey(fkName, source, targetSchema, targetTable, false);
        fk.setTargetPKName(rs.getString("PK_NAME"));
        keys.put(key, fk);
        pairs.put(key, new PositionMap<>());
      }
      pairs.get(key).put((int) rs.getShort("KEY_SEQ"), new DbMatchedColumns(rs.getString("FKCOLUMN_NAME"), rs.getString("PKCOLUMN_NAME")));
    }
    ArrayList<DbForeignKey> result = new ArrayList<>();
    keys.forEach((k, fk) -> {
      pairs.get(k).values().forEach(fk::addMatchedColumns);
      result.add(fk);
    });
    return result;
  }

  /**
   * Reads every foreign key of the schema in one call and adds each to its table. Returns false,
   * so the caller asks table by table, when the driver cannot list them for the whole schema.
   */
  public boolean extractAllSchemaTableFKs(DbSchema schema, ArrayList<DbTable> tableList) throws SQLException {
    Map<String, DbTable> byName = new LinkedHashMap<>();
    tableList.forEach(t -> byName.put(t.getTableName(), t));
    DatabaseMetaData md = getConnection().getMetaData();
    ArrayList<DbForeignKey> keys;
    try (ResultSet rs = md.getCrossReference(null, null, null, catalogOf(schema.getSchemaName()), schemaOf(schema.getSchemaName()), null)) {
      keys = buildForeignKeys(rs, null, byName);
    } catch (SQLException ex) {
      return false;
    }
    keys.forEach(fk -> fk.getSourceTable().addForeignKey(fk));
    return true;
  }

  /**
   * Indexes are read per table, so this always returns false.
   */
  public boolean extractAllSchemaTableIndexes(DbSchema schema, ArrayList<DbTable> tableList) {
    return false;
  }

  /**
   * Table details for display: the model's table, or a new one, with columns, keys, indexes and
   * physical attributes filled where still missing.
   */
  public DbTable getTableDetails(String schemaName, String tableName) throws SQLException {
    DbTable table = lookupTable(schemaName, tableName);
    if (table == null) {
      DbSchema schema = lookupSchemaFromName(schemaName);
      table = schema != null ? new DbTable(schema, tableName) : new DbTable(schemaName, tableName);
    }
    if (table.getColumns().isEmpty()) {
      table.addAllColumns(getTableColumns(table.getSchemaName(), table.getTableName()));
      table.setPrimaryKey(getTablePK(table));
      table.updatePKcolumns();
      getTableIndexes(table).forEach(table::addIndex);
      if (table.getForeignKeys().isEmpty()) {
        extractFKs(table).forEach(table::addForeignKey);
      }
    }
    if (table.getPhysicalAttributes().isEmpty()) {
      table.setPhysicalAttributes(getTablePhysicalAttributes(table));
    }
    return table;
  }

  /**
   * Table type, row count and, where the driver reports them, the table statistics.
   */
  public ArrayList<DbTablePhysicalAttribute> getTablePhysicalAttributes(DbTable table) throws SQLException {
    ArrayList<DbTablePhysicalAttribute> attributes = new ArrayList<>();
    if (table.getTableType() != null) {
      attributes.add(new DbTablePhysicalAttribute("Table type", table.getTableType()));
    }
    try (Statement st = getConnection().createStatement();
         ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM " + qualifiedName(table))) {
      if (rs.next()) {
        attributes.add(new DbTablePhysicalAttribute("Row count", Long.toString(rs.getLong(1))));
      }
    }
    DatabaseMetaData md = getConnection().getMetaData();
    try (ResultSet rs = md.getIndexInfo(catalogOf(table.getSchemaName()), schemaOf(table.getSchemaName()), table.getTableName(), false, true)) {
      while (rs.next()) {
        if (rs.getShort("TYPE") == DatabaseMetaData.tableIndexStatistic) {
          attributes.add(new DbTablePhysicalAttribute("Cardinality", Long.toString(rs.getLong("CARDINALITY"))));
          attributes.add(new DbTablePhysicalAttribute("Pages", Long.toString(rs.getLong("PAGES"))));
        }
      }
    }
    return attributes;
  }

  /**
   * The table's name for use in queries, with the schema unless it is the dummy schema; names
   * are quoted with the driver's identifier quote.
   */
  private String qualifiedName(DbTable table) throws SQLException {
    String quote = getConnection().getMetaData().getIdentifierQuoteString();
    quote = quote == null || quote.isBlank() ? "" : quote;
    String schema = table.getSchemaName();
    String name = quote + table.getTableName() + quote;
    return schema == null || DbSchema.DummyName.equals(schema) ? name : quote + schema + quote + "." + name;
  }

  // ---- queries ----

  /**
   * Runs a query on the shared connection. The caller closes the result set.
   */
  public ResultSet runqQuery(String query) throws SQLException {
    Statement st = getConnection().createStatement();
    st.closeOnCompletion();
    return st.executeQuery(query);
  }

  /**
   * The first rows of the table, all columns in column order.
   */
  public ResultSet getTableQuickQueryData(DbTable table) throws SQLException {
    Statement st = getConnection().createStatement();
    st.setMaxRows(QUICK_QUERY_ROWS);
    st.closeOnCompletion();
    return st.executeQuery("SELECT * FROM " + qualifiedName(table));
  }
}
