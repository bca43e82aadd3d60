package co.uk.torviro.testdataextractorclient.controls;

import co.uk.torviro.testdataextractor.obfuscate.ObfuscationOptions;
import co.uk.torviro.testdataextractorclient.controls.dto.ObfuscationOptionsChanged;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.ChoiceBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class ObfuscationOptionsController extends VBox implements Initializable {

	@FXML
	private ChoiceBox<String> chcServiceType;

	private ObfuscationOptionsChanged obfuscationOptionsChanged;
	private String[] typeItems = { "none", "basic", "advanced" };

	private ObfuscationOptions options;

	public ObfuscationOptionsController(ObfuscationOptions options,
			ObfuscationOptionsChanged obfuscationOptionsChanged) {
		// Fields are assigned before loading because loading calls initialize, which reads
		// options.
		this.options = options;
		this.obfuscationOptionsChanged = obfuscationOptionsChanged;

		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/controls/ObfuscationOptions.fxml"));
		fxmlLoader.setController(this);

		try {
			Node root = fxmlLoader.load();
			getChildren().add(root);
			VBox.setVgrow(root, Priority.ALWAYS);
		} catch (IOException exception) {
			throw new RuntimeException(exception);
		}
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		chcServiceType.getItems().addAll(typeItems);
		chcServiceType.setValue(options.getObfuscationServiceType().toString());

		// The selected index is looked up in typeItems; index 2 gives 'advanced', which is stored
		// in the options and then passed to the callback when one was given.
		chcServiceType.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {

			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				options.setObfuscationServiceType(
						ObfuscationOptions.ObfuscationServiceTypes.valueOf(typeItems[newValue.intValue()]));

				if (obfuscationOptionsChanged != null) {
					obfuscationOptionsChanged.typeChanged(typeItems[newValue.intValue()]);
				}
			}
		});
	}

}
