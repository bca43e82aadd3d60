/*
 * Builds a JDBC connection URL from a set of connection details, asking the features object for
 * that database type which parts to include. buildURL writes the "jdbc:" and protocol prefix,
 * picks one of the embedded, wallet or host builders for the middle, then appends any connection
 * properties.
 */
package co.uk.torviro.testdataextractor.DatabaseSystems;

import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionDetails;
import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionStyle;
import co.uk.torviro.testdataextractor.StringUtils;

public class JdbcUrlBuilder {

    private JdbcUrlBuilder() {

    }

    private static final JdbcUrlBuilder SINGLE_INSTANCE = new JdbcUrlBuilder();

    /**
     * Static method to get the only copy of this class
     */
    public static JdbcUrlBuilder getInstance() {
        return SINGLE_INSTANCE;
    }

    public String buildURL(DatabaseConnectionDetails dets) {

        // The database type must be one the features factory maps; OtherDB gets no features
        // object.
        ConnectionAttributeFeatures connAttFeatures = ConnectionAttributeFeatures.getDbSpecificFeatures(dets.getDatabaseSystemType());

        String url = "jdbc:";

        url += connAttFeatures.getProtocolName() + ":";

        // The embedded form wins if either the features report embedded or the user chose the
        // Embedded style; the base features class reports embedded by default.
        if (connAttFeatures.isEmbedded() || dets.getConnectionStyle() == DatabaseConnectionStyle.Embedded) {
            url += buildEmbeddedUrl(dets, connAttFeatures);
        } else {
            // The wallet form is used only when the features allow it and a wallet location was
            // actually supplied; otherwise the host form is used.
            if (connAttFeatures.allowsConnectionWallet() && StringUtils.IsNotNull(dets.getWalletLocation())) {
                url += buildWalletUrl(dets, connAttFeatures);
            } else {
                url += buildHostUrl(dets, connAttFeatures);
            }
        }
        //append connection properties if required
        if (connAttFeatures.connectionProperties() != null) {
            url += "?" + connAttFeatures.connectionProperties();
        }

        return url;
    }


    private String buildEmbeddedUrl(DatabaseConnectionDetails dets, ConnectionAttributeFeatures connAttFeatures) {

        String url = "";

        if (connAttFeatures.embeddedProtocolName() != null) {
            url += connAttFeatures.embeddedProtocolName() + ":";
        }

        // The directory and file cases both take the value from the database directory field.
        if (connAttFeatures.requiresDirectoryLocation()) {
            url += dets.getDatabaseDirectory();
        } else if (connAttFeatures.requiresFileLocation()) {
            url += dets.getDatabaseDirectory();
        }

        if (connAttFeatures.requiresDatabaseName()) {
            url += "/" + dets.getDatabaseName();
        }
        return url;
    }

    private String buildHostUrl(DatabaseConnectionDetails dets, ConnectionAttributeFeatures connAttFeatures) {

        String url = "";

        if (connAttFeatures.networkProtocolName() != null) {
            url += connAttFeatures.networkProtocolName() + ":";
        }

        if (connAttFeatures.hostNamePrefix() != null) {
            url += connAttFeatures.hostNamePrefix();
        }

        url += dets.getDatabaseHost();

        // With host "db", port "5432" and name "app" this builds "db:5432/app"; an empty port
        // gives "db/app".
        if (!StringUtils.isEmpty(dets.getDatabasePort())) {
            url += ":" + dets.getDatabasePort();
        }

        url += "/" + dets.getDatabaseName();

        if (!connAttFeatures.getRequiredNetworkUrlProperties().isEmpty()) {
            url += "?" + connAttFeatures.getRequiredNetworkUrlProperties();
        }

        return url;
    }

    private String buildWalletUrl(DatabaseConnectionDetails dets, ConnectionAttributeFeatures connAttFeatures) {

        String url = "";

        // Here the host prefix is added without a null check, unlike in buildHostUrl.
        url += connAttFeatures.hostNamePrefix();

        url += dets.getDatabaseName();
        // With database name "mydb" and wallet location "/w", this part becomes the prefix
        // followed by "mydb?TNS_ADMIN=/w".
        url += "?TNS_ADMIN=" + dets.getWalletLocation();

        return url;
    }
}
