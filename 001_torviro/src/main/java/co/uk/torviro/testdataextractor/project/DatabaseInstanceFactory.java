package co.uk.torviro.testdataextractor.project;

import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionDetails;
import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionStyle;

/**
 * Builds database instances from connection details, naming each one.
 */
public class DatabaseInstanceFactory {

  private DatabaseInstanceFactory() {
  }

  public static DatabaseInstance buildNewInstance(DatabaseConnectionDetails connectionDetails) {
    return new DatabaseInstance(buildInstanceName(connectionDetails), connectionDetails);
  }

  /**
   * The name is made from the details alone, so the same connection gets the same name after a
   * project is loaded again: "type:host/database", or "type:directory/database" for embedded
   * databases (the form also sends a host for those) and for databases without a host.
   */
  public static String buildInstanceName(DatabaseConnectionDetails dets) {
    boolean embedded = dets.getConnectionStyle() == DatabaseConnectionStyle.Embedded
            && dets.getDatabaseDirectory() != null && !dets.getDatabaseDirectory().isEmpty();
    String location = !embedded && dets.getDatabaseHost() != null && !dets.getDatabaseHost().isEmpty()
            ? dets.getDatabaseHost() : dets.getDatabaseDirectory();
    StringBuilder name = new StringBuilder();
    name.append(dets.getDatabaseSystemType() != null ? dets.getDatabaseSystemType().toString() : dets.getDatabaseType());
    name.append(':');
    if (location != null && !location.isEmpty()) {
      name.append(location).append('/');
    }
    name.append(dets.getDatabaseName());
    return name.toString();
  }
}
