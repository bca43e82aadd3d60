/*
 * Builds a reusable form control for database connection settings by loading its FXML layout into
 * itself, with this object as the FXML controller. Picking a database type looks up that type's
 * connection attribute features. Those features drive the host and port defaults, which
 * connection-style radio buttons are enabled, and which input fields are enabled; changing the
 * selected radio button re-applies the field enabling. setDetails fills the form from a connection
 * details object, getDetails builds a new one from the fields, and validateForm marks each
 * required field valid or invalid. The cached features in connAttrFeatures are the shared state;
 * until a type is chosen they are null and the fields stay disabled.
 */
package co.uk.torviro.testdataextractorclient.controls;

import co.uk.torviro.testdataextractor.DatabaseSystems.ConnectionAttributeFeatures;
import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionDetails;
import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionStyle;
import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.SSHConnectionDetails;
import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSystemType;
import co.uk.torviro.testdataextractorclient.services.FormValidation.FormValidation;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;

public class DatabaseSelectorController extends VBox implements Initializable {

	/**
	 * Features of the currently selected database type, null until handleDatabaseTypeChanged first
	 * runs with a selection. The null case is what keeps the form locked down in
	 * enableFormFieldsForSelectedDBType and makes validateForm return false.
	 */
	private ConnectionAttributeFeatures connAttrFeatures = null;

	@FXML
	private ComboBox<String> cboDatabaseType;

	@FXML
	private TextField txtHostname;

	@FXML
	private TextField txtUsername;

	@FXML
	private PasswordField txtPassword;

	@FXML
	private TextField txtPort;

	@FXML
	private TextField txtDatabaseName;

	@FXML
	private TextField txtDirectoryName;

	@FXML
	private VBox dsRoot;

	/**
	 * Groups the three connection-style radio buttons; the code compares each button's user data
	 * string, set in initialize, rather than the button itself.
	 */
	@FXML
	private ToggleGroup ConnectionStyleRadioGroup;

	@FXML
	private RadioButton rdoConnEmbedded;

	@FXML
	private RadioButton rdoConnNetwork;

	@FXML
	private RadioButton rdoConnCloud;

	@FXML
	private CheckBox chkUseSshTunnel;

	@FXML
	private Button btnBrowseDirectory;

	@FXML
	private TextField txtWalletLocation;

	@FXML
	private Button btnBrowseWallet;

	@FXML
	private Label lblSSH;

	@FXML
	private GridPane paneSSH;

	@FXML
	private TextField txtSSHUserName;

	@FXML
	private TextField txtSSHPort;

	@FXML
	private PasswordField txtSSHPassword;

	@FXML
	private TextField txtSSHhostname;

	@FXML
	void handleUseSSHTunnelChkBox(ActionEvent event) {

	}

	@FXML
	void handleBrowseDirectoryButton(ActionEvent event) {
		handleDatabaseDirectoryBrowse();
	}

	@FXML
	void handleBrowseWalletButton(ActionEvent event) {
		handleWalletDirectoryBrowse();
	}

	@FXML
	void handleDatabaseTypeOnAction(ActionEvent event) {
		handleDatabaseTypeChanged();
	}

	/**
	 * Loading the FXML calls initialize on this object before the constructor returns, so all
	 * injected fields are ready once construction ends; a missing or broken layout resource
	 * surfaces as an unchecked exception.
	 */
	public DatabaseSelectorController() {
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/controls/DatabaseSelector.fxml"));
		fxmlLoader.setController(this);

		try {
			Node root = fxmlLoader.load();
			getChildren().add(root);
		} catch (IOException exception) {
			throw new RuntimeException(exception);
		}
	}

