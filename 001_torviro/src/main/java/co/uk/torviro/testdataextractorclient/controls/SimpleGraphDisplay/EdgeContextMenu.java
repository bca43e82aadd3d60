/*
 * Shows one shared context menu for all edges. It carries a disabled title and two items that
 * enable or disable foreign-key traversal for the chosen edge. The constructor builds the menu
 * once, and setUpContextMenu then hooks each edge's line. When a menu is requested, the handler
 * stores the Edge as the menu's user data and refreshes the title and item states. The item
 * actions read that user data back, so they act on the edge most recently opened.
 */
package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay;

import co.uk.torviro.testdataextractorclient.controls.datamodelgraph.GraphControlActions;
import co.uk.torviro.testdataextractorclient.controls.datamodelgraph.NetworkGraphDetails;

import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;

public class EdgeContextMenu
    {
        private final GraphControlActions graphControlActions;
        private final NetworkGraphDetails networkGraphDetails;
        /**
         * Shared by every edge; its user data holds the Edge that the menu was last opened for.
         */
        private ContextMenu commonContextMenu;
        private MenuItem contextMenuTitle;
        private MenuItem extractionExclude;
        private MenuItem extractionInclude;

        public EdgeContextMenu(GraphControlActions graphControlActions, NetworkGraphDetails networkGraphDetails)
        {
            this.graphControlActions = graphControlActions;
            this.networkGraphDetails = networkGraphDetails;

            buildCommonContextMenu();
        }

        public void setUpContextMenu(Edge edge)
        {
            // Takes the Edge from the clicked shape's user data, which Edge sets on its line or
            // curve.
            edge.getContextLine().setOnContextMenuRequested(event ->
            {
                System.out.println("EdgeContextMenu:" + event.toString());
                Edge e = (Edge) ((Node)event.getSource()).getUserData();

                // The shared menu remembers which Edge it was opened for
                commonContextMenu.setUserData(e);

                // Must run before show so the title and enabled items match this edge's current
                // traversal state.
                alterContextMenu(e);


                // Anchors the menu on the Edge group at the pointer's screen position and consumes
                // the event.
                commonContextMenu.show(e, event.getScreenX(), event.getScreenY());
                event.consume();
            });
        }


        private void buildCommonContextMenu()
        {
            commonContextMenu = new ContextMenu();

            contextMenuTitle = new MenuItem("");
            // Disabled so the edge name acts as a non-clickable heading.
            contextMenuTitle.setDisable(true);
            contextMenuTitle.getStyleClass().add("graph-context-menu-title");
            extractionExclude = new MenuItem("Exclude from Extraction");
            extractionInclude = new MenuItem("Include for Extraction");

            commonContextMenu.getItems().addAll(
                    contextMenuTitle,
                    extractionExclude,
                    extractionInclude
            );

            // Both actions look up the edge through the menu's user data rather than capturing it,
            // because one menu serves every edge.
            extractionExclude.setOnAction(event ->
            {
                Edge e = (Edge)commonContextMenu.getUserData();
                System.out.println("Edge Action..." + e.toString());
                graphControlActions.disableFKTraversal(e.getEdgeName(), networkGraphDetails);
            });
            extractionInclude.setOnAction(event ->
            {
                Edge e = (Edge)commonContextMenu.getUserData();
                System.out.println("Edge Action..." + e.toString());
                graphControlActions.enableFKTraversal(e.getEdgeName(), networkGraphDetails);
            });
        }


        /**
         * Enables only the action that would change the state: Include when traversal is disabled,
         * otherwise Exclude.
         */
        private void alterContextMenu(Edge edge)
        {
            contextMenuTitle.setText(edge.getEdgeName());

            if(graphControlActions.isFKTraversalDisabled(edge.getEdgeName(), networkGraphDetails))
            {
                extractionInclude.setDisable(false);
                extractionExclude.setDisable(true);
            }
            else
            {
                extractionInclude.setDisable(true);
                extractionExclude.setDisable(false);
            }
        }
    }
