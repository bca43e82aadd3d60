/*
 * Supplies H2 connection settings, offering a network style over 'tcp' and an embedded style over
 * 'file', each needing a directory location rather than a database name; SSH connection is also
 * offered.
 */
package co.uk.torviro.testdataextractor.DatabaseSystems.connectionFeatures;

import co.uk.torviro.testdataextractor.DatabaseSystems.ConnectionAttributeFeatures;

public class ConnectionAttributeFeaturesH2 extends ConnectionAttributeFeatures {
	@Override
	protected String getProtocolName() {
		return "h2";
	}

	@Override
	public String getDriverName() {
		return "org.h2.Driver";
	}

	@Override
	public boolean requiresDirectoryLocation() {
		return true;
	}

	@Override
	public boolean requiresDatabaseName() {
		return false;
	}

	@Override
	public boolean connectionStyleNetworkAvailable() {
		return true;
	}

	@Override
	public String networkProtocolName() {
		return "tcp";
	}

	@Override
	public String embeddedProtocolName() {
		return "file";
	}

	@Override
	public String hostNamePrefix() {
		return  "//";
	}

	@Override
	protected boolean isEmbedded() {
		return false;
	}

	@Override
	public boolean connectionStyleSSHAvailable() {
		return true;
	}
}