	/**
	 * Host and port are copied in before handleDatabaseTypeChanged runs, so its defaults only fill
	 * those fields when the details left them empty. The password shown is the decrypted form
	 * taken from the details.
	 */
	public void setDetails(DatabaseConnectionDetails dcd) {
		txtUsername.setText(dcd.getUserName());
		txtPassword.setText(dcd.getDecryptedPassword());
		txtHostname.setText(dcd.getDatabaseHost());
		txtDatabaseName.setText(dcd.getDatabaseName());
		txtPort.setText(dcd.getDatabasePort());
		txtDirectoryName.setText(dcd.getDatabaseDirectory());
		txtWalletLocation.setText(dcd.getWalletLocation());
		// With no type in the details the combo box keeps its prior value, and if nothing was ever
		// chosen handleDatabaseTypeChanged then does nothing.
		if (dcd.getDatabaseSystemType() != null) {
			cboDatabaseType.setValue(dcd.getDatabaseSystemType().toString());
		}
		setSelectedConnectionStyle(dcd.getConnectionStyle());


		handleDatabaseTypeChanged();
		// Re-checks the style buttons against the features after the style from the details was
		// applied, so a style the type does not offer is swapped for a fallback; with
		// connAttrFeatures still null this has no effect.
		updateConnectionStyleRadioButtons();

		// SSH fields are only touched when the details carry SSH settings, so otherwise earlier
		// values stay on screen.
		SSHConnectionDetails sshDets = dcd.getSshConnectionDetails();
		if (sshDets != null) {
			txtSSHhostname.setText(sshDets.getHostName());
			txtSSHUserName.setText(sshDets.getUserName());
			txtSSHPassword.setText(sshDets.getPassword());
			txtSSHPort.setText(String.valueOf(sshDets.getPortNumber()));
			chkUseSshTunnel.setSelected(sshDets.isUseSSH());
		}
	}

	/**
	 * Builds a new details object on each call, passing the password field text to
	 * setPasswordEncypted. An SSH details object is always attached, but it is only filled when
	 * the tunnel box is both ticked and enabled, so a ticked box left over from a Network style is
	 * ignored under another style.
	 */
	public DatabaseConnectionDetails getDetails() {
		DatabaseConnectionDetails databaseConnectionDetails = new DatabaseConnectionDetails();
		databaseConnectionDetails.setDatabaseSystemType(
				DatabaseSystemType.valueOfLabel(cboDatabaseType.getSelectionModel().getSelectedItem()));
		databaseConnectionDetails.setDatabaseName(txtDatabaseName.getText());
		databaseConnectionDetails.setUserName(txtUsername.getText());
		databaseConnectionDetails.setPasswordEncypted(txtPassword.getText());
		databaseConnectionDetails.setDatabaseHost(txtHostname.getText());
		databaseConnectionDetails.setDatabasePort(txtPort.getText());
		databaseConnectionDetails.setDatabaseDirectory(txtDirectoryName.getText());
		databaseConnectionDetails.setWalletLocation(txtWalletLocation.getText());

		databaseConnectionDetails.setConnectionStyle(getSelectedConnectionStyle());

		SSHConnectionDetails sshDets = new SSHConnectionDetails();
		databaseConnectionDetails.setSshConnectionDetails(sshDets);
		if (chkUseSshTunnel.isSelected() && !chkUseSshTunnel.isDisabled()) {
			sshDets.setHostName(txtSSHhostname.getText());
			sshDets.setUserName(txtSSHUserName.getText());
			sshDets.setPassword(txtSSHPassword.getText());
			// validateForm flags an empty SSH port while the tunnel is in use, so a caller that
			// validates first avoids the NumberFormatException an empty field raises here.
			sshDets.setPortNumber(Integer.parseInt(txtSSHPort.getText()));
			sshDets.setUseSSH(chkUseSshTunnel.isSelected());
		}
		return databaseConnectionDetails;
	}

	/**
	 * Maps the selected button's user data back to the enum; returns null when no button is
	 * selected or the data matches none of the three strings.
	 */
	private DatabaseConnectionStyle getSelectedConnectionStyle() {
		DatabaseConnectionStyle s = null;
		RadioButton rd = (RadioButton) ConnectionStyleRadioGroup.getSelectedToggle();
		if (rd != null) {
			switch ((String) rd.getUserData()) {
			case "Embedded":
				s = DatabaseConnectionStyle.Embedded;
				break;
			case "Network":
				s = DatabaseConnectionStyle.Network;
				break;
			case "Cloud":
				s = DatabaseConnectionStyle.Cloud;
				break;
			}
		}
		return s;
	}

	/**
	 * A null style leaves the current selection untouched rather than clearing it.
	 */
	private void setSelectedConnectionStyle(DatabaseConnectionStyle dcs) {
		RadioButton rd = null;
		if (dcs != null) {
			switch (dcs) {
			case Embedded:
				rd = rdoConnEmbedded;
				break;
			case Network:
				rd = rdoConnNetwork;
				break;
			case Cloud:
				rd = rdoConnCloud;
				break;
			}
		}
		if (rd != null) {
			ConnectionStyleRadioGroup.selectToggle(rd);
		}
	}

