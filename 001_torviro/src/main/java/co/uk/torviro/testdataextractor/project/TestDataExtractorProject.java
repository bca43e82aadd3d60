/*
 * Holds everything saved in a project file, with per-connection lists keyed by the instance name
 * DatabaseInstanceFactory builds from the connection details. Connections and lists are stored
 * apart: each ConnectionObjectLists entry points back to a connection only through that name, so
 * changing a connection's type, host, directory or database changes its key.
 * replaceDatabaseDetails renames the lists to follow an edited connection and
 * removeDatabaseDetails drops them with it. The per-connection getters create an empty entry on
 * first use, and that entry is then saved with the project.
 */
package co.uk.torviro.testdataextractor.project;

import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionDetails;
import co.uk.torviro.testdataextractor.dataExtractor.ExtractorOptions;
import co.uk.torviro.testdataextractor.databaseAnalysis.AnalysisOptions;
import co.uk.torviro.testdataextractor.databaseModels.DbForeignKey;
import co.uk.torviro.testdataextractor.databaseModels.SimpleTableName;
import co.uk.torviro.testdataextractor.obfuscate.ObfuscationOptions;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * The saved part of a project: its core details, the source connections, the analysis, extraction,
 * obfuscation and target options, the starting table, and per connection the static tables, the
 * logical foreign keys and the foreign keys disabled for traversal.
 */
@XmlRootElement(name = "TestDataExtractorProject")
public class TestDataExtractorProject {

  /**
   * The lists kept for one connection, found by the connection's instance name.
   */
  public static class ConnectionObjectLists {
    /**
     * Matched against buildInstanceName of a connection; an entry whose name no longer matches any
     * connection is never found again.
     */
    private String                        databaseInstanceName;
    private ArrayList<SimpleTableName>    staticTables = new ArrayList<>();
    private ArrayList<LogicalForeignKey>  logicalForeignKeys = new ArrayList<>();
    private ArrayList<String>             disabledForeignKeys = new ArrayList<>();

    public String getDatabaseInstanceName() {
      return databaseInstanceName;
    }

    public void setDatabaseInstanceName(String databaseInstanceName) {
      this.databaseInstanceName = databaseInstanceName;
    }

    @XmlElementWrapper(name = "staticTables")
    @XmlElement(name = "table")
    public List<SimpleTableName> getStaticTables() {
      return staticTables;
    }

    public void setStaticTables(List<SimpleTableName> staticTables) {
      // Like the other list setters, copies into a new ArrayList so the caller's list is not
      // shared; a null argument throws NullPointerException.
      this.staticTables = new ArrayList<>(staticTables);
    }

    @XmlElementWrapper(name = "logicalForeignKeys")
    @XmlElement(name = "logicalForeignKey")
    public List<LogicalForeignKey> getLogicalForeignKeys() {
      return logicalForeignKeys;
    }

    public void setLogicalForeignKeys(List<LogicalForeignKey> logicalForeignKeys) {
      this.logicalForeignKeys = new ArrayList<>(logicalForeignKeys);
    }

    /**
     * Each entry is "schema.table.keyName" of the table owning the key.
     */
    @XmlElementWrapper(name = "disabledForeignKeys")
    @XmlElement(name = "foreignKey")
    public List<String> getDisabledForeignKeys() {
      return disabledForeignKeys;
    }

    public void setDisabledForeignKeys(List<String> disabledForeignKeys) {
      this.disabledForeignKeys = new ArrayList<>(disabledForeignKeys);
    }
  }

  /**
   * Fields start as empty strings, empty lists and fresh option objects, so a new project has no
   * null parts until a setter stores one.
   */
  private String                                  projectName = "";
  private String                                  projectDescription = "";
  private String                                  createdBy = "";
  private ArrayList<DatabaseConnectionDetails>    databaseConnectionsList = new ArrayList<>();
  private ArrayList<ConnectionObjectLists>        connectionObjectLists = new ArrayList<>();
  private DataTargetOptions                       dataTargetDetails = new DataTargetOptions();
  private AnalysisOptions                         projectAnalaysisOptions = new AnalysisOptions();
  private ExtractorOptions                        projectExtractOptions = new ExtractorOptions();
  private ObfuscationOptions                      projectObfuscationOptions = new ObfuscationOptions();
  private StartingTableDetails                    startingTableDetails = new StartingTableDetails();

