/*
 * Holds SSH tunnel settings: host, port (default 22), user, password, an on/off switch, forward
 * ports and key and known-hosts file names. setPassword encrypts the password and getPassword
 * decrypts it, so the field holds only the encrypted form and callers see plain text.
 */
package co.uk.torviro.testdataextractor.DatabaseSystems.Connections;

import co.uk.torviro.testdataextractor.project.EncryptedPassword;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SSHConnectionDetails {

	private String hostName;
	private String userName;
	private int	portNumber = 22;
	private String password;
	
	// allow to switch on or off as not the default case
	private boolean useSSH = false;
	
	/**
	 * Forward ports default to 0; the factory's tunnel takes its ports from the database port, not
	 * from these.
	 */
	private int localPortForward;
	
	private int remotePortForward;
	
	private String publicKeyFile;
	
	private boolean usePublicKeyFile;
	
	private String publicKeyPassphrase; 
	
	/**
	 * Read by SSHTunnel, which falls back to the user's own known_hosts file when this is null or
	 * empty.
	 */
	private String knownHostsFile;
	
	public String getUserName( )
	{
		return this.userName;
	}

	public void setUserName(final String remoteUserName)
	{
		this.userName = remoteUserName;
	}

	public int getPortNumber( )
	{
		return this.portNumber;
	}

	public void setPortNumber(final int remotePortNumber)
	{
		this.portNumber = remotePortNumber;
	}

	public String getHostName( )
	{
		return this.hostName;
	}

	public void setHostName(final String hostName)
	{
		this.hostName = hostName;
	}

	/**
	 * password is stored encrypted and decrypted on read
	 */

	public String getPassword( )
	{

		try {
			return EncryptedPassword.decrypt(this.password);
		} catch (Exception ex) {
			Logger.getLogger(SSHConnectionDetails.class.getName()).log(Level.SEVERE, null, ex);
			throw new RuntimeException("decrypting SSH password", ex);
		}
	}

	/**
	 * If encryption fails, the error is logged and rethrown unchecked and the old value stays.
	 */
	public void setPassword(final String password)
	{
		try {
			this.password = EncryptedPassword.encrypt(password);
		} catch (Exception ex) {
			Logger.getLogger(SSHConnectionDetails.class.getName()).log(Level.SEVERE, null, ex);
			throw new RuntimeException("encrypting SSH password", ex);
		}
	}

	public String getKnownHostsFile( )
	{
		return this.knownHostsFile;
	}

	public boolean isUseSSH( )
	{
		return this.useSSH;
	}

	public void setUseSSH(final boolean useSSH)
	{
		this.useSSH = useSSH;
	}

	public int getLocalPortForward( )
	{
		return this.localPortForward;
	}

	public void setLocalPortForward(final int localPortForward)
	{
		this.localPortForward = localPortForward;
	}

	public int getRemotePortForward( )
	{
		return this.remotePortForward;
	}

	public void setRemotePortForward(final int remotePortForward)
	{
		this.remotePortForward = remotePortForward;
	}

	/**
	 * fromOther must not be null. Its password is decrypted and encrypted again here. The key
	 * file, passphrase, key flag and known-hosts file are not copied and keep this object's
	 * values.
	 */
	public void copyFrom(final SSHConnectionDetails fromOther)
	{
		this.hostName = fromOther.getHostName();
		this.portNumber = fromOther.getPortNumber();
		this.userName = fromOther.getUserName();
		this.setPassword(fromOther.getPassword());
		this.useSSH= fromOther.isUseSSH();
		this.localPortForward = fromOther.getLocalPortForward();
		this.remotePortForward = fromOther.getRemotePortForward();
	}

}
