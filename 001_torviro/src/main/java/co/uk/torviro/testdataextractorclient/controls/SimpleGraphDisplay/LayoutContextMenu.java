package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay;

import co.uk.torviro.testdataextractorclient.controls.datamodelgraph.GraphControlActions;
import co.uk.torviro.testdataextractorclient.controls.datamodelgraph.SchemaGraphAPI;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.MouseEvent;

/**
 * Builds the background context menu of a graph's scroll pane. It offers resize-to-fit and print.
 */
public class LayoutContextMenu {
    private final GraphControlActions graphControlActions;              // The graph control actions
    private final String graphReferenceName;                            // A name for the graph
    private final SchemaGraphAPI schemaGraph;                           // Pointer to the graph API

    public LayoutContextMenu(GraphControlActions graphControlActions, SchemaGraphAPI schemaGraph, String graphReferenceName) {
        this.graphControlActions = graphControlActions;                 // Save the graph actions
        this.graphReferenceName = graphReferenceName;                   // Save the graph reference name
        this.schemaGraph = schemaGraph;                                 // Save the graph API
    }

    /**
     * Create  a context menu to apply to the addEventHandler of the graph scrollPane
     * @param graph the graph whose scroll pane gets the menu
     */
    public void setUpContextMenu(Graph graph){
        // One menu is built once and reused for every request.
        ContextMenu contextMenu = buildContextMenu(graph);                                                      // Build the menu
        // The handlers are added, not set, so calling this twice on one graph shows and hides the
        // menu twice. Consuming the request stops it from reaching parent nodes.
        graph.getScrollPane().addEventHandler(ContextMenuEvent.CONTEXT_MENU_REQUESTED, event -> {  // Add a Context menu request event handler
            contextMenu.show(graph.getScrollPane(), event.getScreenX(), event.getScreenY());                // show the context menu
            event.consume();                                                                                // Consume the event
        });
        // Any mouse press in the pane closes an open menu.
        graph.getScrollPane().addEventHandler(MouseEvent.MOUSE_PRESSED, event -> contextMenu.hide());           // add a mouse pressed event handler to hide the menu
    }

    /**
     * This sets up the Context menu
     * @param graph the graph the menu acts on
     * @return the built context menu
     */
    private ContextMenu buildContextMenu(Graph graph) {
        ContextMenu contextMenu = new ContextMenu();                            // Create the menu
        MenuItem resize = new MenuItem("Resize To Fit");                        // Resize the graph to fit
        MenuItem printGraph = new MenuItem("Print Graph");                      // Print the model
        contextMenu.getItems().addAll(resize, printGraph);                      // Add the menu items to the menu

        // What happens when the print graph menu item is clicked.
        printGraph.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // Prints through the SchemaGraphAPI given at construction, not through the Graph.
                graphControlActions.printGraph(schemaGraph);
            }
        });

        // What happens when the resize menu item is clicked.
        resize.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // Acts on the graph this menu was built for.
                graph.resizeToFit();                        //     Resize the graph to fit
            }
        });
        return contextMenu;         // return the built menu
    }

}
