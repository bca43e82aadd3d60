/*
 * A JavaFX control that loads its layout from an FXML file and serves as that file's controller.
 * It shows a database picker above a tree whose root row holds a String, with DbSchema rows under
 * it and DbTable rows under those. Callers add picker entries and push schema and table lists in,
 * but table lists are applied only when they belong to the database chosen in the picker. Every
 * tree cell reads the shared starting-table and preferred-schema fields to pick its CSS classes,
 * so after either changes the tree needs a refresh. One context menu is shared by all cells, and
 * each right-click rewires it to send the clicked row to the SchemaTreeViewCallback.
 */
package co.uk.torviro.testdataextractorclient.controls;

import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;
import co.uk.torviro.testdataextractor.project.ExtractionProjectInstance;
import co.uk.torviro.testdataextractor.project.StartingTableDetails;
import co.uk.torviro.testdataextractorclient.controls.dto.ProjectDatabaseDetail;
import co.uk.torviro.testdataextractorclient.controls.dto.SchemaTreeViewCallback;
import co.uk.torviro.testdataextractorclient.controls.dto.SimpleSchemaTable;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.control.cell.TextFieldTreeCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.util.Callback;
import javafx.util.StringConverter;

/**
 * Being a VBox, the controller is itself the node callers place in a scene, and the FXML content
 * it loads becomes its only child.
 */
public class SchemaTreeViewController extends VBox implements Initializable {

    private final ExtractionProjectInstance extractorProject;

    /**
     * Injected by the FXMLLoader during load in the constructor, so it is null before that call
     * and set by the time initialize runs.
     */
    @FXML
    private TreeView<Object> schemaTreeView;
    @FXML
    private ComboBox<ProjectDatabaseDetail> cmboDatabaseInstancePicker;

    /**
     * A single ImageView node, used as the root row's graphic and returned again by getItemImage
     * for the String root value.
     */
    private final Node schemaIcon = new ImageView(new Image(getClass().getResourceAsStream("/images/schemas.png")));
    /**
     * Image objects can be shared, so each table or schema cell wraps these in its own new
     * ImageView.
     */
    private final Image tableIconImage = new Image(getClass().getResourceAsStream("/images/database_table.png"));
    private final Image schemaIconImage = new Image(getClass().getResourceAsStream("/images/database_schema.png"));
    /**
     * The root's value is a String, and both the cells and the context menu use instanceof String
     * to recognise the root row.
     */
    private TreeItem<Object> schemaRootNode = new TreeItem<>("Schemas", schemaIcon);
    /**
     * initialiseDatabasePicker hands this list to the combo as its items, so entries added here
     * show up in the picker without further calls.
     */
    private ObservableList<ProjectDatabaseDetail> databaseDetailsList = FXCollections.observableArrayList();
    private SchemaTreeViewCallback schemaCallbackInterface;
    /**
     * Read by every cell's updateItem to decide whether a table row gets the stvStartingTable
     * style class.
     */
    private SimpleSchemaTable startingTableDetails;

    /**
     * updateItem compares this with == against each row's value, so only this exact DbSchema
     * object is marked, not a different object with the same name.
     */
    private DbSchema currentSchemaSelection;

    /**
     * Action handler wired from the FXML for the picker, and it fires when the combo's value
     * changes. The work is delegated so that the context menu's Refresh Schemas item can reach the
     * callback the same way.
     */
    @FXML
    void cmboDBInstanceSelected(ActionEvent event) {
        databaseInstanceSelected(event);
    }

