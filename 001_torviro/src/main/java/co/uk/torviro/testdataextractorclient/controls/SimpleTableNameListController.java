/*
 * Lists tables by schema and name in a two-column TableView loaded from FXML. The constructor
 * loads the FXML with itself as controller, which runs initialize to attach the backing list and
 * set the column factories. It also adds a style class and lets the content grow.
 * showTableNameList replaces the displayed rows in one step.
 */
package co.uk.torviro.testdataextractorclient.controls;

import co.uk.torviro.testdataextractor.databaseModels.SimpleTableName;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

/**
 * This control displays a basic list of the tables.
 *
 */
public class SimpleTableNameListController extends VBox implements Initializable {

    /**
     * Attached to the table in initialize, so the table shows any change to this list.
     */
    private ObservableList<SimpleTableName> tableNameList = FXCollections.observableArrayList();
    @FXML
    private TableView<SimpleTableName> tabViewTableNameList;
    @FXML
    private TableColumn<SimpleTableName, String> colSchemaName;
    @FXML
    private TableColumn<SimpleTableName, String> colTableName;

    public SimpleTableNameListController() {

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/controls/SimpleTableNameList.fxml"));
        fxmlLoader.setController(this);
        try {
            Node root = fxmlLoader.load();
            getChildren().add(root);
            // Lets stylesheets target this control through the SimpleTableNameList style class.
            getStyleClass().add("SimpleTableNameList");
            // Lets the loaded root fill the vertical space this VBox is given.
            VBox.setVgrow(root, Priority.ALWAYS);
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }

    }

    /**
     * Initializes the controller class.
     *
     * @param location
     * @param resources
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {

        // This must happen after FXML injection, which is why it is done here rather than in a
        // field initializer.
        tabViewTableNameList.setItems(tableNameList);

        // ReadOnlyObjectWrapper holds a fixed value, so the cell shows the name read when the cell
        // is filled and does not track later changes to the object.
        colTableName.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<SimpleTableName, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<SimpleTableName, String> p) {
                // p.getValue() returns the SimpleTableName instance for a particular TableView row
                return new ReadOnlyObjectWrapper(p.getValue().getTableName());
            }
        });

        colSchemaName.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<SimpleTableName, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<SimpleTableName, String> p) {
                // p.getValue() returns the SimpleTableName instance for a particular TableView row
                return new ReadOnlyObjectWrapper(p.getValue().getSchemaName());
            }
        });

    }

    /**
     * Clears and then refills the shared list. The new contents are copied in, so later changes to
     * the passed ArrayList do not reach the table.
     */
    public void showTableNameList(ArrayList<SimpleTableName> list) {
        tableNameList.clear();
        tableNameList.addAll(list);
    }

}