	/**
	 * Runs on combo box action and from setDetails. Host and port defaults are written only into
	 * empty fields, so values typed by the user or restored by setDetails survive a type change;
	 * an empty port gets the type's default port number as text.
	 */
	private void handleDatabaseTypeChanged() {
		String dbTypeName = cboDatabaseType.getSelectionModel().getSelectedItem();
		if (dbTypeName != null) {
			connAttrFeatures = ConnectionAttributeFeatures
					.getDbSpecificFeatures(DatabaseSystemType.valueOfLabel(dbTypeName));

			// Lets supply some defaults...
			if (txtHostname.getText().isEmpty()) {
				txtHostname.setText(connAttrFeatures.getDatabaseTypeDefaultHost());
			}

			if (txtPort.getText().isEmpty()) {
				txtPort.setText(String.valueOf(connAttrFeatures.getDatabaseTypeDefaultPort()));
			}

			// Style buttons are settled before field enabling because
			// enableFormFieldsForSelectedDBType reads the selected style.
			updateConnectionStyleRadioButtons();

			enableFormFieldsForSelectedDBType(dbTypeName);
			// Called last since it picks focus from the enabled and disabled states just set.
			moveFocusToNextField();
		}
	}

	/**
	 * Enables each style button per the features, then picks a replacement selection. When the
	 * selected button has just been disabled, the branch further down overrides the early picks
	 * with Embedded if available, else Network; the early picks only survive when neither is
	 * available. Example: Cloud selected and the type offers only Embedded and Network, so rd
	 * becomes Network, then Embedded, and Embedded is selected.
	 */
	private void updateConnectionStyleRadioButtons() {
		if (connAttrFeatures != null) {
			rdoConnEmbedded.setDisable(!connAttrFeatures.connectionStyleEmbeddedAvailable());
			rdoConnNetwork.setDisable(!connAttrFeatures.connectionStyleNetworkAvailable());
			rdoConnCloud.setDisable(!connAttrFeatures.connectionStyleCloudAvailable());

			RadioButton rd = null;

			if (rdoConnCloud.isDisabled() && rdoConnCloud.isSelected()) {
				rd = rdoConnNetwork;
			}
			if (rdoConnNetwork.isDisabled() && rdoConnNetwork.isSelected()) {
				rd = rdoConnEmbedded;
			}
			if (rdoConnEmbedded.isDisabled() && rdoConnEmbedded.isSelected()) {
			}

			// Nothing selected yet, as on the first type choice: default to Embedded, else
			// Network.
			if (ConnectionStyleRadioGroup.getSelectedToggle() == null && rd == null) {
				if (connAttrFeatures.connectionStyleEmbeddedAvailable()) {
					rd = rdoConnEmbedded;
				} else if (connAttrFeatures.connectionStyleNetworkAvailable()) {
					rd = rdoConnNetwork;
				}
			} else if (ConnectionStyleRadioGroup.getSelectedToggle() != null
					&& ((RadioButton) ConnectionStyleRadioGroup.getSelectedToggle()).isDisabled()) {
				if (connAttrFeatures.connectionStyleEmbeddedAvailable()) {
					rd = rdoConnEmbedded;
				} else if (connAttrFeatures.connectionStyleNetworkAvailable()) {
					rd = rdoConnNetwork;
				}
			}

			// SSH tunnelling is offered only for the Network style; when no new selection is made
			// the checkbox is left as it was here.
			if (rd != null) {
				ConnectionStyleRadioGroup.selectToggle(rd);
				String connType = (String) rd.getUserData();
				chkUseSshTunnel.setDisable(!connType.equals("Network"));
			}
		}
	}

	private void handleSSHTunnelChanged() {
		if (chkUseSshTunnel.isSelected()) {
			paneSSH.setVisible(true);
			paneSSH.setDisable(false);
		} else {
			paneSSH.setVisible(false);
			paneSSH.setDisable(true);
		}
	}

