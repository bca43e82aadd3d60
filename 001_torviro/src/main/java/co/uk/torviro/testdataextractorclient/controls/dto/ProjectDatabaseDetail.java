/*
 * Describes one database connection held by a project. Name, host, database, type, port, user,
 * directory and wallet directory are JavaFX string properties that controls can bind to; the
 * password and SSH settings are plain fields whose changes nobody can observe. toString returns
 * the detail name, so lists and combo boxes that render items through toString show that name. The
 * constructor sets the password, port and wallet directory to empty strings. The SSH fields keep
 * Java defaults until their setters run: null text, port 0 and useSSH false.
 */
package co.uk.torviro.testdataextractorclient.controls.dto;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class ProjectDatabaseDetail {
    private final StringProperty databaseDetailName;

    private final StringProperty databaseHost;

    private final StringProperty databaseName;
    private final StringProperty databaseType;

    /**
     * Port is stored as text, so it is never parsed or range-checked here; an empty string means
     * no port has been set.
     */
    private final StringProperty databasePort;

    private final StringProperty userName;

    /**
     * A plain String rather than a property, so setting it fires no change events; it starts as an
     * empty string, not null.
     */
    private String password;
    private final StringProperty databaseDirectory;

    private StringProperty walletDirectory;

    /**
     * The SSH fields are only stored; nothing here checks them against useSSH or against one
     * another.
     */
    private String sshHostName;
    private String sshUserName;
    /**
     * An int defaulting to 0, unlike databasePort, which is kept as text.
     */
    private int sshPortNumber;
    private String sshPassword;
    /**
     * False until setUseSSH(true) is called.
     */
    private boolean useSSH;

    /**
     * Parameter order differs from field order: the type comes first and directoryName comes last.
     * The port is not a parameter and starts empty, so callers that need it must call
     * setDatabasePort afterwards.
     */
    public ProjectDatabaseDetail(String databaseType, String databaseDetailName, String databaseHost, String databaseName, String userName, String directoryName)
    {
        password = "";
        this.databaseDetailName = new SimpleStringProperty(databaseDetailName);
        this.databaseHost = new SimpleStringProperty(databaseHost);
        this.databaseName = new SimpleStringProperty(databaseName);
        this.databaseType = new SimpleStringProperty(databaseType);
        this.userName = new SimpleStringProperty(userName);
        this.databasePort = new SimpleStringProperty("");
        databaseDirectory = new SimpleStringProperty(directoryName);
        walletDirectory = new SimpleStringProperty("");
    }

    /**
     * Returns the current detail name, so renaming through setDatabaseDetailName changes what is
     * displayed; a null name gives null.
     */
    public String toString() {
        return databaseDetailName.get();
    }

    public String getDatabaseDetailName() {
        return databaseDetailName.get();
    }

    public StringProperty databaseDetailNameProperty() {
        return databaseDetailName;
    }

    public void setDatabaseDetailName(String databaseDetailName) {
        this.databaseDetailName.set(databaseDetailName);
    }

    public String getDatabaseHost() {
        return databaseHost.get();
    }

    public void setDatabaseHost(String databaseHost) {
        this.databaseHost.set(databaseHost);
    }

    public StringProperty databaseHostProperty() {
        return databaseHost;
    }

    public String getDatabaseName() {
        return databaseName.get();
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName.set(databaseName);
    }

    public StringProperty databaseNameProperty() {
        return databaseName;
    }

    public String getDatabasePort() {
        return databasePort.get();
    }

    public void setDatabasePort(String databasePort) {
        this.databasePort.set(databasePort);
    }

    public StringProperty databasePortProperty() {
        return databasePort;
    }

    public String getUserName() {
        return userName.get();
    }

    public void setUserName(String userName) {
        this.userName.set(userName);
    }

    public StringProperty getUserNameProperty() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDatabaseDirectory() {
        return databaseDirectory.get();
    }

    public void setDatabaseDirectory(String databaseDirectory) {
        this.databaseDirectory.set(databaseDirectory);
    }

    public StringProperty DatabaseDirectoryProperty() {
        return databaseDirectory;
    }

    public String getDatabaseType() {
        return databaseType.get();
    }

    public void setDatabaseType(String databaseType) {
        this.databaseType.set(databaseType);
    }

    public StringProperty databaseTypeProperty() {
        return databaseType;
    }

    /**
     * Returns an empty string, not null, until setWalletDirectory supplies a value.
     */
    public String getWalletDirectory() {
        return walletDirectory.get();
    }

    public void setWalletDirectory(String walletDirectory) {
        this.walletDirectory.set(walletDirectory);
    }

    public StringProperty walletDirectoryProperty() {
        return walletDirectory;
    }

    /**
     * Null until setSshHostName is called, even when useSSH is true.
     */
    public String getSshHostName()
    {
        return sshHostName;
    }

    public void setSshHostName(String sshHostName)
    {
        this.sshHostName = sshHostName;
    }

    public String getSshUserName()
    {
        return sshUserName;
    }

    public void setSshUserName(String sshUserName)
    {
        this.sshUserName = sshUserName;
    }

    /**
     * Returns 0 until a port is set.
     */
    public int getSshPortNumber()
    {
        return sshPortNumber;
    }

    public void setSshPortNumber(int sshPortNumber)
    {
        this.sshPortNumber = sshPortNumber;
    }

    /**
     * Held as plain text like the database password, and null until set.
     */
    public String getSshPassword()
    {
        return sshPassword;
    }

    public void setSshPassword(String sshPassword)
    {
        this.sshPassword = sshPassword;
    }

    public boolean isUseSSH()
    {
        return useSSH;
    }

    public void setUseSSH(boolean useSSH)
    {
        this.useSSH = useSSH;
    }
}
