/*
 * A JavaFX control for table-scope extraction options that loads its layout from FXML and acts as
 * its own controller. It puts two table-name list controls into the restrict and exclude panels
 * and sets its checkboxes from the given ExtractorOptions. Its getters read the checkbox states
 * back; the options object itself is not written here.
 */
package co.uk.torviro.testdataextractorclient.controls;

import co.uk.torviro.testdataextractor.dataExtractor.ExtractorOptions;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class DataExtractionTableListsController extends VBox implements Initializable  {

    @FXML
    private VBox panelRestrictTables;

    @FXML
    private CheckBox chkRestrictToTables;

    @FXML
    private VBox panelExcludeTables;

    @FXML
    private CheckBox chkExcludeTables;

    @FXML
    private CheckBox chkFollowStartTableColumn;

    @FXML
    private CheckBox chkFollowLogicalKeys;

    @FXML
    private CheckBox chkStopAtStaticTables;

    private final ExtractorOptions extractorOptions;
    private SimpleTableNameListController includeTablesList;
    private SimpleTableNameListController excludeTablesList;

    /**
     * Both list controls are created before load, because initialize runs during load and adds
     * them to the panels.
     */
    public DataExtractionTableListsController(ExtractorOptions extractorOptions) {
        this.extractorOptions = extractorOptions;

        includeTablesList = new SimpleTableNameListController();
        excludeTablesList = new SimpleTableNameListController();

        final FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getResource("/fxml/controls/DataExtractionTableLists.fxml"));
        fxmlLoader.setController(this);
        try {
            Node root = fxmlLoader.load();
            this.getChildren().add(root);
            this.setFillWidth(true);

            // The name lists are shown only after load, once the FXML has been loaded.
            includeTablesList.showTableNameList(extractorOptions.getTablesToExtractFrom());
            excludeTablesList.showTableNameList(extractorOptions.getTablesToIgnore());

            VBox.setVgrow(root, Priority.ALWAYS);
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        panelRestrictTables.getChildren().add(includeTablesList);
        panelExcludeTables.getChildren().add(excludeTablesList);

        chkRestrictToTables.setSelected(extractorOptions.isOnlyExtractFromIncludeTables());
        chkExcludeTables.setSelected(extractorOptions.isUseExcludeTableList());
        // This checkbox shows the inverse of the options' ignore flag, so ignoring logical foreign
        // keys leaves it unticked.
        chkFollowLogicalKeys.setSelected(!extractorOptions.isIgnoreLogicalForeignKeys());
        chkStopAtStaticTables.setSelected(extractorOptions.isExcludeStaticTables());
        chkFollowStartTableColumn.setSelected(extractorOptions.isFollowStartingColumn());
    }

    public boolean getIsOnlyExtractFromIncludeTables(){
        return chkRestrictToTables.isSelected();
    }

    public boolean getisUseExcludeTableList(){
        return chkExcludeTables.isSelected();
    }

    public boolean isExcludeStaticTables(){
        return chkStopAtStaticTables.isSelected();
    }

    /**
     * This returns the checkbox state as it stands, which is the inverse of the ignore flag's
     * sense.
     */
    public boolean isFollowLogicalKeys(){
        return chkFollowLogicalKeys.isSelected();
    }

    public boolean isFollowStartTableColumn(){
        return chkFollowStartTableColumn.isSelected();
    }

}