  public String getProjectName() {
    return projectName;
  }

  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  public String getProjectDescription() {
    return projectDescription;
  }

  public void setProjectDescription(String projectDescription) {
    this.projectDescription = projectDescription;
  }

  public String getCreatedBy() {
    return createdBy;
  }

  public void setCreatedBy(String createdBy) {
    this.createdBy = createdBy;
  }

  @XmlElementWrapper(name = "databaseConnections")
  @XmlElement(name = "databaseConnection")
  public List<DatabaseConnectionDetails> getDatabaseConnectionsList() {
    return databaseConnectionsList;
  }

  public void setDatabaseConnectionsList(List<DatabaseConnectionDetails> databaseConnectionsList) {
    this.databaseConnectionsList = new ArrayList<>(databaseConnectionsList);
  }

  @XmlElementWrapper(name = "connectionObjectLists")
  @XmlElement(name = "connectionObjects")
  public List<ConnectionObjectLists> getConnectionObjectLists() {
    return connectionObjectLists;
  }

  public void setConnectionObjectLists(List<ConnectionObjectLists> connectionObjectLists) {
    this.connectionObjectLists = new ArrayList<>(connectionObjectLists);
  }

  public void addNewDatabaseDetails(DatabaseConnectionDetails dbConnDets) {
    // Adds without checking for an equal connection already present, so duplicates can occur and
    // findConnection then returns the first.
    databaseConnectionsList.add(dbConnDets);
  }

  /**
   * Replaces the first connection equal to the original (same object, or same type, host,
   * database and user). Its lists move to the name of the new details.
   */
  public void replaceDatabaseDetails(DatabaseConnectionDetails originalDets, DatabaseConnectionDetails newDets) {
    int index = findConnection(originalDets);
    if (index >= 0) {
      DatabaseConnectionDetails current = databaseConnectionsList.get(index);
      // The lists are looked up from the current details before the replacement, since they are
      // still filed under the old name; looking them up afterwards would search under the new name
      // and miss them.
      ConnectionObjectLists lists = findObjectLists(current, false);
      // When the caller edited the stored object in place, it is already at the index and is not
      // set again.
      if (current != newDets) {
        databaseConnectionsList.set(index, newDets);
      }
      if (lists != null) {
        lists.setDatabaseInstanceName(DatabaseInstanceFactory.buildInstanceName(newDets));
      }
    }
  }

  /**
   * Removes the connection and the lists kept for it.
   */
  public void removeDatabaseDetails(DatabaseConnectionDetails dbConnDets) {
    int index = findConnection(dbConnDets);
    if (index >= 0) {
      // The lists are found from the stored connection, so this lookup has to happen before that
      // connection is removed; remove with an int index then drops the connection by position, not
      // by equality.
      ConnectionObjectLists lists = findObjectLists(databaseConnectionsList.get(index), false);
      connectionObjectLists.remove(lists);
      databaseConnectionsList.remove(index);
    }
  }

  private int findConnection(DatabaseConnectionDetails dets) {
    for (int i = 0; i < databaseConnectionsList.size(); i++) {
      // Identity is tested first and short-circuits isEqual; the first hit wins and -1 means none.
      if (databaseConnectionsList.get(i) == dets || databaseConnectionsList.get(i).isEqual(dets)) {
        return i;
      }
    }
    return -1;
  }

  private ConnectionObjectLists findObjectLists(DatabaseConnectionDetails dcd, boolean create) {
    // Two connections that build the same name share one lists entry.
    String name = DatabaseInstanceFactory.buildInstanceName(dcd);
    for (ConnectionObjectLists col : connectionObjectLists) {
      if (name.equals(col.getDatabaseInstanceName())) {
        return col;
      }
    }
    ConnectionObjectLists col = null;
    // Without create a missing entry gives null; with it a new empty entry named after the
    // connection is appended and returned.
    if (create) {
      col = new ConnectionObjectLists();
      col.setDatabaseInstanceName(name);
      connectionObjectLists.add(col);
    }
    return col;
  }

