/*
 * Supplies Oracle thin-driver connection settings: host and port are required with defaults of
 * localhost and 1521, the network and cloud styles are offered along with SSH but not embedded,
 * and flags enable a connection wallet and remarks.
 */
package co.uk.torviro.testdataextractor.DatabaseSystems.connectionFeatures;

import co.uk.torviro.testdataextractor.DatabaseSystems.ConnectionAttributeFeatures;

public class ConnectionAttributeFeaturesOracle extends ConnectionAttributeFeatures {

    @Override
    protected boolean isEmbedded() {
        return false;
    }

	@Override
	public int getDatabaseTypeDefaultPort() {
		return 1521;
	}

	@Override
	public String getDatabaseTypeDefaultHost() {
		return "localhost";
	}

	@Override
	protected String getProtocolName() { return  "oracle:thin"; }

	@Override
	public String getDriverName() {
		return "oracle.jdbc.driver.OracleDriver";
	}

	@Override
	public boolean requiresPort() {return true;}

	@Override
	public boolean requiresHostName() {
		return true;
	}

	@Override
	public String hostNamePrefix() {
		return "@";
	}

	@Override
	public boolean requireRemarksFlag() { return true; }

	@Override
	public boolean allowsConnectionWallet() {
		return true;
	}

	@Override
	public boolean connectionStyleEmbeddedAvailable() {
		return false;
	}

	@Override
	public boolean connectionStyleNetworkAvailable() {
		return true;
	}

	@Override
	public boolean connectionStyleCloudAvailable() {
		return true;
	}

    @Override
    public boolean optionalUserNamePassword() {
        return false;
    }

	@Override
	public boolean connectionStyleSSHAvailable() {
		return true;
	}
}
