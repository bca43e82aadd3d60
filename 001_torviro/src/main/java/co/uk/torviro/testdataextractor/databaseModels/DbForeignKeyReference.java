package co.uk.torviro.testdataextractor.databaseModels;

/**
 * Back-link held by a referenced table for a foreign key that points at it.
 */
public class DbForeignKeyReference {
  private final DbForeignKey foreignKey;

  public DbForeignKeyReference(DbForeignKey foreignKey) {
    this.foreignKey = foreignKey;
  }

  public DbForeignKey getForeignKey() {
    return foreignKey;
  }
}
