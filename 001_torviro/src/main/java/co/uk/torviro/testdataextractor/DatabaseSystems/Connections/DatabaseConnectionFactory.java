/*
 * Opens JDBC connections from one set of DatabaseConnectionDetails, first opening an SSH tunnel
 * when needed. getDatabaseConnection hands out one shared connection and reopens it when it is
 * invalid or closed. The build-flag and test methods open fresh connections instead. Every path
 * runs through createDatabaseConnectionScheme, which opens the tunnel if the system supports SSH
 * and the details switch it on, then through createDatabaseConnection, which loads the driver,
 * builds the URL and connects. closeAllConnections releases the shared connection and the tunnel
 * together.
 */
package co.uk.torviro.testdataextractor.DatabaseSystems.Connections;

import co.uk.torviro.testdataextractor.DatabaseSystems.ConnectionAttributeFeatures;
import co.uk.torviro.testdataextractor.DatabaseSystems.JdbcUrlBuilder;
import co.uk.torviro.testdataextractor.StringUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.jdbc.OracleConnection;

public class DatabaseConnectionFactory
{

	/**
	 * Not callable from outside; the public constructor supplies the details.
	 */
	private DatabaseConnectionFactory()
	{
	}

	public DatabaseConnectionFactory(final DatabaseConnectionDetails connectionDetails)
	{
		// Kept by reference, so later changes to the details affect connections opened afterwards.
		databaseConnDets = connectionDetails;
	}

	private DatabaseConnectionDetails databaseConnDets;
	private ArrayList<Connection> connectionPool = new ArrayList<>();
	/**
	 * Reused across getDatabaseConnection calls until it fails a check or closeAllConnections
	 * releases it.
	 */
	private Connection singleCommonConnection = null;
	private SSHTunnel sshTunnelConnection;

	/* creates a new connection and returns it - no checking is done of existing pooled connections
	 *
	 */
	private Connection getSingleDatabaseConnection(final DatabaseConnectionDetails dbDetails) throws SQLException
	{
		// Uses the given details, not the factory's own, and leaves the shared connection alone;
		// any tunnel is still built from the factory's details.
		return createDatabaseConnectionScheme(dbDetails, false);
	}

	/**
	 * Open a new database Connection with the Build flag set to true
	 *
	 * @return
	 * @throws SQLException
	 */
	public Connection getDatabaseConnectionWithBuildFlag( ) throws SQLException
	{
		// A new, unshared connection on each call, which the caller must close.
		return createDatabaseConnectionScheme(databaseConnDets, true);
	}

	public Connection getDatabaseConnection( ) throws SQLException
	{
		// isValid with 0 applies no timeout; an invalid connection is closed and dropped so that a
		// new one is opened below.
		if (singleCommonConnection != null && !singleCommonConnection.isValid(0)) {
			singleCommonConnection.close();
			singleCommonConnection = null;
		}
		if (singleCommonConnection != null && singleCommonConnection.isClosed()) {
			singleCommonConnection = null;
		}

		Connection SQLConnection;
		if (singleCommonConnection == null) {
			// May store null, because createDatabaseConnection returns null on non-SQL failures;
			// the next call then tries again.
			singleCommonConnection = createDatabaseConnectionScheme(databaseConnDets, false);
			SQLConnection = singleCommonConnection;
		} else
			SQLConnection = singleCommonConnection;

		return SQLConnection;

	}