  public DataTargetOptions getDataTargetDetails() {
    return dataTargetDetails;
  }

  public void setDataTargetDetails(DataTargetOptions dataTargetDetails) {
    this.dataTargetDetails = dataTargetDetails;
  }

  public AnalysisOptions getProjectAnalaysisOptions() {
    return projectAnalaysisOptions;
  }

  public void setProjectAnalaysisOptions(AnalysisOptions projectAnalaysisOptions) {
    this.projectAnalaysisOptions = projectAnalaysisOptions;
  }

  public ExtractorOptions getProjectExtractOptions() {
    return projectExtractOptions;
  }

  public void setProjectExtractOptions(ExtractorOptions projectExtractOptions) {
    this.projectExtractOptions = projectExtractOptions;
  }

  /**
   * The options that steer the data traversal are the extractor options (include and exclude
   * lists, static tables, logical keys, following the starting column).
   */
  @XmlTransient
  public ExtractorOptions getDataTraversalOptions() {
    // Returns the same object as getProjectExtractOptions; being transient, the options are
    // written only once in the XML, and changes through either getter are seen by both.
    return projectExtractOptions;
  }

  public ObfuscationOptions getProjectObfuscationOptions() {
    return projectObfuscationOptions;
  }

  public void setProjectObfuscationOptions(ObfuscationOptions projectObfuscationOptions) {
    this.projectObfuscationOptions = projectObfuscationOptions;
  }

  public StartingTableDetails getStartingTableDetails() {
    return startingTableDetails;
  }

  public void setStartingTableDetails(StartingTableDetails startingTableDetails) {
    this.startingTableDetails = startingTableDetails;
  }

  /**
   * The live list of static tables for the connection.
   */
  public List<SimpleTableName> getStaticTableList(DatabaseConnectionDetails dcd) {
    // Never null, as a missing entry is created; items added to the returned list are saved with
    // the project.
    return findObjectLists(dcd, true).getStaticTables();
  }

  /**
   * A table already in the list is not added again.
   */
  public void addStaticTable(DatabaseConnectionDetails dcd, SimpleTableName table) {
    List<SimpleTableName> list = getStaticTableList(dcd);
    for (SimpleTableName t : list) {
      // Duplicates are judged by schema and table name through isSameTable, so adding the same
      // table twice leaves one entry.
      if (t.isSameTable(table.getSchemaName(), table.getTableName())) {
        return;
      }
    }
    list.add(table);
  }

  /**
   * The live list of logical foreign keys for the connection.
   */
  public List<LogicalForeignKey> getLogicalForeignKeys(DatabaseConnectionDetails dcd) {
    return findObjectLists(dcd, true).getLogicalForeignKeys();
  }

  public List<String> getDisabledForeignKeys(DatabaseConnectionDetails dcd) {
    return findObjectLists(dcd, true).getDisabledForeignKeys();
  }

  public static String disabledForeignKeyName(DbForeignKey fk) {
    // For schema dbo, table ORDERS and key FK_CUST this gives "dbo.ORDERS.FK_CUST"; a null schema
    // appears as "null". LogicalForeignKeyHelper compares this exact string against the disabled
    // list, so with a changed format saved entries would no longer match.
    return fk.getSourceTable().getSchemaName() + "." + fk.getSourceTable().getTableName() + "." + fk.getForeignKeyName();
  }

  public void addFKToDisabledList(DatabaseConnectionDetails dcd, DbForeignKey fk) {
    List<String> list = getDisabledForeignKeys(dcd);
    String name = disabledForeignKeyName(fk);
    // Checked so the list holds each key once, which lets the single remove in
    // removeFKFromDisabledList clear it.
    if (!list.contains(name)) {
      list.add(name);
    }
  }

  public void removeFKFromDisabledList(DatabaseConnectionDetails dcd, DbForeignKey fk) {
    // Removes the first equal string; a key not in the list leaves it unchanged.
    getDisabledForeignKeys(dcd).remove(disabledForeignKeyName(fk));
  }
}
