/*
 * Shows database schemas as graphs, one tab per pair of schema and database instance, inside a
 * VBox built from DataModelGraph.fxml. Tab bookkeeping goes to a GraphTabPane that shares the
 * FXML-injected TabPane. Each schema is drawn by fetching its SchemaGraphAPI and adding table
 * nodes, then foreign-key connectors, between beginUpdate and endUpdate. Style calls find the
 * graph through the same schema-and-instance lookup and do nothing when no tab is open for that
 * schema. The starting table and the highlighted table are remembered so their style can be taken
 * off when another table replaces them.
 */
package co.uk.torviro.testdataextractorclient.controls.datamodelgraph;

import co.uk.torviro.testdataextractor.databaseModels.DbForeignKey;
import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.databaseModels.SimpleTableName;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;
import co.uk.torviro.testdataextractor.project.ExtractionProjectInstance;
import co.uk.torviro.testdataextractor.project.StartingTableDetails;
import co.uk.torviro.testdataextractorclient.NetworkGraphControlActions;
import co.uk.torviro.testdataextractorclient.controls.dto.SimpleSchemaTable;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class DataModelGraphController extends VBox implements Initializable {

    /**
     * Injected by the FXMLLoader while the constructor runs; it is the same TabPane that
     * GraphTabPane adds tabs to and searches.
     */
    @FXML
    private TabPane DbGraphTabPane;
    
    private NetworkGraphControlActions graphControlActions;

    /**
     * Table that currently carries the startingTable style, so the next setStartingTable call can
     * remove it; null until a starting table is first styled.
     */
    private StartingTableDetails previousStartingTable = null;

    /**
     * Table that currently carries the highlightTable style; null until highlightTable first finds
     * an open tab for its schema.
     */
    private SimpleSchemaTable previousHighlightTable = null;

    private final ExtractionProjectInstance projectInstance;

    private final GraphTabPane graphTabPaneController;

    public DataModelGraphController(NetworkGraphControlActions graphControlActions, ExtractionProjectInstance projectInstance) {
        this.graphControlActions = graphControlActions;
        this.projectInstance = projectInstance;
        // The tab helper must exist before fxmlLoader.load(), because loading calls initialize,
        // which hands the helper the injected TabPane; if it were created later, initialize would
        // throw a NullPointerException.
        graphTabPaneController = new GraphTabPane();
        graphTabPaneController.setActionDetails(graphControlActions);
        
        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getResource("/fxml/controls/DataModelGraph.fxml"));
        fxmlLoader.setController(this);
        try {
            Node root = fxmlLoader.load();
            this.getChildren().add(root);
            // Lets the loaded content fill whatever height this VBox is given.
            VBox.setVgrow(root, Priority.ALWAYS);
        } catch (IOException exception) {
            // An FXML load failure is rethrown unchecked, so construction fails instead of leaving
            // a control with no content.
            throw new RuntimeException(exception);
        }

        
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        Logger.getGlobal().log(Level.INFO, "DataModelGraphController - initialising the controller");
        graphTabPaneController.setTabDetails(DbGraphTabPane);
    }

    public void removeViews() {

        // Each tab's content node must carry its SchemaGraphAPI as user data, as GraphTabPane sets
        // it; every view is removed before the tabs are cleared.
        for (Tab t : DbGraphTabPane.getTabs()) {
            Node content = t.getContent();
            SchemaGraphAPI sgc = (SchemaGraphAPI) content.getUserData();
            sgc.removeView();
        }
        DbGraphTabPane.getTabs().clear();
    }

    /**
     * Returns true when no tab existed and the schema was drawn from scratch, and false when an
     * existing tab was only brought to the front without redrawing.
     */
    public boolean showCreateDisplayForSchema(DbSchema dbSchema, DatabaseInstance dbInstance) {
        
        boolean createdView = false;
        SchemaGraphAPI sgc = graphTabPaneController.getAPIforSchema(dbSchema, dbInstance);
        if (sgc == null) {
            displaySchema(dbSchema, dbInstance);
            createdView = true;
        } else {
            graphTabPaneController.setTabCurrent(dbSchema, dbInstance);
        }
        return createdView;
    }


    /**
     * Opens a tab for the schema if none exists and empties its graph without adding any tables;
     * an already open tab is emptied too.
     */
    public void createDisplayForSchema(DbSchema dbSchema, DatabaseInstance dbInstance) {
        
        SchemaGraphAPI sgc = graphTabPaneController.createOrGetSchemaTabAPI(dbSchema, dbInstance);
        sgc.clearGraph();
    }

    public void setSchemaDisplayCurrent(DbSchema dbSchema, DatabaseInstance dbInstance) {
        
        graphTabPaneController.setTabCurrent(dbSchema, dbInstance);
    }

    /**
     * A null schema is ignored. The graph is cleared first so a redraw starts from an empty graph,
     * and auto layout is turned on only after every node and connector is in place.
     */
    public void displaySchema(DbSchema dbSchema, DatabaseInstance dbInstance) {
        if (dbSchema != null) {
            SchemaGraphAPI sgc = graphTabPaneController.createOrGetSchemaTabAPI(dbSchema, dbInstance);
            sgc.clearGraph();
            buildGraphItemsForSchema(dbSchema, sgc, dbInstance);
            sgc.enableAutoLayout();
            
        }

    }
    
    /**
     * The graph is cleared and its view removed before the tab leaves the pane. A schema without a
     * tab has nothing to remove, so no view is built for it.
     */
    public void removeSchemaDisplay(DbSchema dbSchema, DatabaseInstance dbInstance) {
        SchemaGraphAPI sgc = graphTabPaneController.getAPIforSchema(dbSchema, dbInstance);
        if (sgc != null) {
            sgc.clearGraph();
            sgc.removeView();
            Tab tab = graphTabPaneController.lookupSchemaTab(dbSchema, dbInstance);
            DbGraphTabPane.getTabs().remove(tab);
        }
    }

    /**
     * Each name is wrapped as a SimpleSchemaTable and styled in the graph of its own schema; names
     * whose schema has no open tab are skipped.
     */
    public void showExlcudeTables(ArrayList<SimpleTableName> tableList, DatabaseInstance dbInstance) {
        tableList.forEach(t -> setTableExcludeStyle(new SimpleSchemaTable(t.getSchemaName(), t.getTableName()), dbInstance));
    }
    
    public void showIncludeTables(ArrayList<SimpleTableName> tableList, DatabaseInstance dbInstance) {
        tableList.forEach(t -> setTableIncludeStyle(new SimpleSchemaTable(t.getSchemaName(), t.getTableName()), dbInstance));
    }

    /**
     * Adds the table's foreign keys to its schema's graph, opening a tab if the schema has none.
     * For each key, the target node is added before the connector that ends at it. A key whose
     * node or connector throws is skipped, and the remaining keys still go in.
     */
    public void updateTableDetails(DbTable table, DatabaseInstance dbInstance) {
        SchemaGraphAPI sgc = graphTabPaneController.createOrGetSchemaTabAPI(table.getSchema(), dbInstance);
        if (sgc != null) {
            sgc.beginUpdate();
            for (DbForeignKey fk : table.getForeignKeys()) {
                try {
                    sgc.addNode(fk.getForeignKeyTableName());
                    sgc.addConnector(fk.getForeignKeyName(), table.getTableName(), fk.getForeignKeyTableName(), fk.IsLogicalFK());
                } catch (Exception e) {
                    // don't add this edge
                }
            }
            sgc.endUpdate();
        }

    }

    /**
     * Returns this whole control, not only the graph in the selected tab.
     */
    public Node getPrintableArea() {
        return this;
    }

    private void buildGraphItemsForSchema(DbSchema dbSchema, SchemaGraphAPI sgc, DatabaseInstance dbInstance) {
        
        if (dbSchema != null) {
            buildGraphItemsForTables(dbSchema.getSchemaTables(), sgc);
            // Tooltip counts are taken from the graph after building, replacing the zero
            // constraint count written when the tab was made.
            graphTabPaneController.updateToolTip(graphTabPaneController.lookupSchemaTab(dbSchema, dbInstance), 
                    sgc.getTableCount(), sgc.getConnectorCount());
        }
    }

    /**
     * A null list draws nothing. Every table node is added in a first pass, so both ends of any
     * key between two listed tables already exist when the second pass adds connectors.
     */
    private void buildGraphItemsForTables(List<DbTable> tables, SchemaGraphAPI sgc) {
        if (tables == null) return;

        sgc.beginUpdate();

        for (DbTable t : tables) {
            sgc.addNode(t.getTableName());
            if (projectInstance.isTableStatic(t)) {
                sgc.updateNodeStyle(t.getTableName(), SchemaGraphStyle.staticTable);
            }
        }

        // Add all the relations for each table
        for (DbTable t : tables) {
            for (DbForeignKey fk : t.getForeignKeys()) {
                try {
                    // A key with an empty name is named after its ends; for example, table ORDERS
                    // pointing to CUSTOMER gives the connector name ORDERS=>CUSTOMER.
                    String connectorName = fk.getForeignKeyName().isEmpty() ? t.getTableName() + "=>" + fk.getForeignKeyTableName() : fk.getForeignKeyName();
                    String rightNodeName = fk.getForeignKeyTableName();
                    // A target in another schema is added here as its own node under its fully
                    // qualified name, which keeps it apart from any same-named table in this
                    // schema, and it gets the external style.
                    if (fk.isTargetIsExternal()) {
                        rightNodeName = fk.getForeignKeyTable().getFullyQualifiedTableName();
                        sgc.addNode(rightNodeName);
                        sgc.updateNodeStyle(rightNodeName, SchemaGraphStyle.externalTable);
                    }
                    sgc.addConnector(connectorName, t.getTableName(), rightNodeName, fk.IsLogicalFK());
                }
                catch (Exception ex) {
                    // Unlike updateTableDetails, a failing key is logged and rethrown, so building
                    // stops at that key and the caller receives the exception.
                    Logger.getGlobal().log(Level.SEVERE, "Building graph edges", ex);
                    throw ex;
                }

            }
        }

        sgc.endUpdate();
    }

    /**
     * The old starting table's style is removed before the new one is applied. The new table is
     * remembered only if its schema has an open tab. With a null or empty name, the old style is
     * still removed but previousStartingTable keeps pointing at that table.
     */
    public void setStartingTable(StartingTableDetails table, DatabaseInstance dbInstance) {
        
        if (previousStartingTable != null) {
            SchemaGraphAPI sgc = graphTabPaneController.getAPIforSchema(
                    projectInstance.lookupSchema(previousStartingTable.getSchema(), dbInstance), dbInstance);
            // The previous table's tab may have been closed since.
            if (sgc != null) {
                sgc.removeNodeStyle(previousStartingTable.getTableName(), SchemaGraphStyle.startingTable);
            }
        }
        if (table.getTableName() != null && !table.getTableName().isEmpty()) {
            SchemaGraphAPI sgc = graphTabPaneController.getAPIforSchema(
                    projectInstance.lookupSchema(table.getSchema(), dbInstance), dbInstance);
            if (sgc != null) {
                sgc.updateNodeStyle(table.getTableName(), SchemaGraphStyle.startingTable);
                previousStartingTable = table;
            }
        }
    }

    /**
     * Works like setStartingTable, but schemas are resolved by name through the dbInstance passed
     * to this call, for the previous highlight as well as the new one. The new table's name is not
     * checked for empty.
     */
    public void highlightTable(SimpleSchemaTable table, DatabaseInstance dbInstance) {
        if (previousHighlightTable != null) {
            SchemaGraphAPI sgc = graphTabPaneController.getAPIforSchema(
                    dbInstance.lookupSchemaFromName(previousHighlightTable.getSchemaName()), dbInstance);
            if (sgc != null) {
                sgc.removeNodeStyle(previousHighlightTable.getTableName(), SchemaGraphStyle.highlightTable);
            }
        }
        SchemaGraphAPI sgc = graphTabPaneController.getAPIforSchema(
                dbInstance.lookupSchemaFromName(table.getSchemaName()), dbInstance);
        if (sgc != null) {
            sgc.updateNodeStyle(table.getTableName(), SchemaGraphStyle.highlightTable);
            previousHighlightTable = table;
        }
    }

    /**
     * Marks the table as excluded in its schema's graph; a table whose schema has no open tab is
     * skipped.
     */
    public void setTableExcludeStyle(SimpleSchemaTable table, DatabaseInstance dbInstance) {
        SchemaGraphAPI sgc = graphTabPaneController.getAPIforSchema(
                projectInstance.lookupSchema(table.getSchemaName(), dbInstance), dbInstance);
        if (sgc != null) {
            sgc.updateNodeStyle(table.getTableName(), SchemaGraphStyle.extractExcludedTable);
        }
    }

    public void removeAllTableExcludeStyle() {
    }

    /**
     * Same lookup as setTableExcludeStyle, applying the included style instead.
     */
    public void setTableIncludeStyle(SimpleSchemaTable table, DatabaseInstance dbInstance) {
        SchemaGraphAPI sgc = graphTabPaneController.getAPIforSchema(
                projectInstance.lookupSchema(table.getSchemaName(), dbInstance), dbInstance);
        if (sgc != null) {
            sgc.updateNodeStyle(table.getTableName(), SchemaGraphStyle.extractIncludedTable);
        }
    }

    public void setTableStaticStyle(SimpleSchemaTable table, DatabaseInstance dbInstance) {
        SchemaGraphAPI sgc = graphTabPaneController
                .getAPIforSchema(projectInstance.lookupSchema(table.getSchemaName(), 
                                                        dbInstance), dbInstance);
        if (sgc != null) {
            sgc.updateNodeStyle(table.getTableName(), SchemaGraphStyle.staticTable);
        }
    }

    public void removeAllTableIncludeStyle() {
    }


}