    /**
     * FXMLLoader.load calls initialize on this object before it returns, so the injected fields,
     * the cell factory and the listeners all exist before extractorProject is assigned. An
     * IOException from loading is rethrown unchecked, so a missing or unreadable layout makes
     * construction fail.
     */
    public SchemaTreeViewController(ExtractionProjectInstance extractorProject) {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/controls/SchemaBrowser.fxml"));
        fxmlLoader.setController(this);
        try {
            Node root = fxmlLoader.load();
            this.getChildren().add(root);
            this.getStyleClass().add("SchemaTreeView");
            // Lets the loaded layout take all of the vertical space this VBox gets.
            VBox.setVgrow(root, Priority.ALWAYS);
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
        this.extractorProject = extractorProject;

    }

    /**
     * Only the stored reference changes here. refresh() makes the cells run updateItem again,
     * which is where stvSelectedSchema is added or removed.
     */
    public void updatePreferredSchema(DbSchema schema) {
        DbSchema oldSchema = currentSchemaSelection;
        currentSchemaSelection = schema;

        schemaTreeView.applyCss();
        schemaTreeView.refresh();
    }

    /**
     * The starting table is stored and redrawn only when its schema already has a row in the tree,
     * and otherwise the previous value is kept. A null argument or a null schema clears the field
     * but does not refresh, so the old highlight stays visible until the cells next update.
     */
    public void highlightStartingTable(StartingTableDetails startingTable) {
        if (startingTable != null && startingTable.getSchema() != null) {
            TreeItem<Object> schemaTreeItem = findSchemaTreeItem(startingTable.getSchema());
            if (schemaTreeItem != null) {
                startingTableDetails = new SimpleSchemaTable(startingTable.getSchema(), startingTable.getTableName());
                schemaTreeView.applyCss();
                schemaTreeView.refresh();
            }
        } else {
            startingTableDetails = null;
        }
    }

    public void refreshDisplay() {
        schemaTreeView.applyCss();
        schemaTreeView.refresh();
    }

    public void addDatabaseInstance(ProjectDatabaseDetail dBDetail) {
        databaseDetailsList.add(dBDetail);
    }

    public void selectFirstDatabaseInSelector() {
        // Auto-selection happens only when there is exactly one database and nothing is chosen
        // yet. Platform.runLater delays the selection, and the combo action it triggers, until
        // after the current call has returned.
        if (databaseDetailsList.size() == 1 && cmboDatabaseInstancePicker.getValue() == null) {
            //If list has 1 database then select the first one
            Platform.runLater(() -> cmboDatabaseInstancePicker.getSelectionModel().selectFirst());
        }
    }

    /**
     * Chooses the listed entry with the given detail's name. Nothing is chosen when none has it.
     */
    public void selectDatabaseInSelector(ProjectDatabaseDetail dBDetail) {
        // A null detail matches no entry, and if two entries share a name the first one in list
        // order is selected.
        databaseDetailsList.stream()
                .filter(d -> dBDetail != null && d.getDatabaseDetailName().equals(dBDetail.getDatabaseDetailName()))
                .findFirst().ifPresent(d -> cmboDatabaseInstancePicker.getSelectionModel().select(d));
    }

    /**
     * Null while no database is chosen.
     */
    public ProjectDatabaseDetail getSelectedDatabase() {
        return cmboDatabaseInstancePicker.getValue();
    }

    /**
     * The argument must not be null, because its schema and table names are read at once. No
     * refresh is done here, so the highlight shows only when the cells next update, for example
     * after refreshDisplay.
     */
    public void setStartingTable(SimpleSchemaTable startingTable) {
        startingTableDetails = startingTable;
        TreeItem<Object> treeItem = findSchemaTableTreeItem(startingTable.getSchemaName(), startingTable.getTableName());
        if (treeItem != null) {
            treeItem.getValue();
        }
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // The root is expanded so that schema rows are visible without a click.
        schemaRootNode.setExpanded(true);
        schemaTreeView.setRoot(schemaRootNode);

        // The factory is created once and holds one menu and one converter, so every cell it makes
        // shares the same MyContextMenu and StringConverter.
        schemaTreeView.setCellFactory(new Callback<TreeView<Object>, TreeCell<Object>>() {
            private final MyContextMenu contextMenu = new MyContextMenu();
            // Gives the schema name, the table name or the root text, and returns null text for
            // null or any other type.
            private final StringConverter objConverter = new StringConverter<Object>() {
                @Override
                public String toString(Object object) {
                    String rv = null;
                    if (object != null) {
                        if (object instanceof DbSchema) {
                            rv = ((DbSchema) object).getSchemaName();
                        }
                        if (object instanceof DbTable) {
                            rv = ((DbTable) object).getTableName();
                        }
                        if (object instanceof String) {
                            rv = object.toString();
                        }
                    }
                    return rv;
                }

                @Override
                public Object fromString(String string) {
                    // Typed text is never turned back into a row value here, and any call throws.
                    throw new UnsupportedOperationException("Not supported yet.");
                }
            };

            @Override
            public TreeCell<Object> call(TreeView<Object> param) {
                return new CustomTreeCell(contextMenu, objConverter);
            }
        });

        // Type-ahead search: each typed character looks for the next schema or table whose name
        // starts with it, then selects that row and scrolls to it. Names are lower-cased before
        // the comparison, but the typed character is used as it is.
        schemaTreeView.setOnKeyTyped((event) -> {
            System.out.println("TreeView key pressed:" + event.getCharacter());
            int currSelectedIdx = schemaTreeView.getSelectionModel().getSelectedIndex();
            TreeItem<Object> currSelectedItem = schemaTreeView.getSelectionModel().getSelectedItem();

            System.out.println("TreeView current selected idx:" + currSelectedIdx);
            TreeItem<Object> item = findNextSchemaTreeItem((currSelectedItem != null ? currSelectedItem : schemaRootNode), event.getCharacter(), currSelectedIdx);
            if (item != null) {
                // getRow gives the visible row index of the match. The search enters only expanded
                // nodes, so any match it returns is on a visible row.
                int row = schemaTreeView.getRow(item);
                schemaTreeView.getSelectionModel().select(row);
                schemaTreeView.scrollTo(row);
            }
        });

        // Selecting a table row asks the callback to highlight that table in the graph for the
        // chosen database. Root and schema rows are ignored.
        schemaTreeView.getSelectionModel().selectedItemProperty().
                addListener((observable, oldValue, newValue) -> {
                    // The new value is null when the selection is cleared, for example when the
                    // root's children are removed.
                    if (newValue == null) {
                        return;
                    }
                    System.out.println("SchemaTreeView::Selected Text : " + newValue.getValue());
                    if (newValue.getValue() instanceof DbTable) {
                        DbTable table = (DbTable) newValue.getValue();
                        SimpleSchemaTable simpleTableDets = new SimpleSchemaTable(table.getSchemaName(), table.getTableName());
                        // schemaCallbackInterface must already be set, because it is called here
                        // without a check.
                        schemaCallbackInterface.highlightTableInGraph(simpleTableDets, cmboDatabaseInstancePicker.getValue());
                    }
                });
        initialiseDatabasePicker();
    }

    /**
     * Makes the shared observable list the picker's items and has each list cell show only the
     * detail's name.
     */
    private void initialiseDatabasePicker() {
        cmboDatabaseInstancePicker.setItems(databaseDetailsList);
        cmboDatabaseInstancePicker.setCellFactory(new Callback<ListView<ProjectDatabaseDetail>, ListCell<ProjectDatabaseDetail>>() {
            @Override
            public ListCell<ProjectDatabaseDetail> call(ListView<ProjectDatabaseDetail> listView) {
                return new ListCell<ProjectDatabaseDetail>() {
                    @Override
                    protected void updateItem(ProjectDatabaseDetail t, boolean empty) {
                        super.updateItem(t, empty);
                        if (!empty && t != null) {
                            setText(t.getDatabaseDetailName());

                        } else {
                            // List cells are reused as the list scrolls, so an empty cell must
                            // clear the text and graphic left from its previous entry.
                            setText(null);
                            setGraphic(null);
                        }
                    }
                };
            }
        });
    }

    /**
     * Clears the picker entries and leaves only the root row in the tree. The combo's items are
     * the same list that was handed to setItems, so the second clear finds that list already
     * empty.
     */
    public void clearDatabaseList() {
        databaseDetailsList.clear();
        cmboDatabaseInstancePicker.getItems().clear();
        schemaRootNode.getChildren().clear();
    }

    /**
     * Replaces the tree's schema rows with one row per given schema. A schema that already carries
     * tables has them added through updateSchemaTableList, so they appear only if dbInstance is
     * the chosen database. A null list leaves the tree empty under the root.
     */
    public void updateSchemaList(List<DbSchema> schemaList, DatabaseInstance dbInstance) {
        schemaRootNode.getChildren().clear();
        if (schemaList != null) {
            for (DbSchema s : schemaList) {
                TreeItem<Object> item = new TreeItem<>(s);
                // The schema row is added before its tables because updateSchemaWithTables looks
                // that row up by name.
                schemaRootNode.getChildren().add(item);
                //See if the schema has tables to display
                ArrayList<DbTable> tableList = (ArrayList<DbTable>) s.getSchemaTables();
                if (tableList != null && !tableList.isEmpty()) {
                    updateSchemaTableList(tableList, dbInstance);
                }
            }
        }
    }

    /**
     * Returns the next schema tree item that matches the key passed
     *
     * @param startingTreeItem
     * @param key
     * @param startingIdx
     * @return TreeItem
     */
    private TreeItem<Object> findNextSchemaTreeItem(TreeItem<Object> startingTreeItem, String key, int startingIdx) {

        TreeItem<Object> item = null;
        // The search begins after the starting item, so the selected row is never matched again.
        // Example: with schemas accounts, audit and billing collapsed and accounts selected,
        // typing a selects audit; typing a again from audit finds nothing and the selection stays.
        TreeItem<Object> depNode = startingTreeItem.nextSibling();

        while (depNode != null) {
            Object obj = depNode.getValue();
            if (obj instanceof DbSchema) {
                DbSchema s = (DbSchema) obj;
                if (s.getSchemaName().toLowerCase().startsWith(key)) {
                    item = depNode;
                    break;
                }
            }
            if (obj instanceof DbTable) {
                DbTable t = (DbTable) obj;
                if (t.getTableName().toLowerCase().startsWith(key)) {
                    item = depNode;
                    break;
                }
            }
            // An expanded schema has no children while Refresh Tables reloads them.
            if (depNode.isExpanded() && !depNode.getChildren().isEmpty()) {
                item = findNextSchemaTreeItem(depNode.getChildren().get(0), key, 0);
                if (item != null) {
                    break;
                }
            }
            depNode = depNode.nextSibling();
        }
        return item;
    }

    /**
     * Scans only the root's direct children, compares names exactly and case-sensitively, and
     * returns the first match or null. contentEquals throws on a null name as soon as one schema
     * row is present.
     */
    private TreeItem<Object> findSchemaTreeItem(String schemaName) {
        TreeItem<Object> schemaNode = null;
        for (TreeItem<Object> depNode : schemaRootNode.getChildren()) {
            Object obj = depNode.getValue();
            if (!(obj instanceof DbSchema)) {
                continue;
            }
            DbSchema s = (DbSchema) obj;
            if (s.getSchemaName().contentEquals(schemaName)) {
                schemaNode = depNode;
                break;
            }
        }
        return schemaNode;
    }

    /**
     * Compares by name, so a schema object different from the one stored in the tree still finds
     * that row.
     */
    private TreeItem<Object> findSchemaTreeItem(DbSchema schema) {
        return findSchemaTreeItem(schema.getSchemaName());
    }

    /**
     * Exact, case-sensitive table-name lookup among one schema row's children, returning the first
     * match or null. This is stricter than the case-insensitive starting-table check in
     * updateItem.
     */
    private TreeItem<Object> findTableTreeItem(TreeItem<Object> treeItemSchema, String tableName) {
        TreeItem<Object> tableNode = null;
        for (TreeItem<Object> depNode : treeItemSchema.getChildren()) {
            Object obj = depNode.getValue();
            if (!(obj instanceof DbTable)) {
                continue;
            }
            DbTable t = (DbTable) obj;
            if (t.getTableName().contentEquals(tableName)) {
                tableNode = depNode;
                break;
            }
        }
        return tableNode;
    }

    /**
     * Returns null when either the schema row or the table row under it is not found.
     */
    private TreeItem<Object> findSchemaTableTreeItem(String schemaName, String tableName) {
        TreeItem<Object> treeItemNode = null;
        TreeItem<Object> treeItemSchema = findSchemaTreeItem(schemaName);
        if (treeItemSchema != null) {
            treeItemNode = findTableTreeItem(treeItemSchema, tableName);
        }
        return treeItemNode;
    }

    /*
    Updates the TreeView schema with the table list just loaded in the DB
     */
    public void updateSchemaTableList(List<DbTable> tableList, DatabaseInstance dBInstance) {
        //See if the schema has tables to display
        if (isCurrentDatabaseSelected(dBInstance)) {
            // Table lists for a database other than the chosen one are dropped, so the tree never
            // mixes data from two databases.
            updateSchemaWithTables(tableList, dBInstance);
        }

    }

    /**
     * The combo's current value is compared by name with the instance name. Updates for any other
     * database, or while none is chosen, are ignored.
     */
    private boolean isCurrentDatabaseSelected(DatabaseInstance dBInstance) {
        boolean isCurrent = false;
        ProjectDatabaseDetail pdd = cmboDatabaseInstancePicker.getValue();
        if (pdd != null && pdd.getDatabaseDetailName().equals(dBInstance.getInstanceName())) {
            isCurrent = true;
        }
        return isCurrent;
    }

    /**
     * Every table in the list goes under the schema of the first table, and that schema row's old
     * children are cleared once before any are added. Example: a list of tables a and b from
     * schema s1 replaces whatever s1 showed with a and b. An empty list changes nothing. If the
     * schema has no row, each table is logged and skipped.
     */
    private void updateSchemaWithTables(List<DbTable> tableList, DatabaseInstance dBInstance) {
        DbSchema showUnderSchema = null;
        TreeItem<Object> schemaTreeItem = null;
        for (DbTable table : tableList) {
            if (showUnderSchema == null) {
                showUnderSchema = table.getSchema();
                schemaTreeItem = findSchemaTreeItem(showUnderSchema.getSchemaName());
                //Because this is the first table clear down schema tree leafs
                if (schemaTreeItem != null) {
                    schemaTreeItem.getChildren().clear();
                }
            }
            if (schemaTreeItem != null) {
                TreeItem<Object> tableLeaf = new TreeItem<>(table);
                schemaTreeItem.getChildren().add(tableLeaf);
            } else {
                System.out.println("Could not find Schema TREEITEM for " + table.getTableName());
            }
        }
    }

    /**
     * Table-row selection and most table menu actions call this callback without a null check, so
     * it should be set before the tree is used.
     */
    public void setSchemaCallbackInterface(SchemaTreeViewCallback callback) {
        schemaCallbackInterface = callback;
    }

    private void databaseInstanceSelected(ActionEvent event) {
        System.out.println("Database Instance selected:" + (cmboDatabaseInstancePicker.getValue() != null ? cmboDatabaseInstancePicker.getValue().getDatabaseDetailName() : "NONE"));
        // Nothing is sent when the picker is empty or no callback has been set yet.
        if (cmboDatabaseInstancePicker.getValue() != null && schemaCallbackInterface != null) {
            schemaCallbackInterface.databaseInstanceSelected(cmboDatabaseInstancePicker.getValue());
        }
    }

    /**
     * Rebuilds every schema row from the instance, then adds schemaToDisplay's tables again, but
     * only when its row already got children during that rebuild. schemaToDisplay must not be
     * null. When it has tables, a schema row named after its first table's schema must exist.
     */
    public void displayDatabaseDetailsInTree(DatabaseInstance dbInstance, DbSchema schemaToDisplay) {
        System.out.println("In  Call SchemaTreeViewController.displayDatabaseDetailsInTree()");
        if (isCurrentDatabaseSelected(dbInstance)) {
            updateSchemaList(dbInstance.getSchemaList(), dbInstance);
            List<DbTable> tables = schemaToDisplay.getSchemaTables();
            if (tables != null && tables.size() > 0) {
                TreeItem<Object> schemaTreeItem = findSchemaTreeItem(tables.get(0).getSchemaName());
                if (!schemaTreeItem.getChildren().isEmpty()) {
                    updateSchemaWithTables(tables, dbInstance);
                }
            }
        }
    }

    /**
     * Holds one ContextMenu with all ten items and getters for them. Cells show or grey out items
     * per row instead of building a new menu each time.
     */
    public class MyContextMenu {

        private final ContextMenu contextMenu;
        private final MenuItem refreshTableList = new MenuItem("Refresh Tables");
        private final MenuItem viewTableDetails = new MenuItem("View table details");
        private final MenuItem setStartingTable = new MenuItem("Set starting table");
        private final MenuItem refreshSchemaList = new MenuItem("Refresh Schemas");
        private final MenuItem highlightTable = new MenuItem("Highlight Table");
        private final MenuItem analyseTableMenu = new MenuItem("Analyse Table");
        private final MenuItem addTableToExcludeListMenu = new MenuItem("Add Exclude List");
        private final MenuItem addTableToIncludeListMenu = new MenuItem("Add Include List");
        private final MenuItem setPrimarySchemaMenu = new MenuItem("Set Primary Schema");
        private final MenuItem viewSchemaGraph = new MenuItem("View Graph");

        public MyContextMenu() {
            // The order of the arguments sets the order in which the items appear in the menu.
            contextMenu = new ContextMenu(refreshSchemaList, setPrimarySchemaMenu, viewSchemaGraph, refreshTableList, viewTableDetails, setStartingTable, highlightTable, analyseTableMenu, addTableToExcludeListMenu, addTableToIncludeListMenu);
        }

        public ContextMenu getContextMenu() {
            return contextMenu;
        }

        public MenuItem getRefresh() {
            return refreshTableList;
        }

        public MenuItem getSetPrimary() {
            return setPrimarySchemaMenu;
        }

        public MenuItem getViewGraph() {
            return viewSchemaGraph;
        }

        public MenuItem getViewTableDetails() {
            return viewTableDetails;
        }

        public MenuItem getSetStartingTable() {
            return setStartingTable;
        }

        public MenuItem getRefreshSchemaList() {
            return refreshSchemaList;
        }

        public MenuItem getHighlightTable() {
            return highlightTable;
        }

        public MenuItem getAnalyseTable() {
            return analyseTableMenu;
        }

        public MenuItem getAddTableToExcludeList() {
            return addTableToExcludeListMenu;
        }

        public MenuItem getAddTableToIncludeList() {
            return addTableToIncludeListMenu;
        }

        /**
         * After an action runs, the handlers are dropped so the menu stops referring to the
         * clicked row. The exclude-list and include-list items keep theirs until the next
         * prepareContextMenu call replaces them.
         */
        public void freeActionListeners() {
            this.refreshTableList.setOnAction(null);
            this.viewTableDetails.setOnAction(null);
            this.setStartingTable.setOnAction(null);
            this.refreshSchemaList.setOnAction(null);
            this.highlightTable.setOnAction(null);
            this.analyseTableMenu.setOnAction(null);
            this.setPrimarySchemaMenu.setOnAction(null);
            this.viewSchemaGraph.setOnAction(null);
        }
    }

    /**
     * A tree cell whose text comes from the shared converter. It adds the row's icon, the shared
     * context menu and CSS classes that reflect the starting table, static tables and the
     * preferred schema.
     */
    public class CustomTreeCell extends TextFieldTreeCell<Object> {

        private final MyContextMenu contextMenu;

        /**
         * A null menu is rejected at once instead of failing later when the cell is right-clicked.
         */
        public CustomTreeCell(MyContextMenu contextMenu, StringConverter<Object> converter) {
            super(converter);

            if (contextMenu == null) {
                throw new NullPointerException();
            }
            this.contextMenu = contextMenu;
            // Prepares the shared menu for this cell's current row each time a context menu is
            // requested. consume() stops the request from travelling on to the tree and its
            // parents.
            this.setOnContextMenuRequested((event) -> {
                prepareContextMenu(this.getTreeItem());

                event.consume();
            });
            getStyleClass().add("stvTreeItem");
        }

        /**
         * Enables Refresh Schemas only on the root, Refresh Tables, Set Primary and View Graph
         * only on schemas, and the six table actions only on tables. It then installs new handlers
         * that capture this row's item, so because the menu is shared, the most recently prepared
         * row is the one the actions use. A null item leaves the menu as it was.
         */
        private void prepareContextMenu(TreeItem<Object> item) {
            if (item != null) {
                if (item.getValue() instanceof String) {
                    //is root schema node
                    contextMenu.getRefreshSchemaList().setDisable(false);
                } else {
                    contextMenu.getRefreshSchemaList().setDisable(true);
                }
                if (item.getValue() instanceof DbSchema) {
                    contextMenu.getRefresh().setDisable(false);
                    contextMenu.getSetPrimary().setDisable(false);
                    contextMenu.getViewGraph().setDisable(false);
                } else {
                    contextMenu.getRefresh().setDisable(true);
                    contextMenu.getSetPrimary().setDisable(true);
                    contextMenu.getViewGraph().setDisable(true);
                }
                if (!(item.getValue() instanceof DbTable)) {
                    contextMenu.getViewTableDetails().setDisable(true);
                    contextMenu.getSetStartingTable().setDisable(true);
                    contextMenu.getHighlightTable().setDisable(true);
                    contextMenu.getAnalyseTable().setDisable(true);
                    contextMenu.getAddTableToExcludeList().setDisable(true);
                    contextMenu.getAddTableToIncludeList().setDisable(true);
                } else {
                    contextMenu.getViewTableDetails().setDisable(false);
                    contextMenu.getSetStartingTable().setDisable(false);
                    contextMenu.getHighlightTable().setDisable(false);
                    contextMenu.getAnalyseTable().setDisable(false);
                    contextMenu.getAddTableToExcludeList().setDisable(false);
                    contextMenu.getAddTableToIncludeList().setDisable(false);
                }
                // Sends the picker's current value, which may be null, just as choosing a database
                // in the combo does.
                contextMenu.getRefreshSchemaList().setOnAction((event) -> {
                    if (schemaCallbackInterface != null) {
                        schemaCallbackInterface.databaseInstanceSelected(cmboDatabaseInstancePicker.getValue());
                    }
                });
                // The unchecked cast relies on this item being enabled only for schema rows. The
                // schema's children are cleared first, so the row stays empty until the callback
                // reloads its tables.
                contextMenu.getRefresh().setOnAction((event) -> {
                    DbSchema schema = (DbSchema) item.getValue();
                    System.out.println("Refresh tables menu clicked=>" + schema.getSchemaName());
                    item.getChildren().clear();
                    if (schemaCallbackInterface != null) {
                        schemaCallbackInterface.refreshSchemaTables(schema.getSchemaName(), cmboDatabaseInstancePicker.getValue());
                    }
                    contextMenu.freeActionListeners();
                });
                contextMenu.getSetPrimary().setOnAction((event) -> {
                    if (item.getValue() instanceof DbSchema) {

                        DbSchema schema = (DbSchema) item.getValue();
                        System.out.println("SetPrimary menu clicked=>" + schema.getSchemaName());
                        if (schemaCallbackInterface != null) {
                            schemaCallbackInterface.setPrimarySchema(schema.getSchemaName(), cmboDatabaseInstancePicker.getValue());
                        }
                    }
                    contextMenu.freeActionListeners();
                });
                contextMenu.getViewGraph().setOnAction((event) -> {
                    if (item.getValue() instanceof DbSchema) {
                        DbSchema schema = (DbSchema) item.getValue();
                        System.out.println("Open Schema View Graph menu clicked=>" + schema.getSchemaName());
                        if (schemaCallbackInterface != null) {
                            schemaCallbackInterface.displaySchemaGraph(schema.getSchemaName(), cmboDatabaseInstancePicker.getValue());
                        }
                    }
                    contextMenu.freeActionListeners();
                });
                // Each table action passes the row's schema and table names as a
                // SimpleSchemaTable, together with the chosen database.
                contextMenu.getViewTableDetails().setOnAction((event) -> {
                    System.out.println("View Table Details menu clicked");
                    if (item.getValue() instanceof DbTable) {
                        DbTable table = (DbTable) item.getValue();
                        SimpleSchemaTable simpleTableDets = new SimpleSchemaTable(table.getSchemaName(), table.getTableName());
                        schemaCallbackInterface.displayTableDetails(simpleTableDets, cmboDatabaseInstancePicker.getValue());
                    }
                    contextMenu.freeActionListeners();
                });
                contextMenu.getSetStartingTable().setOnAction((event) -> {
                    System.out.println("Set Starting Table menu clicked");
                    if (item.getValue() instanceof DbTable) {
                        DbTable table = (DbTable) item.getValue();
                        SimpleSchemaTable simpleTableDets = new SimpleSchemaTable(table.getSchemaName(), table.getTableName());
                        schemaCallbackInterface.setExtractionStartingTable(simpleTableDets, cmboDatabaseInstancePicker.getValue());
                    }
                    contextMenu.freeActionListeners();
                });
                contextMenu.getHighlightTable().setOnAction((event) -> {
                    System.out.println("Highlight Table menu clicked");
                    if (item.getValue() instanceof DbTable) {
                        DbTable table = (DbTable) item.getValue();
                        SimpleSchemaTable simpleTableDets = new SimpleSchemaTable(table.getSchemaName(), table.getTableName());
                        schemaCallbackInterface.highlightTableInGraph(simpleTableDets, cmboDatabaseInstancePicker.getValue());
                    }
                    contextMenu.freeActionListeners();
                });
                contextMenu.getAnalyseTable().setOnAction((event) -> {
                    System.out.println("Analyse Table menu clicked");
                    if (item.getValue() instanceof DbTable) {
                        DbTable table = (DbTable) item.getValue();
                        SimpleSchemaTable simpleTableDets = new SimpleSchemaTable(table.getSchemaName(), table.getTableName());
                        // Unlike the other table actions, analysis receives only the table and not
                        // the chosen database.
                        schemaCallbackInterface.analyseTable(simpleTableDets);
                    }
                    contextMenu.freeActionListeners();
                });
                // Uses the fields directly; they are the same MenuItem objects the getters return.
                contextMenu.addTableToExcludeListMenu.setOnAction((event) -> {
                    if (item.getValue() instanceof DbTable) {
                        DbTable table = (DbTable) item.getValue();
                        SimpleSchemaTable simpleTableDets = new SimpleSchemaTable(table.getSchemaName(), table.getTableName());
                        schemaCallbackInterface.addTableToExcludeList(simpleTableDets, cmboDatabaseInstancePicker.getValue());
                    }
                    contextMenu.freeActionListeners();
                });
                contextMenu.addTableToIncludeListMenu.setOnAction((event) -> {
                    if (item.getValue() instanceof DbTable) {
                        DbTable table = (DbTable) item.getValue();
                        SimpleSchemaTable simpleTableDets = new SimpleSchemaTable(table.getSchemaName(), table.getTableName());
                        schemaCallbackInterface.addTableToIncludeList(simpleTableDets, cmboDatabaseInstancePicker.getValue());
                    }
                    contextMenu.freeActionListeners();
                });
            }
        }

        /**
         * Tables and schemas each get a new ImageView around a shared Image, while the root gets
         * the single schemaIcon node. Any other type gets no graphic.
         */
        private Node getItemImage(Object item) {
            Node itemNode = null;
            ImageView itemImage = null;
            if (item instanceof DbTable) {
                itemNode = new ImageView(tableIconImage);
            }
            if (item instanceof DbSchema) {
                itemNode = new ImageView(schemaIconImage);
            }
            if (item instanceof String) {
                itemNode = schemaIcon;
            }
            return itemNode;
        }

        @Override
        public void updateItem(Object item, boolean empty) {
            // The superclass sets the row text through the converter before the graphic and styles
            // are applied.
            super.updateItem(item, empty);
            if (!empty && item != null) {
                setContextMenu(contextMenu.getContextMenu());
                setGraphic(getItemImage(item));
                //Update CSS class based on whether table is the starting table.
                if (item instanceof DbTable) {
                    // Matching ignores case on both the schema and table names and requires
                    // isTableDefined. Example: a starting table HR.EMPLOYEES marks the row for
                    // hr.employees.
                    if (startingTableDetails != null && startingTableDetails.isTableDefined()
                            && startingTableDetails.getSchemaName().equalsIgnoreCase(((DbTable) item).getSchemaName())
                            && startingTableDetails.getTableName().equalsIgnoreCase(((DbTable) item).getTableName())) {
                        getStyleClass().add("stvStartingTable");
                    } else {
                        // Repeated updates can add the same class more than once, and removeAll
                        // removes every copy, which a single remove would not.
                        getStyleClass().removeAll("stvStartingTable");
                    }
                    if (((DbTable) item).isIsStaticTable()) {
                        getStyleClass().add("stvStaticTable");
                    } else {
                        getStyleClass().removeAll("stvStaticTable");
                    }
                } else {
                    // A schema or root row on a cell that showed a table drops the table styles.
                    getStyleClass().removeAll("stvStartingTable", "stvStaticTable");
                }
                // This is an identity check against the preferred schema, not a name comparison.
                if (item instanceof DbSchema && currentSchemaSelection == item) {
                    getStyleClass().add("stvSelectedSchema");
                } else {
                    getStyleClass().removeAll("stvSelectedSchema");
                }
            } else {
                // Cells are reused for other rows and for empty space, so an empty cell resets its
                // graphic, text colour, inline style and all three classes, and drops the context
                // menu.
                setGraphic(null);
                this.setTextFill(Color.BLACK);
                this.setStyle("");
                getStyleClass().removeAll("stvSelectedSchema", "stvStartingTable", "stvStaticTable");
                setContextMenu(null);
            }
        }
    }

}
