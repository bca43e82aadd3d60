/*
 * Opens one SSH session with JSch and forwards a local port through it to a port on the database
 * host, then tears the session down on request. create has to run before disconnect does anything.
 * A failed create disconnects the session, clears the JSch object and throws unchecked, so a later
 * disconnect does nothing. Host keys are checked strictly against a known-hosts file.
 */
package co.uk.torviro.testdataextractor.DatabaseSystems.Connections;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SSHTunnel {


   private JSch		sshJsch;
    private Session sshSession;
    private String knownHostsFile;
                                  
    /**
     * The private create takes the ports in remote-then-local order, which matches its parameter
     * list.
     */
    public void create(final SSHConnectionDetails sshDets, final String dbHostName, final int localPort, final int remotePort) {

    	this.knownHostsFile = sshDets.getKnownHostsFile();
    	this.create(sshDets.getUserName(), sshDets.getPassword(), sshDets.getHostName(), sshDets.getPortNumber(), dbHostName, remotePort, localPort);
       
    }                                           

    
    private void create(final String userName, final String password, final String hostName, final int portNumber, final String dbHostName, final int remotePort, final int localPort) {
 
        try {
            this.sshJsch = new JSch();
            loadKnownHosts();
            this.sshSession = sshJsch.getSession(userName, hostName, portNumber);
            this.sshSession.setPassword(password);
            
            // With strict checking, JSch refuses a host whose key is not among the loaded known
            // hosts, so the connection fails if no hosts file was loaded.
            this.sshSession.setConfig("StrictHostKeyChecking", "yes");
            System.out.println("Establishing SSH Tunnel");
            sshSession.connect();

            // forward the local port to the database host's port through the tunnel
            sshSession.setPortForwardingL(localPort, dbHostName, remotePort);

       } catch (JSchException ex) {
           // Any partial session is disconnected and sshJsch is set to null, so that disconnect
           // later does nothing.
           Logger.getLogger(SSHTunnel.class.getName()).log(Level.SEVERE, null, ex);
           clearDownConnection();
           this.sshJsch = null;
           throw new RuntimeException("Creating SSH Tunnel", ex);
        }
    }                                          

	private void loadKnownHosts( ) throws JSchException
	{
		// Uses known_hosts under the user's .ssh directory by default; if the chosen path is not a
		// file, no hosts are loaded.
		String hostsFile = this.knownHostsFile;
		if (hostsFile == null || hostsFile.isEmpty()) {
			hostsFile = System.getProperty("user.home") + File.separator + ".ssh" + File.separator + "known_hosts";
		}
		if (new File(hostsFile).isFile()) {
			this.sshJsch.setKnownHosts(hostsFile);
		}
	}

	private void clearDownConnection( )
	{
        try {
        	if (this.sshSession != null) {
        		this.sshSession.disconnect();
        		this.sshSession = null;
        	}
        	// Identity removal runs even when no session was made; any error from it is only
        	// logged.
        	this.sshJsch.removeAllIdentity();
			
		} catch (JSchException ex1) {
            Logger.getLogger(SSHTunnel.class.getName()).log(Level.SEVERE, null, ex1);
		}
		
	}  
	
	public void disconnect( )
	{
		// Acts only after create has set up JSch. The session closes before identities are
		// removed. If removal fails, the error is rethrown unchecked and sshSession stays set.
		if (this.sshJsch != null) {
			this.sshSession.disconnect();
			try {
				this.sshJsch.removeAllIdentity();
			} catch (JSchException ex) {
				Logger.getLogger(SSHTunnel.class.getName()).log(Level.SEVERE, null, ex);
				throw new RuntimeException("Removing SSH Tunnel", ex);
			}
			this.sshSession = null;
		}
		
	}
}
