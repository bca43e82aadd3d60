/*
 * Manages the tabs of a shared TabPane, one per pair of schema and database instance, each holding
 * a schema graph. A tab's user data records its schema and instance, which lookups match by
 * identity. The tab's AnchorPane content holds the SchemaGraphAPI as its user data;
 * createOrGetSchemaTabAPI builds both, and lookups read them back. setTabDetails must be called
 * before any lookup, because the pane starts as null. GraphControlActions calls are forwarded to
 * the NetworkGraphControlActions given by setActionDetails, with the instance (and for foreign
 * keys the schema) taken from NetworkGraphDetails.
 */
package co.uk.torviro.testdataextractorclient.controls.datamodelgraph;

import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;
import co.uk.torviro.testdataextractorclient.NetworkGraphControlActions;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.SchemaGraphControllerSimple;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.AnchorPane;

public class GraphTabPane implements GraphControlActions {

    /**
     * Null until setTabDetails is called; every lookup iterates over this pane's tabs.
     */
    public TabPane DbGraphTabPane = null;
    
    public NetworkGraphControlActions externalGraphControlActions;

    public GraphTabPane() {

    }

    public void setTabDetails(TabPane graphTabPane) {
        this.DbGraphTabPane = graphTabPane;
    }

    public void setActionDetails(NetworkGraphControlActions controlActions) {
        externalGraphControlActions = controlActions;
    }

    /**
     * Given a schema, returns the API that can manipulate the graph view for the schema
     * 
     * @param dbSchema
     * @param dbInstance
     * @return 
     */
    public SchemaGraphAPI createOrGetSchemaTabAPI(DbSchema dbSchema, DatabaseInstance dbInstance) {
        // A new tab is built in this order: the graph API, the tab with its user data, then an
        // AnchorPane set as tab content and carrying the API. The graph's display node is then
        // anchored at zero on all four sides so it fills the pane. The tab joins the TabPane last,
        // already fully wired, so a later lookup finds both its user data and its API.
        Tab tab = lookupSchemaTab(dbSchema, dbInstance);
        SchemaGraphAPI sgc;
        if (tab == null) {
            // Tab doesn't exist yet, so create it
            sgc = buildNewAPI(dbSchema, dbInstance);
            tab = createNewTab(dbSchema, dbInstance);
            AnchorPane ap = createNewGraphView(tab, sgc);
            Node displayNode = sgc.getDisplayScene();
            
            ap.getChildren().add(displayNode);
            AnchorPane.setTopAnchor(displayNode, 0.0);
            AnchorPane.setLeftAnchor(displayNode, 0.0);
            AnchorPane.setRightAnchor(displayNode, 0.0);
            AnchorPane.setBottomAnchor(displayNode, 0.0);

            DbGraphTabPane.getTabs().add(tab);
        } else {
            // An existing tab returns the API stored on its content, without rebuilding or
            // clearing the graph.
            sgc = getAPIforSchema(tab);
        }
        return sgc;
    }

    /**
     * Sets the specified schema tab as the current one showing
     * 
     * @param dbSchema 
     * @param dbInstance 
     */
    public void setTabCurrent(DbSchema dbSchema, DatabaseInstance dbInstance) {
        Tab tab = lookupSchemaTab(dbSchema, dbInstance);
        DbGraphTabPane.getSelectionModel().select(tab);
    }

    private Tab createNewTab(DbSchema dbSchema, DatabaseInstance dbInstance) {
        Tab tab = new Tab();
        tab.setText(dbSchema.getSchemaName());
        // User data must be set before the tooltip is built, because buildTabToolTip reads it.
        tab.setUserData(createUserData(dbSchema, dbInstance));
        tab.setClosable(true);
        buildTabContextMenu(tab);
        buildTabToolTip(tab);
        return tab;
    }

    @Deprecated
    public Tab lookupSchemaTab(DbSchema dbSchema) {
        Tab tab = null;

        for (Tab t : DbGraphTabPane.getTabs()) {
            if (((GraphTabUserData) t.getUserData()).schema == dbSchema) {
                tab = t;
                break;
            }
        }
        return tab;
    }
    
    /**
     * Schema and instance are both compared with ==, so an equal but separate DbSchema or
     * DatabaseInstance object finds no tab; null is returned when nothing matches. Every tab in
     * the pane must carry GraphTabUserData, as tabs from createNewTab do, or the cast fails.
     */
    public Tab lookupSchemaTab(DbSchema dbSchema, DatabaseInstance dbInstance) {
        Tab tab = null;

        for (Tab t : DbGraphTabPane.getTabs()) {
            GraphTabUserData ud = (GraphTabUserData) t.getUserData();
            if (ud.schema == dbSchema && ud.dbInstance == dbInstance) {
                tab = t;
                break;
            }
        }
        return tab;
    }

