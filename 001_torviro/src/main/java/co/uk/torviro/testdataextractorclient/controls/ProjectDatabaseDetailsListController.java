/*
 * Shows a project's database connection details in a table and lets the user add, edit or remove
 * entries through a button and per-row context menus. The constructor loads the FXML with this
 * object as its controller, which runs initialize to bind each column to a property of
 * ProjectDatabaseDetail and attach the backing list. Add and edit open a
 * SourceTargetConfiguratorDialog, and when the user presses OK they pass the result to the
 * registered NewDatabaseDetailsCallback. Editing also writes the dialog values back into the row's
 * own detail object. Adding never inserts a row here: the table changes only through
 * showDatabaseList, updateDatabaseList or a removal.
 */
package co.uk.torviro.testdataextractorclient.controls;

import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionDetails;
import co.uk.torviro.testdataextractorclient.MainClientFXMLController;
import co.uk.torviro.testdataextractorclient.controls.dto.NewDatabaseDetailsCallback;
import co.uk.torviro.testdataextractorclient.controls.dto.ProjectDatabaseDetail;
import co.uk.torviro.testdataextractorclient.converters.DatabaseDetailsConverter;
import co.uk.torviro.testdataextractorclient.dialogs.SourceTargetConfiguratorDialog;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

public class ProjectDatabaseDetailsListController extends VBox implements Initializable {

    /**
     * Receives add, update and remove notifications. It stays null until setCallback is called,
     * and while it is null every notification is skipped, though edits and removals still change
     * the table.
     */
    private NewDatabaseDetailsCallback newCallback;

    /**
     * The same list is handed to the table in initialize, so clearing or filling it redraws the
     * table.
     */
    private ObservableList<ProjectDatabaseDetail> databaseDetailsList = FXCollections.observableArrayList();
    @FXML
    private TableView<ProjectDatabaseDetail> databaseDetailsTable;
    @FXML
    private TableColumn<ProjectDatabaseDetail, String> NameColumn;
    @FXML
    private TableColumn<ProjectDatabaseDetail, String> DatabaseNameColumn;
    @FXML
    private TableColumn<ProjectDatabaseDetail, String> DatabaseTypeColumn;
    @FXML
    private TableColumn<ProjectDatabaseDetail, String> DatabaseHostColumn;
    @FXML
    private TableColumn<ProjectDatabaseDetail, String> DatabasePortColumn;
    @FXML
    private TableColumn<ProjectDatabaseDetail, String> UserNameColumn;
    @FXML
    private TableColumn<ProjectDatabaseDetail, String> DirectoryNameColumn;
    @FXML
    private Button buttonAdd;

    /**
     * FXML handler for the add button. It shares its logic with the "New" item in each row's
     * context menu.
     */
    @FXML
    void AddButtonClicked(ActionEvent event) {
        doAddButtonClicked();
    }

    public ProjectDatabaseDetailsListController() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/controls/ProjectDatabaseDetailsList.fxml"));
        fxmlLoader.setController(this);
        try {
            Node root = fxmlLoader.load();
            getChildren().add(root);
            // Lets the loaded root take all the vertical space this VBox is given.
            VBox.setVgrow(root, Priority.ALWAYS);
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }

    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Each factory returns a property of the row object itself, so a cell follows any later
        // change made to that property.
        NameColumn.setCellValueFactory((celldata) -> celldata.getValue().databaseDetailNameProperty());
        DatabaseHostColumn.setCellValueFactory((celldata) -> celldata.getValue().databaseHostProperty());
        DatabasePortColumn.setCellValueFactory((celldata) -> celldata.getValue().databasePortProperty());
        DatabaseNameColumn.setCellValueFactory((celldata) -> celldata.getValue().databaseNameProperty());
        UserNameColumn.setCellValueFactory((celldata) -> celldata.getValue().getUserNameProperty());
        DirectoryNameColumn.setCellValueFactory((celldata) -> celldata.getValue().DatabaseDirectoryProperty());
        DatabaseTypeColumn.setCellValueFactory((celldata) -> celldata.getValue().databaseTypeProperty());

        databaseDetailsTable.setItems(databaseDetailsList);