	/**
	 * Closes the shared connection and then the tunnel. If closing the connection throws, the
	 * error is logged and the tunnel stays open. Connections from the other open methods are not
	 * tracked here.
	 */
	public void closeAllConnections( )
	{
		try {
			if (this.singleCommonConnection != null) {
				this.singleCommonConnection.close();
				this.singleCommonConnection = null;
			}
			disconnetSshTunnel();
		} catch (SQLException ex) {
			Logger.getLogger(DatabaseConnectionFactory.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * repurposing of the connection factory to support shutting down a database, where the database system has a shutdown attribute
	 */
	public void shutDownDatabase( )
	{
		// assemble get connection string
		ConnectionAttributeFeatures connectionAttributes = ConnectionAttributeFeatures
				.getDbSpecificFeatures(databaseConnDets.getDatabaseSystemType());

		// Only systems with a shutdown attribute are affected. The attribute goes on the end of
		// the normal URL and a connection is requested without credentials; the result is
		// discarded and errors are only logged.
		String shutdownAttribute = connectionAttributes.shutdownAttribute();
		if (shutdownAttribute != null && !shutdownAttribute.isEmpty()) {
			String dbServerURL = JdbcUrlBuilder.getInstance().buildURL(databaseConnDets);

			dbServerURL = dbServerURL + shutdownAttribute;

			try {
				DriverManager.getConnection(dbServerURL);
			} catch (SQLException ex) {
				Logger.getLogger(DatabaseConnectionFactory.class.getName()).log(Level.SEVERE, null, ex);
			}
		}

	}


	/**
	 * Opens a connection from the details; the build flag only applies where the database system supports a create attribute
	 */
	private Connection createDatabaseConnection(
			final DatabaseConnectionDetails dbDetails,
			final boolean withDbBuildFlag)
			throws SQLException
	{
		Connection SQLConnection = null;

		ConnectionAttributeFeatures connectionAttributes = ConnectionAttributeFeatures
				.getDbSpecificFeatures(dbDetails.getDatabaseSystemType());

		String dbServerURL = null;
		try {
			// A missing driver class arrives as a RuntimeException, which the catch-all below
			// prints, so the method returns null instead of throwing.
			loadDriverClass(connectionAttributes);

			// assmble get connection string
			dbServerURL = JdbcUrlBuilder.getInstance().buildURL(dbDetails);

			// The create attribute is added only when requested and when the system has one.
			if (withDbBuildFlag && connectionAttributes.canBuildCreateNewDBCmdString()) {
				dbServerURL = dbServerURL + connectionAttributes.buildCreateNewDBCmdString();
			}

			// now get connection
			if (StringUtils.IsNotNull(dbDetails.getUserName())) {
				SQLConnection = DriverManager.getConnection(dbServerURL, dbDetails.getUserName(),
						dbDetails.getDecryptedPassword());
			} else
				SQLConnection = DriverManager.getConnection(dbServerURL);

			// The cast needs the remarks flag to be set only for systems whose driver returns an
			// OracleConnection; with remarks reporting on, the metadata calls return comments.
			if (connectionAttributes.requireRemarksFlag()) {
				final OracleConnection oracleC = (OracleConnection) SQLConnection;
				oracleC.setRemarksReporting(true);
			}

		} catch (SQLException ex) {
			// The error, its chained exception and the URL are printed, then the original is
			// rethrown; any other exception is only printed and null is returned.
			System.err.println("SQL Exception getting db connection: " + ex.toString());
			System.out.println("SQLException: " + ex.getMessage());
			System.out.println("SQLState: " + ex.getSQLState());
			System.out.println("VendorError: " + ex.getErrorCode());
			System.out.println("JDBC URL: " + dbServerURL);
			final SQLException ex2 = ex.getNextException();
			if (ex2 != null) {
				System.err.println("2nd SQL Exception getting db connection: " + ex2.toString());
				System.out.println("SQLException: " + ex2.getMessage());
				System.out.println("SQLState: " + ex2.getSQLState());
				System.out.println("VendorError: " + ex2.getErrorCode());
			}
			throw ex;
		} catch (final Exception e) {
			System.err.println("Exception getting db connection: " + e.toString());
		}

		return SQLConnection;
	}

	/**
	 * Opens the SSH tunnel first where the database system supports it and it is switched on, then connects
	 *
	 * @param dbDetails
	 * @param withDbBuildFlag
	 * @return
	 */
	private Connection createDatabaseConnectionScheme(
			final DatabaseConnectionDetails dbDetails,
			final boolean withDbBuildFlag)
			throws SQLException
	{
		Connection newDbConnection = null;

		ConnectionAttributeFeatures connectionAttributes = ConnectionAttributeFeatures
				.getDbSpecificFeatures(dbDetails.getDatabaseSystemType());

		// The tunnel is opened before the connection attempt, and only when the system allows SSH
		// and these details switch it on.
		if (connectionAttributes.connectionStyleSSHAvailable()) {
			if (dbDetails.getSshConnectionDetails() != null && dbDetails.getSshConnectionDetails().isUseSSH()) {
				createSshTunnel();
			}
		}
		newDbConnection = createDatabaseConnection(dbDetails, withDbBuildFlag);

		return newDbConnection;
	}

	private void createSshTunnel( )
	{
		// Only one tunnel is open per factory. Later calls reuse it even if the details change,
		// until closeAllConnections disconnects it.
		if (this.databaseConnDets.getSshConnectionDetails().isUseSSH()) {
			if (this.sshTunnelConnection == null) {
				try {
					this.sshTunnelConnection = new SSHTunnel();
					// The port text is parsed as an int, so a blank or non-numeric port fails
					// here; the same number serves as both the local listening port and the remote
					// database port.
					this.sshTunnelConnection.create(
							this.databaseConnDets.getSshConnectionDetails(),
							this.databaseConnDets.getDatabaseHost(),
							Integer.parseInt(this.databaseConnDets.getDatabasePort()),
							Integer.parseInt(this.databaseConnDets.getDatabasePort()));
				} catch (Exception e) {
					System.err.println("Exception doing ssh tunnel: " + e.toString());
					// A tunnel that failed is not kept, so the next connection tries it again.
					this.sshTunnelConnection = null;
					throw new RuntimeException("Exception doing ssh tunnel", e);
				}
			}
		}
	}

	private void disconnetSshTunnel( )
	{
		if (this.sshTunnelConnection != null) {
			this.sshTunnelConnection.disconnect();
			this.sshTunnelConnection = null;
		}
	}

	/**
	 * Opens a fresh connection from the given details and closes it at once, returning true only
	 * if one came back. Failures, including SSH tunnel errors, are logged, not thrown. A tunnel
	 * opened here stays open until closeAllConnections.
	 */
	public boolean testDatabaseConnection(final DatabaseConnectionDetails dbDetails)
	{

		boolean tested = false;

		try (Connection c = getSingleDatabaseConnection(dbDetails);) {
			// a failed connection attempt can come back as null rather than an exception
			if (c != null) {
				tested = true;
			}
		} catch (SQLException ex) {
			Logger.getLogger(DatabaseConnectionFactory.class.getName()).log(Level.SEVERE, null, ex);
		} catch (final Exception e) {
			Logger.getLogger(DatabaseConnectionFactory.class.getName()).log(Level.SEVERE, null, e);
		}
		return tested;
	}

	/**
	 * A null driver name skips explicit loading; a class that cannot be found becomes an unchecked
	 * exception.
	 */
	private void loadDriverClass(final ConnectionAttributeFeatures connectionAttributes)
	{
		final String dbDriver = connectionAttributes.getDriverName();
		try {
			if (dbDriver != null) {
				Class.forName(dbDriver);
			}
		} catch (final ClassNotFoundException e) {
			System.err.println("Exception getting class loaded : " + e.toString());
			throw new RuntimeException("Exception getting DB jdbc driver class loaded", e);
		}
	}

	@SuppressWarnings("unused")
	private Connection findUnusedConnection( )
	{
		Connection unusedConnection = null;
		for (final Connection c : connectionPool) {
			try {
				if (!c.isClosed()) {
					// TOD: add holding flag
				}
			} catch (final SQLException ex) {
				Logger.getLogger(DatabaseConnectionFactory.class.getName()).log(Level.SEVERE, null, ex);
			}
			try {
				if (c.isValid(0)) {

				}
			} catch (final SQLException ex) {
				Logger.getLogger(DatabaseConnectionFactory.class.getName()).log(Level.SEVERE, null, ex);
			}
		}

		return unusedConnection;
	}

}
