package co.uk.torviro.testdataextractor.project;

import co.uk.torviro.testdataextractor.DDL.CreateTableOptions;
import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionDetails;
import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSystemType;

import java.io.File;

/**
 * Where the extracted data goes: a file in one of the formats, or a database; the SQL dialect for
 * SQL output and the table DDL options.
 */
public class DataTargetOptions {

  public enum DataTargetType { file, database }

  public enum FileFormatType { SQL, CSV, XML, Excel }

  private DataTargetType                  targetType = DataTargetType.file;
  private FileFormatType                  fileOutputFormatType = FileFormatType.SQL;
  private File                            fileTarget;
  private DatabaseSystemType              sqlFormatDatabaseType = DatabaseSystemType.OtherDB;
  private DatabaseConnectionDetails       databaseTarget = new DatabaseConnectionDetails();
  private CreateTableOptions              tableDDLOptions = new CreateTableOptions();

  public DataTargetType getTargetType() {
    return targetType;
  }

  public void setTargetType(DataTargetType targetType) {
    this.targetType = targetType;
  }

  public FileFormatType getFileOutputFormatType() {
    return fileOutputFormatType;
  }

  public void setFileOutputFormatType(FileFormatType fileOutputFormatType) {
    this.fileOutputFormatType = fileOutputFormatType;
  }

  public File getFileTarget() {
    return fileTarget;
  }

  public void setFileTarget(File fileTarget) {
    this.fileTarget = fileTarget;
  }

  public DatabaseSystemType getSqlFormatDatabaseType() {
    return sqlFormatDatabaseType;
  }

  public void setSqlFormatDatabaseType(DatabaseSystemType sqlFormatDatabaseType) {
    this.sqlFormatDatabaseType = sqlFormatDatabaseType;
  }

  public DatabaseConnectionDetails getDatabaseTarget() {
    return databaseTarget;
  }

  public void setDatabaseTarget(DatabaseConnectionDetails databaseTarget) {
    this.databaseTarget = databaseTarget;
  }

  public CreateTableOptions getTableDDLOptions() {
    return tableDDLOptions;
  }

  public void setTableDDLOptions(CreateTableOptions tableDDLOptions) {
    this.tableDDLOptions = tableDDLOptions;
  }

  /**
   * True when the table DDL is produced as SQL text: for a database target, where it is run, and
   * for an SQL file. Other file formats take the table structures as objects.
   */
  public boolean outputTableDDLasSql() {
    return targetType == DataTargetType.database || fileOutputFormatType == FileFormatType.SQL;
  }

  public void copyFrom(DataTargetOptions from) {
    this.targetType = from.getTargetType();
    this.fileOutputFormatType = from.getFileOutputFormatType();
    this.fileTarget = from.getFileTarget();
    this.sqlFormatDatabaseType = from.getSqlFormatDatabaseType();
    this.databaseTarget.copyFrom(from.getDatabaseTarget());
    this.tableDDLOptions.copyFrom(from.getTableDDLOptions());
  }
}