        // Each row gets its own menu whose handlers capture that row. Calling row.getItem() when
        // the menu is used therefore gives the detail the row shows at that moment, even after
        // rows are reused while scrolling.
        databaseDetailsTable.setRowFactory(
                new Callback<TableView<ProjectDatabaseDetail>, TableRow<ProjectDatabaseDetail>>() {
                    @Override
                    public TableRow<ProjectDatabaseDetail> call(TableView<ProjectDatabaseDetail> tableView) {
                        final TableRow<ProjectDatabaseDetail> row = new TableRow<>();
                        final ContextMenu rowMenu = new ContextMenu();

                        MenuItem editItem = new MenuItem("Edit");
                        editItem.setOnAction(new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent event) {
                                ProjectDatabaseDetail projDbDets = row.getItem();
                                // Show edit database details
                                SourceTargetConfiguratorDialog configuratorDialog = new SourceTargetConfiguratorDialog();
                                // The row's detail is converted before the dialog opens, so the
                                // dialog is pre-filled with the current values.
                                DatabaseConnectionDetails dbConnDets = DatabaseDetailsConverter.convertTo(projDbDets);
                                try {
                                    configuratorDialog.setDetails(dbConnDets);
                                    // showAndWait blocks until the dialog closes. An empty result
                                    // or any button other than OK leaves the detail unchanged.
                                    Optional<ButtonType> result = configuratorDialog.showAndWait();
                                    result.ifPresent(response -> {
                                        if (response == ButtonType.OK) {
                                            try {
                                                // The callback receives the old detail and the new
                                                // values before the row is overwritten below, so it
                                                // can still read the previous values.
                                                if (newCallback != null) {
                                                    newCallback.updateDatabaseDetails(
                                                            projDbDets,
                                                            configuratorDialog.getDetails());
                                                }
                                                // Copies the edited values into the existing row
                                                // object in place instead of replacing it in the
                                                // list.
                                                DatabaseDetailsConverter.update(
                                                        projDbDets,
                                                        configuratorDialog.getDetails()
                                                );
                                            } catch (Exception ex1) {
                                                // Failures from the callback or the update are
                                                // logged and swallowed, so the dialog closes without
                                                // any error shown.
                                                Logger.getLogger(MainClientFXMLController.class.getName())
                                                        .log(Level.SEVERE, null, ex1);
                                            }
                                        }
                                    });
                                } catch (Exception ex) {
                                    Logger.getLogger(ProjectDatabaseDetailsListController.class.getName())
                                            .log(Level.SEVERE, null, ex);
                                }
                            }
                        });

                        MenuItem addItem = new MenuItem("New");
                        addItem.setOnAction(new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent event) {
                                doAddButtonClicked();
                            }
                        });

                        MenuItem removeItem = new MenuItem("Remove");
                        removeItem.setOnAction(new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent event) {
                                // The callback gets a converted copy of the detail, not the
                                // table's object. The row is removed from the table whether or not
                                // a callback is set.
                                ProjectDatabaseDetail projDbDets = row.getItem();
                                if (newCallback != null) {
                                    DatabaseConnectionDetails dbConnDets = DatabaseDetailsConverter.convertTo(projDbDets);                                    
                                    newCallback.removeDatabaseDetails(dbConnDets);
                                }
                                // Removes the row's object from the backing list, which also
                                // removes it from the table.
                                databaseDetailsTable.getItems().remove(projDbDets);
                            }
                        });
                        // Edit, New and Remove appear in that order. New stays enabled even on
                        // empty rows.
                        rowMenu.getItems().addAll(editItem, addItem, removeItem);
                        // An empty filler row has no details to edit or remove.
                        editItem.disableProperty().bind(row.emptyProperty());
                        removeItem.disableProperty().bind(row.emptyProperty());

                        row.setContextMenu(rowMenu);

                        return row;
                    }
                });

    }

    /**
     * Opens the dialog with null details, unlike the edit path. On OK it hands the dialog's
     * details and this control to the callback. No row is added here, so a new entry appears only
     * if something refreshes the list afterwards.
     */
    private void doAddButtonClicked() {
        System.out.println("Button Add clicked");
        // Show new database details
        SourceTargetConfiguratorDialog configuratorDialog = new SourceTargetConfiguratorDialog();
        try {
            configuratorDialog.setDetails(null);
            Optional<ButtonType> result = configuratorDialog.showAndWait();
            result.ifPresent(response -> {
                if (response == ButtonType.OK) {
                    try {
                        if (newCallback != null) {
                            newCallback.addDataBaseDetails(
                                    configuratorDialog.getDetails(),
                                    this
                            );
                        }
                    } catch (Exception ex1) {
                        Logger.getLogger(MainClientFXMLController.class.getName())
                                .log(Level.SEVERE, null, ex1);
                    }
                }
            });
        } catch (Exception ex) {
            Logger.getLogger(MainClientFXMLController.class.getName())
                    .log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Clears and then refills the backing list, so list listeners see a removal followed by an
     * addition.
     */
    public void showDatabaseList(ArrayList<ProjectDatabaseDetail> dbList) {
        databaseDetailsList.clear();
        databaseDetailsList.addAll(dbList);
    }

    /**
     * @param callbackDets the newCallback to set
     */
    public void setCallback(NewDatabaseDetailsCallback callbackDets) {
        // Replaces any earlier callback. Passing null turns notifications off.
        this.newCallback = callbackDets;
    }

    /**
     * Behaves exactly like showDatabaseList: the old contents are cleared and replaced with
     * dbList.
     */
    public void updateDatabaseList(ArrayList<ProjectDatabaseDetail> dbList) {
        databaseDetailsList.clear();
        databaseDetailsList.addAll(dbList);
    }

}