    /**
     * 
     * Builds the context menu for the tab
     * 
     * @param tab
     */
    private void buildTabContextMenu(Tab tab) {
        ContextMenu contextMenu = new ContextMenu();

        CheckMenuItem showAnimationMenu = new CheckMenuItem("Show Animation");
        // Starts ticked; updateTabCtxMenuAnimation keeps it in step when animation is paused or
        // restarted from code.
        showAnimationMenu.setSelected(true);

        Menu animationSpeedMenu = new Menu("Animation Speed");
        MenuItem speedSlowMenu = new MenuItem("Slow");
        MenuItem speedMediumMenu = new MenuItem("Medium");
        MenuItem speedFastMenu = new MenuItem("Fast");
        animationSpeedMenu.getItems().addAll(speedSlowMenu, speedMediumMenu, speedFastMenu);

        contextMenu.getItems().addAll(showAnimationMenu, animationSpeedMenu);

        showAnimationMenu.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                // The item has already toggled when its action fires, so its new state decides
                // whether animation is turned on.
                boolean enableAnimations = false;
                if (showAnimationMenu.isSelected()) {
                    enableAnimations = true;
                }
                // The API is looked up from the tab at click time because this menu is built
                // inside createNewTab, before the tab gets its content, so there is no API to
                // capture yet.
                SchemaGraphAPI sga = getAPIforSchema(tab);
                sga.enableAnimation(enableAnimations);
            }
        });

        speedSlowMenu.setOnAction(event -> {
            SchemaGraphAPI sga = getAPIforSchema(tab);
            sga.setAnimationSpeed(SchemaGraphAPI.AnimationSpeed.slow);
        });
        speedMediumMenu.setOnAction(event -> {
            SchemaGraphAPI sga = getAPIforSchema(tab);
            sga.setAnimationSpeed(SchemaGraphAPI.AnimationSpeed.medium);
        });
        speedFastMenu.setOnAction(event -> {
            SchemaGraphAPI sga = getAPIforSchema(tab);
            sga.setAnimationSpeed(SchemaGraphAPI.AnimationSpeed.fast);
        });
        tab.setContextMenu(contextMenu);
    }

    private void buildTabToolTip(Tab tab) {
        GraphTabUserData ud = (GraphTabUserData) tab.getUserData();
        Tooltip tip = new Tooltip();
        // The table count comes from the schema's table list and the constraint count starts at 0;
        // updateToolTip replaces both with counts taken from the graph. A null instance shows an
        // empty database name.
        tip.setText("Database:" + (ud.dbInstance != null ? ud.dbInstance.getInstanceName() : "") + 
                "\nTables:" + ud.schema.getSchemaTables().size() + 
                "\nRef Constraints:" + 0);

        tab.setTooltip(tip);
    }

    /**
     * Needs a tab built by createNewTab, which already has a tooltip whose text can be rewritten.
     */
    public void updateToolTip(Tab tab, int tableCount, int connectorCount) {
        GraphTabUserData ud = (GraphTabUserData) tab.getUserData();
        tab.getTooltip().setText("Database:" + (ud.dbInstance != null ? ud.dbInstance.getInstanceName() : "") + 
                "\nTables:" + tableCount + 
                "\nRef Constraints:" + connectorCount);
    }

    /**
     * Sets the "Show Animation" check items of the schema tab's context menu
     * 
     * @param schema 
     * @param enabled 
     */
    public void updateTabCtxMenuAnimation(DbSchema schema, boolean enabled) {
        // Uses the schema-only lookup. Only top-level check items change; the Animation Speed
        // entry is a Menu and is skipped, so this sets the Show Animation tick.
        Tab tab = lookupSchemaTab(schema);
        ContextMenu menu = tab.getContextMenu();
        menu.getItems().forEach((t) -> {
            if (t instanceof CheckMenuItem) {
                CheckMenuItem cmi = (CheckMenuItem) t;
                cmi.setSelected(enabled);
            }
        });

    }

    /**
     * The menu tick and the graph are updated together so the two show the same state.
     */
    public void pauseAnimation(DbSchema schema) {
        updateTabCtxMenuAnimation(schema, false);
        SchemaGraphAPI sgc = getAPIforSchema(schema);
        sgc.enableAnimation(false);
    }

    public void restartAnimation(DbSchema schema) {
        updateTabCtxMenuAnimation(schema, true);
        SchemaGraphAPI sgc = getAPIforSchema(schema);
        sgc.enableAnimation(true);
    }

    /**
     * Returns the graph control API given the specified tab
     *
     * @param tab
     * @return
     */
    public SchemaGraphAPI getAPIforSchema(Tab tab) {
        // Returns null when the content is not an AnchorPane or does not carry a SchemaGraphAPI,
        // for example a tab not built by createOrGetSchemaTabAPI.
        SchemaGraphAPI sgc = null;

        Object o = tab.getContent();
        if (o instanceof AnchorPane) {
            AnchorPane ap = (AnchorPane) o;
            Object potentialSGC = ap.getUserData();
            if (potentialSGC instanceof SchemaGraphAPI) {
                sgc = (SchemaGraphAPI) potentialSGC;
            }
        }
        return sgc;

    }

    /**
     * Returns the graph control API for the specified schema
     *
     * @param dbSchema
     * @return
     */
    @Deprecated
    public SchemaGraphAPI getAPIforSchema(DbSchema dbSchema) {
        SchemaGraphAPI sgc = null;
        Tab t = lookupSchemaTab(dbSchema);

        Object o = t.getContent();
        if (o instanceof AnchorPane) {
            AnchorPane ap = (AnchorPane) o;
            Object potentialSGC = ap.getUserData();
            if (potentialSGC instanceof SchemaGraphAPI) {
                sgc = (SchemaGraphAPI) potentialSGC;
            }
        }
        return sgc;

    }
    
    
    /**
     * Returns null when no tab matches the schema and instance; the style methods in
     * DataModelGraphController use that null to skip schemas that have no open tab.
     */
    public SchemaGraphAPI getAPIforSchema(DbSchema dbSchema, DatabaseInstance dbInstance) {
        SchemaGraphAPI sgc = null;
        Tab t = lookupSchemaTab(dbSchema, dbInstance);
        if (t != null) {
            Object o = t.getContent();
            if (o instanceof AnchorPane) {
                AnchorPane ap = (AnchorPane) o;
                Object potentialSGC = ap.getUserData();
                if (potentialSGC instanceof SchemaGraphAPI) {
                    sgc = (SchemaGraphAPI) potentialSGC;
                }
            }
        }
        return sgc;

    }

    private AnchorPane createNewGraphView(Tab tab, SchemaGraphAPI sgc) {
        AnchorPane ap = new AnchorPane();
        tab.setContent(ap);
        // Every getAPIforSchema variant reads the API back from here.
        ap.setUserData(sgc);
        return ap;
    }

    private SchemaGraphAPI buildNewAPI(DbSchema dbSchema, DatabaseInstance dBInstance) {
        SchemaGraphAPI newAPI = null;
        // Ties the new graph to its schema, its instance and this tab helper; the forwarding
        // methods below read the instance and schema back from these details.
        NetworkGraphDetails ngd = new NetworkGraphDetails();
        ngd.dbInstance = dBInstance;
        ngd.schema = dbSchema;
        ngd.graphTab = this;
        
        newAPI = new SchemaGraphControllerSimple(this, ngd);
        newAPI.initialiseView();
        return newAPI;
    }

    private GraphTabUserData createUserData(DbSchema dbSchema, DatabaseInstance dBInstance) {
        GraphTabUserData userData = new GraphTabUserData();
        userData.dbInstance = dBInstance;
        userData.schema = dbSchema;
        return userData;
    }

    @Override
    public void queryTableData(String schemaName, String tablename, NetworkGraphDetails ngd) {
        // Adds the graph's database instance, which the external handler takes as its first
        // argument.
        externalGraphControlActions.queryTableData(ngd.dbInstance, schemaName, tablename);
    }

    @Override
    public void analyseTable(String schemaName, String tablename) {
        // Needs no graph details, so the call passes straight through, as printGraph does.
        externalGraphControlActions.analyseTable(schemaName, tablename);
    }

    @Override
    public void showTableDetails(String schemaName, String tablename, NetworkGraphDetails ngd) {
        
        externalGraphControlActions.showTableDetails(ngd.dbInstance, schemaName, tablename);
    }

    @Override
    public void printGraph(SchemaGraphAPI schemaGraph) {
        externalGraphControlActions.printGraph(schemaGraph);
    }

    @Override
    public void addTableToExcludeList(String schemaName, String tablename, NetworkGraphDetails ngd) {
        externalGraphControlActions.addTableToExcludeList(ngd.dbInstance, schemaName, tablename);
    }

    @Override
    public void addTableToIncludeList(String schemaName, String tablename, NetworkGraphDetails ngd) {
        externalGraphControlActions.addTableToIncludeList(ngd.dbInstance, schemaName, tablename);
    }

    @Override
    public void markTableAsStatic(String schemaName, String tablename, NetworkGraphDetails ngd) {
        externalGraphControlActions.markTableAsStatic(ngd.dbInstance, schemaName, tablename);
    }

    @Override
    public void disableFKTraversal(String foreignKeyName, NetworkGraphDetails ngd) {
        // Foreign-key calls pass the key name with both the instance and the schema object from
        // the graph details, whereas table calls pass only a schema name.
        externalGraphControlActions.disableFKTraversal(foreignKeyName, ngd.dbInstance, ngd.schema);
        
    }

    @Override
    public void enableFKTraversal(String foreignKeyName, NetworkGraphDetails ngd) {
        externalGraphControlActions.enableFKTraversal(foreignKeyName, ngd.dbInstance, ngd.schema);
        
    }

    @Override
    public boolean isFKTraversalDisabled(String foreignKeyName, NetworkGraphDetails ngd) {
        return externalGraphControlActions.isFKTraversalDisabled(foreignKeyName, ngd.dbInstance, ngd.schema);
        
    }




    /**
     * Identity record stored as each tab's user data; lookups compare both fields with ==.
     */
    private class GraphTabUserData {

        public GraphTabUserData() {
        }

        public DbSchema schema;
        public DatabaseInstance dbInstance;

    }
}
