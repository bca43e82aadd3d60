/*
 * Holds the settings for reaching one database: system type, host, port, name, user, password,
 * directory, an optional catalogue, schema and wallet location, the connection style, and optional
 * SSH settings. The password field keeps whatever setPassword receives, while setPasswordEncypted
 * and getDecryptedPassword pass it through EncryptedPassword. The connection factory decrypts the
 * stored value when it connects, so the stored value should be the encrypted form. copyFrom
 * overwrites one object's settings from another, and isEqual compares only some of them.
 */
package co.uk.torviro.testdataextractor.DatabaseSystems.Connections;

import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSystemType;
import co.uk.torviro.testdataextractor.project.EncryptedPassword;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DatabaseConnectionDetails {

	/**
	 * Starts as null until set; the factory uses it to look up connection features and to build
	 * the URL.
	 */
	private DatabaseSystemType databaseSystemType;

	private String databaseModelType = "";

	private String databaseHost = "";

	private String databasePort = "";

	private String databaseName = "";

	private String userName = "";

	/**
	 * Stored form of the password, which the factory passes through getDecryptedPassword before
	 * connecting.
	 */
	private String password = "";

	private String databaseDirectory = "";

	/**
	 * Catalogue, schema and wallet location default to null, not an empty string like the fields
	 * above, so readers need a null check.
	 */
	private String databaseCatalogue = null;

	private String databaseSchema = null;

	private String walletLocation = null;

	private DatabaseConnectionStyle connectionStyle = DatabaseConnectionStyle.Embedded;
	
	/*
	 * Optional SSH connection values to support tunnelling / secure connections
	 */
	private SSHConnectionDetails sshConnectionDetails;

	private static final boolean alwaysRequestPassword = false;

	public String getDatabaseType()
	{
		return this.databaseModelType;
	}

	public void setDatabaseType(final String rdms)
	{
		this.databaseModelType = rdms;
	}

	public String getDatabaseHost()
	{
		return this.databaseHost;
	}

	public void setDatabaseHost(final String databaseHost)
	{
		this.databaseHost = databaseHost;
	}

	public String getDatabasePort()
	{
		return this.databasePort;
	}

	public void setDatabasePort(final String databasePort)
	{
		this.databasePort = databasePort;
	}

	public String getDatabaseName()
	{
		return this.databaseName;
	}

	public void setDatabaseName(final String databaseName)
	{
		this.databaseName = databaseName;
	}



	public String getUserName()
	{
		return this.userName;
	}

	public void setUserName(final String userName)
	{
		this.userName = userName;
	}

	public String getPassword()
	{

		return password;
	}

	/**
	 * Stores the value as given, without encrypting it; use setPasswordEncypted for plain text.
	 */
	public void setPassword(final String password)
	{
		this.password = password;
	}

	public String getDatabaseCatalogue()
	{
		return databaseCatalogue;
	}

	public void setDatabaseCatalogue(final String databaseCatalogue)
	{
		this.databaseCatalogue = databaseCatalogue;
	}

	public String getDatabaseSchema()
	{
		return databaseSchema;
	}

	public void setDatabaseSchema(final String databaseSchema)
	{
		this.databaseSchema = databaseSchema;
	}

	public String getDatabaseDirectory()
	{
		return this.databaseDirectory;
	}

	public void setDatabaseDirectory(final String databaseDirectory)
	{
		this.databaseDirectory = databaseDirectory;
	}

	public DatabaseSystemType getDatabaseSystemType()
	{
		return databaseSystemType;
	}

	public void setDatabaseSystemType(final DatabaseSystemType databaseSystemType)
	{
		this.databaseSystemType = databaseSystemType;
	}

	/**
	 * If encryption fails, the error is logged and rethrown unchecked, and the previous password
	 * stays in place.
	 */
	public void setPasswordEncypted(final String plainPassword)
	{
		try {
			this.password = EncryptedPassword.encrypt(plainPassword);
		} catch (Exception ex) {
			Logger.getLogger(DatabaseConnectionDetails.class.getName()).log(Level.SEVERE, null, ex);
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Reverses setPasswordEncypted; a value that cannot be decrypted ends in an unchecked
	 * exception.
	 */
	public String getDecryptedPassword()
	{
		try {
			return EncryptedPassword.decrypt(this.password);
		} catch (Exception ex) {
			Logger.getLogger(DatabaseConnectionDetails.class.getName()).log(Level.SEVERE, null, ex);
			throw new RuntimeException(ex);
		}
	}

	/**
	 * A null source changes nothing. The password is copied in its stored form, not re-encrypted.
	 * SSH settings are copied into this object's own SSH details only when it already has some;
	 * otherwise they stay null and the source's SSH object is not shared.
	 */
	public void copyFrom(final DatabaseConnectionDetails fromDetails)
	{
		if (fromDetails != null) {
			this.databaseModelType = fromDetails.getDatabaseType();
			this.databaseHost = fromDetails.getDatabaseHost();
			this.databaseName = fromDetails.getDatabaseName();
			this.userName = fromDetails.getUserName();
			this.password = fromDetails.getPassword();// assume its already encrypted
			this.databaseDirectory = fromDetails.getDatabaseDirectory();
			this.databasePort = fromDetails.getDatabasePort();
			this.databaseSchema = fromDetails.getDatabaseSchema();
			this.databaseCatalogue = fromDetails.getDatabaseCatalogue();
			this.databaseSystemType = fromDetails.getDatabaseSystemType();
			this.walletLocation = fromDetails.getWalletLocation();
			this.connectionStyle = fromDetails.getConnectionStyle();
			if (this.sshConnectionDetails != null)
				this.sshConnectionDetails.copyFrom(fromDetails.getSshConnectionDetails());
		}

	}

	/**
	 * Equal means the same system type by identity, and the same name, host and user name ignoring
	 * case; port, password and the other fields are not compared, and a null argument gives false.
	 * For example, host DBHOST against dbhost, with everything else matching, gives true.
	 */
	public boolean isEqual(final DatabaseConnectionDetails toOther)
	{
		boolean equal = false;
		if (toOther != null) {
			if (toOther.getDatabaseSystemType() == this.databaseSystemType
					&& toOther.getDatabaseName().equalsIgnoreCase(this.databaseName)
					&& toOther.getDatabaseHost().equalsIgnoreCase(this.databaseHost))
				// TODO and Name etc
				if (toOther.getUserName().equalsIgnoreCase(this.userName))
					// TODO: do password too
					equal = true;
		}
		return equal;
	}

	public String getWalletLocation()
	{
		return this.walletLocation;
	}

	public void setWalletLocation(String walletLocation)
	{
		this.walletLocation = walletLocation;

	}

	public DatabaseConnectionStyle getConnectionStyle()
	{
		return connectionStyle;

	}

	public void setConnectionStyle(DatabaseConnectionStyle connectionStyle)
	{
		this.connectionStyle = connectionStyle;
		
	}

	public SSHConnectionDetails getSshConnectionDetails()
	{
		return this.sshConnectionDetails;
	}

	public void setSshConnectionDetails(SSHConnectionDetails sshConnectionDetails)
	{
		this.sshConnectionDetails = sshConnectionDetails;
	}


}
