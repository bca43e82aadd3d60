package co.uk.torviro.testdataextractor.DatabaseSystems.Connections;

/**
 * Embedded is the default style in DatabaseConnectionDetails.
 */
public enum DatabaseConnectionStyle {
	
	Embedded,
	Network /* TCP/IP */,
	Cloud /* Built in cloud connection */
	
}