	/**
	 * Every field starts disabled because no type is chosen; connAttrFeatures is still null, so
	 * this first call also disables the style buttons and the SSH checkbox.
	 */
	public void initialize(URL url, ResourceBundle rb) {
		enableFormFieldsForSelectedDBType("none");

		// Populate the choice list
		cboDatabaseType.getItems().addAll(DatabaseSystemType.getDatabaseSystemTypes());

		txtDatabaseName.setDisable(true);
		txtHostname.setDisable(true);
		txtPort.setDisable(true);

		txtUsername.setDisable(true);
		txtPassword.setDisable(true);

		txtDirectoryName.setEditable(false);
		btnBrowseDirectory.setDisable(true);

		btnBrowseWallet.setDisable(true);
		txtWalletLocation.setEditable(false);

		// Any change of connection style re-applies the field enabling for the current features.
		ConnectionStyleRadioGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
			@Override
			public void changed(ObservableValue<? extends Toggle> o, Toggle oldVal, Toggle newVal) {
				System.out.println("" + newVal.toString());
				enableFormFieldsForSelectedDBType(null);
			}

		});

		// getSelectedConnectionStyle, validateForm and the enabling logic compare against these
		// exact strings, so they must match those literals.
		rdoConnEmbedded.setUserData("Embedded");
		rdoConnNetwork.setUserData("Network");
		rdoConnCloud.setUserData("Cloud");

		// The SSH pane is disabled whenever the tunnel box is unticked or is itself disabled.
		paneSSH.disableProperty()
				.bind(chkUseSshTunnel.selectedProperty().not().or(chkUseSshTunnel.disabledProperty()));
		paneSSH.visibleProperty().bind(chkUseSshTunnel.selectedProperty().or(chkUseSshTunnel.disabledProperty().not()));

		addNumericValidation(txtPort);
		addNumericValidation(txtSSHPort);
	}

	/**
	 * Rejects any edit whose resulting text is neither empty nor parsable by Integer.parseInt.
	 * Typing 'a' after '54' is dropped, while '5432' and '-5' are kept; a lone '-' or a value past
	 * the int range such as '99999999999' is dropped. Caret and selection changes pass through
	 * untouched.
	 */
	private void addNumericValidation(TextField field) {
		field.setTextFormatter(new TextFormatter<>(c -> {
			if (c.isContentChange()) {
				if (c.getControlNewText().length() == 0) {
					return c;
				} else {
					try {
						Integer.parseInt(c.getControlNewText());
						return c;
					} catch (NumberFormatException e) {
						return null;
					}
				}
			} else {
				return c;
			}
		}));
	}

	/**
	 * With features present, each field's state comes from the features combined with the chosen
	 * style, read from the selected button's user data ('none' if nothing is selected). Without
	 * features, the fields, the style buttons and the SSH checkbox are all disabled.
	 */
	private void enableFormFieldsForSelectedDBType(String dbTypeName) {
		if (connAttrFeatures != null) {
			RadioButton selectedRadioButton = (RadioButton) ConnectionStyleRadioGroup.getSelectedToggle();
			String connType = "none";
			if (selectedRadioButton != null)
				connType = (String) selectedRadioButton.getUserData();

			boolean requiresFileOrDirectory = connAttrFeatures.requiresDirectoryLocation()
					|| connAttrFeatures.requiresFileLocation();
			// The browse button is enabled when the type needs a file or directory, or when the
			// style is Embedded; Embedded with a type needing neither still enables it.
			btnBrowseDirectory.setDisable(!requiresFileOrDirectory && !connType.equals("Embedded"));

			// The directory field is editable only for non-Embedded styles that need a location;
			// with Embedded it stays enabled but read-only, so its path comes from the browse
			// dialog.
			txtDirectoryName.setEditable(requiresFileOrDirectory && !connType.equals("Embedded"));
			txtDirectoryName.setDisable(!requiresFileOrDirectory && !connType.equals("Embedded"));

			chkUseSshTunnel.setDisable(!connType.equals("Network"));
			txtPort.setDisable(!connAttrFeatures.requiresPort() || !connType.equals("Network"));
			txtHostname.setDisable(!connAttrFeatures.requiresHostName() || !connType.equals("Network"));
			// Database name is disabled only when the type does not need it and the style is
			// Network or Embedded; with Cloud or no style it stays enabled.
			txtDatabaseName.setDisable((!connAttrFeatures.requiresDatabaseName())
					&& (connType.equals("Network") || connType.equals("Embedded")));

			txtUsername.setDisable(!connAttrFeatures.requiresUserNamePassword());
			txtPassword.setDisable(!connAttrFeatures.requiresUserNamePassword());

			// Cloud with wallet support enables the wallet picker but keeps the path read-only, so
			// it is set through the dialog.
			if (connAttrFeatures.allowsConnectionWallet() && connType.equals("Cloud")) {
				btnBrowseWallet.setDisable(false);
				txtWalletLocation.setDisable(false);
				txtWalletLocation.setEditable(false);
				chkUseSshTunnel.setDisable(true);
			} else {
				btnBrowseWallet.setDisable(true);
				txtWalletLocation.setDisable(true);
				txtWalletLocation.setEditable(false);
			}
		} else {
			txtPort.setDisable(true);
			txtHostname.setDisable(true);
			txtDatabaseName.setDisable(true);

			txtUsername.setDisable(true);
			txtPassword.setDisable(true);

			btnBrowseWallet.setDisable(true);
			txtWalletLocation.setDisable(true);
			txtWalletLocation.setEditable(false);

			rdoConnEmbedded.setDisable(true);
			rdoConnNetwork.setDisable(true);
			rdoConnCloud.setDisable(true);

			chkUseSshTunnel.setDisable(true);
		}
	}

	/**
	 * Checks only fields that the features and style make required, marking each through
	 * FormValidation. Every check runs even after one fails, so every bad field is marked. Without
	 * a type and features only the combo box is marked invalid, and the result is false.
	 */
	public boolean validateForm() {
		boolean isValid = true;

		if (connAttrFeatures != null && cboDatabaseType.getSelectionModel().getSelectedItem() != null) {
			// Database Type was selected.
			FormValidation.setControlValid(cboDatabaseType);

			RadioButton selectedRadioButton = (RadioButton) ConnectionStyleRadioGroup.getSelectedToggle();
			String connType = "none";
			if (selectedRadioButton != null)
				connType = (String) selectedRadioButton.getUserData();

			// Port and host are required only for the Network style.
			if (connAttrFeatures.requiresPort() && connType.equals("Network") && txtPort.getText().isEmpty()) {
				isValid = false;
				FormValidation.setControlInvalid(txtPort);
			} else {
				FormValidation.setControlValid(txtPort);
			}

			if (connAttrFeatures.requiresHostName() && connType.equals("Network") && txtHostname.getText().isEmpty()) {
				isValid = false;
				FormValidation.setControlInvalid(txtHostname);
			} else {
				FormValidation.setControlValid(txtHostname);
			}

			// Unlike port and host, the database name is checked for any style when the type needs
			// it; otherwise its previous mark is left as is.
			if (connAttrFeatures.requiresDatabaseName()) {
				if (!isPopulated(txtDatabaseName.getText())) {
					isValid = false;
					FormValidation.setControlInvalid(txtDatabaseName);
				} else {
					FormValidation.setControlValid(txtDatabaseName);
				}
			}

			// Username and password are each required only when the type needs them and does not
			// mark them optional.
			if (connAttrFeatures.requiresUserNamePassword() && !connAttrFeatures.optionalUserNamePassword()
					&& (txtUsername.getText() == null || txtUsername.getText().isEmpty())) {
				isValid = false;
				FormValidation.setControlInvalid(txtUsername);
			} else
				FormValidation.setControlValid(txtUsername);

			if (connAttrFeatures.requiresUserNamePassword() && !connAttrFeatures.optionalUserNamePassword()
					&& (txtPassword.getText() == null || txtPassword.getText().isEmpty())) {
				isValid = false;
				FormValidation.setControlInvalid(txtPassword);
			} else
				FormValidation.setControlValid(txtPassword);

			// The SSH fields are checked only while the tunnel box is both enabled and ticked, the
			// same condition getDetails uses to fill SSH settings.
			if (!chkUseSshTunnel.isDisabled() && chkUseSshTunnel.isSelected()) {
				if (!isPopulated(txtSSHhostname.getText())) {
					isValid = false;
					FormValidation.setControlInvalid(txtSSHhostname);
				} else {
					FormValidation.setControlValid(txtSSHhostname);
				}

				if (!isPopulated(txtSSHPassword.getText())) {
					isValid = false;
					FormValidation.setControlInvalid(txtSSHPassword);
				} else {
					FormValidation.setControlValid(txtSSHPassword);
				}

				if (!isPopulated(txtSSHUserName.getText())) {
					isValid = false;
					FormValidation.setControlInvalid(txtSSHUserName);
				} else {
					FormValidation.setControlValid(txtSSHUserName);
				}

				if (!isPopulated(txtSSHPort.getText())) {
					isValid = false;
					FormValidation.setControlInvalid(txtSSHPort);
				} else {
					FormValidation.setControlValid(txtSSHPort);
				}
			}

		} else {
			isValid = false;
			FormValidation.setControlInvalid(cboDatabaseType);
		}

		return isValid;
	}

	private boolean isPopulated(String text) {
		return (text != null && !text.isEmpty());
	}

	/**
	 * Starts the chooser in the current wallet path if one is set; cancelling the dialog clears
	 * the field rather than keeping the old path.
	 */
	private void handleWalletDirectoryBrowse() {
		File initialDirectory = null;
		if (!txtWalletLocation.getText().isEmpty())
			initialDirectory = new File(txtWalletLocation.getText());

		DirectoryChooser dirChooser = new DirectoryChooser();
		dirChooser.setInitialDirectory(initialDirectory);
		dirChooser.setTitle("Select Wallet Directory Location");
		File dir = dirChooser.showDialog(null);
		if (dir != null) {
			txtWalletLocation.setText(dir.toString());
		} else {
			txtWalletLocation.clear();
		}

	}

	private void handleDatabaseDirectoryBrowse() {
		File initialDirectory = null;
		if ((txtDirectoryName.getText() != null) && (!txtDirectoryName.getText().isEmpty()))
			initialDirectory = new File(txtDirectoryName.getText());
		// A database file chosen before is no folder to start in; its own folder is.
		if ((initialDirectory != null) && (!initialDirectory.isDirectory()))
			initialDirectory = initialDirectory.getParentFile();

		// The chosen location replaces the field only when the dialog returns one, so cancelling
		// keeps the old value.
		File directoryLocation = browseDatabaseDirectory(initialDirectory);
		if (directoryLocation != null) {
			txtDirectoryName.setText(directoryLocation.toString());
			String dbTypeName = cboDatabaseType.getSelectionModel().getSelectedItem();
			if (dbTypeName.contentEquals("Derby")) {
			}
		}
	}

	/**
	 * Types needing a directory get a directory chooser; all others get a file chooser filtered to
	 * the type's file extension, so an extension 'db' gives the pattern '*.db'. Returns null on
	 * cancel and needs connAttrFeatures to be set.
	 */
	private File browseDatabaseDirectory(File initalDirectory) {
		File file = null;
		if (connAttrFeatures.requiresDirectoryLocation()) {
			DirectoryChooser dirChooser = new DirectoryChooser();
			dirChooser.setInitialDirectory(initalDirectory);
			dirChooser.setTitle("Select Database Directory Location");
			file = dirChooser.showDialog(null);
		} else {
			FileChooser fileChooser = new FileChooser();
			fileChooser.setTitle("Select Database File");
			fileChooser.setInitialDirectory(initalDirectory);
			FileChooser.ExtensionFilter dbFilesFilter =
					new FileChooser.ExtensionFilter("DB Files", "*." + connAttrFeatures.fileExtension());
			fileChooser.getExtensionFilters().add(dbFilesFilter);
			fileChooser.setSelectedExtensionFilter(dbFilesFilter);
			file = fileChooser.showOpenDialog(null);
		}
		return file;
	}

	/**
	 * Focuses the first enabled control in the order browse button, database name, username,
	 * hostname, and falls back to port without checking whether port is enabled.
	 */
	private void moveFocusToNextField() {

		if (btnBrowseDirectory.isDisabled()) {

			if (txtDatabaseName.isDisabled()) {

				if (txtUsername.isDisabled()) {

					if (txtHostname.isDisabled()) {
						txtPort.requestFocus();
					} else {
						txtHostname.requestFocus();
					}

				} else {
					txtUsername.requestFocus();

				}
			} else {
				txtDatabaseName.requestFocus();
			}
		} else {
			btnBrowseDirectory.requestFocus();
		}

	}
}
