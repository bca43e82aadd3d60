/*
 * Builds a right-click menu for one graph cell and attaches it to that cell. The table items pass
 * the cell's id and graphReferenceName to GraphControlActions. A "Level" spinner row drives
 * GraphDisplayActions to highlight and bulk-include or bulk-exclude cells connected to this one.
 * Each menu belongs to a single cell: setUpContextMenu builds it through buildContextMenu, and
 * every handler captures that cell. Opening the menu resets the spinner to 0, and closing it
 * clears the level highlight.
 */
package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay;

import co.uk.torviro.testdataextractorclient.controls.datamodelgraph.GraphControlActions;
import co.uk.torviro.testdataextractorclient.controls.datamodelgraph.NetworkGraphDetails;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Spinner;
import javafx.scene.control.Tooltip;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

 public class CellContextMenu
    {

        /**
         * Receives the table actions; every item handler calls it with graphReferenceName and the
         * cell id, and all but analyseTable also pass networkGraphDetails.
         */
        private final GraphControlActions graphControlActions;
        private final String graphReferenceName;
        /**
         * Receives the level changes from the spinner row and the Inc and Exc bulk actions for
         * connected cells.
         */
        private final GraphDisplayActions graphDisplayActions;
        private final NetworkGraphDetails networkGraphDetails;

        public CellContextMenu(GraphControlActions graphControlActions, String graphReferenceName, GraphDisplayActions graphDisplayActions, co.uk.torviro.testdataextractorclient.controls.datamodelgraph.NetworkGraphDetails networkGraphDetails)
        {
            this.graphControlActions = graphControlActions;
            this.graphReferenceName = graphReferenceName;
            this.graphDisplayActions = graphDisplayActions;
            this.networkGraphDetails = networkGraphDetails;
        }

        /**
         * Creates a new menu and new handlers on each call, so it is meant to be called once per
         * cell.
         */
        public void setUpContextMenu(final Cell cell)
        {
            ContextMenu contextMenu = buildContextMenu(cell);
            // Shows the menu at the pointer's screen position and consumes the request so that
            // parent nodes do not also handle it.
            cell.addEventHandler(ContextMenuEvent.CONTEXT_MENU_REQUESTED, event ->
            {
                System.out.println(String.format("Cell Context Menu:[%1$f,%2$f]", cell.getLayoutX(), cell.getLayoutY()));
                contextMenu.show(cell, event.getScreenX(), event.getScreenY());
                event.consume();
            });


            // Any mouse press on the cell closes the menu if it is open, for example a plain left
            // click after the menu was shown.
            cell.addEventHandler(MouseEvent.MOUSE_PRESSED, event ->
            {
                contextMenu.hide();
            });
        }


        /**
         * Assembles the items, the spinner row and all handlers; every lambda closes over this
         * cell and the spinner created here, so nothing is shared between cells' menus.
         */
        private ContextMenu buildContextMenu(Cell cell)
        {
            ContextMenu contextMenu = new ContextMenu();

            MenuItem queryData = new MenuItem("Query Sample Data");
            MenuItem analyseTable = new MenuItem("Analyse Table");
            MenuItem tableDetails = new MenuItem("Table Details");
            MenuItem addExcludeList = new MenuItem("Add to Exclude List");
            MenuItem addIncludeList = new MenuItem("Add to Include List");
            MenuItem markAsStaticTable = new MenuItem("Mark as Static");

            // Raw spinner over the integers 0 to 9, starting at 0; level 0 means no connected
            // levels are selected, which is why both buttons start disabled.
            Spinner levelsSpinner = new Spinner(0, 9, 0);
            Label spinnerText = new Label("Level");
            Button addToIncludeButton = new Button("Inc");
            Button addToExcludeButton = new Button("Exc");

            addToIncludeButton.setTooltip(new Tooltip("Add all in selected level to the list of tables to explicitly extract data from"));
            addToExcludeButton.setTooltip(new Tooltip("Add all in selected level to the list of tables to exclude from data extraction"));

            addToIncludeButton.setDisable(true);
            addToExcludeButton.setDisable(true);

            VBox buttonContainer = new VBox(addToIncludeButton, addToExcludeButton);

            HBox spinnerContainer = new HBox(spinnerText, levelsSpinner, buttonContainer);
            levelsSpinner.setPrefWidth(56.0);

            spinnerContainer.setAlignment(Pos.CENTER);

            // Runs on every change of value; a null old or new value counts as 0. Moving from 0 to
            // 2 enables both buttons and calls showConnectedCellLevels(cell, 2, 0), passing the
            // old level along with the new one.
            levelsSpinner.valueProperty().addListener((obs, oldValue, newValue) ->
            {
                int displayLevel = 0;
                if (newValue instanceof Integer)
                {
                    displayLevel = (Integer) newValue;
                }

                int prevLevel = 0;
                if (oldValue instanceof Integer)
                {
                    prevLevel = (Integer) oldValue;
                }


                // Inc and Exc are usable only for levels 1 to 9, so the bulk actions never receive
                // 0 from the buttons.
                if(displayLevel == 0)
                {
                    addToIncludeButton.setDisable(true);
                    addToExcludeButton.setDisable(true);
                }
                else
                {
                    addToIncludeButton.setDisable(false);
                    addToExcludeButton.setDisable(false);
                }

                graphDisplayActions.showConnectedCellLevels(cell, displayLevel, prevLevel);
            });

            // Scrolling up steps the level up and scrolling down steps it down, while a zero delta
            // does nothing; the spinner's own bounds keep the value within 0 to 9.
            levelsSpinner.setOnScroll(event ->
            {
                if(event.getDeltaY() > 0)
                {
                    levelsSpinner.increment();
                }
                else if (event.getDeltaY() < 0)
                {
                    levelsSpinner.decrement();
                }
            });

            // hideOnClick is false, so clicking the spinner or its buttons leaves the menu open
            // while the level is adjusted.
            CustomMenuItem levelsMenu = new CustomMenuItem(spinnerContainer, false);

            // Sends the level currently on the spinner, which is 1 to 9 because the button is
            // disabled at 0.
            addToIncludeButton.setOnAction(event ->
            {

                System.out.println("Inc button:" + (int)levelsSpinner.getValue());

                graphDisplayActions.addConnectedCellLevelsToIncludeList(cell, (int)levelsSpinner.getValue());
            });




            addToExcludeButton.setOnAction(event ->
            {

                System.out.println("Exc button:" + (int)levelsSpinner.getValue());

                graphDisplayActions.addConnectedCellLevelsToExcludeList(cell, (int)levelsSpinner.getValue());
            });


            // Sets the order of the items in the menu, with the level row between Analyse Table
            // and the list items.
            contextMenu.getItems().addAll(tableDetails, queryData, analyseTable, levelsMenu, addExcludeList, addIncludeList, markAsStaticTable);

            // The spinner keeps its value after the menu hides. If it still reads 3, setting 0
            // fires the listener, which disables the buttons and calls
            // showConnectedCellLevels(cell, 0, 3) before the menu appears. If it already reads 0,
            // no change event fires.
            contextMenu.setOnShowing(event ->
            {
                levelsSpinner.getValueFactory().setValue(0);
            });

            // Clear the highlighted levels when the menu closes
            contextMenu.setOnHidden(event ->
            {
                // Passes the level still on the spinner as the previous one, for example (cell, 0,
                // 3); the spinner value itself is reset only on the next showing.
                graphDisplayActions.showConnectedCellLevels(cell, 0, (int)levelsSpinner.getValue());
            });


            // Each item handler below maps one menu entry to one GraphControlActions call for this
            // cell's id.
            queryData.setOnAction(new EventHandler<ActionEvent>()
            {
                @Override public void handle(ActionEvent e)
                {
                    System.out.println("queryData..." + cell.getCellId());
                    graphControlActions.queryTableData(
                            graphReferenceName
                            , cell.getCellId()
                            , networkGraphDetails
                    );

                }
            });
            // Unlike the other items, this one passes no networkGraphDetails.
            analyseTable.setOnAction(new EventHandler<ActionEvent>()
            {
                @Override public void handle(ActionEvent e)
                {
                    System.out.println("analyseTable..." + cell.getCellId());
                    graphControlActions.analyseTable(
                            graphReferenceName
                            , cell.getCellId()
                    );

                }
            });
            tableDetails.setOnAction(new EventHandler<ActionEvent>()
            {
                @Override public void handle(ActionEvent e)
                {
                    System.out.println("tableDetails..." + cell.getCellId());
                    graphControlActions.showTableDetails(
                            graphReferenceName
                            , cell.getCellId()
                            , networkGraphDetails
                    );

                }
            });
            addExcludeList.setOnAction(new EventHandler<ActionEvent>()
            {
                @Override public void handle(ActionEvent e)
                {
                    System.out.println("Add to Exclude List..." + cell.getCellId());
                    graphControlActions.addTableToExcludeList(graphReferenceName, cell.getCellId(), networkGraphDetails);

                }
            });
            addIncludeList.setOnAction(new EventHandler<ActionEvent>()
            {
                @Override public void handle(ActionEvent e)
                {
                    System.out.println("Add to Include List..." + cell.getCellId());
                    graphControlActions.addTableToIncludeList(graphReferenceName, cell.getCellId(), networkGraphDetails);

                }
            });
            markAsStaticTable.setOnAction(new EventHandler<ActionEvent>()
            {
                @Override public void handle(ActionEvent e)
                {
                    System.out.println("MArk as Static..." + cell.getCellId());
                    graphControlActions.markTableAsStatic(graphReferenceName, cell.getCellId(), networkGraphDetails);

                }
            });

            return contextMenu;
        }




        /**
         * Builds the same Level row as buildContextMenu, with its own spinner, listener and scroll
         * handling, and returns it as a standalone Pane.
         */
        private Pane buildLevelSpinnerMenu(Cell cell)
        {
            Spinner levelsSpinner = new Spinner(0, 9, 0);
            Label spinnerText = new Label("Level");
            Button addToIncludeButton = new Button("Inc");
            Button addToExcludeButton = new Button("Exc");

            addToIncludeButton.setTooltip(new Tooltip("Add all in selected level to the list of tables to explicitly extract data from"));
            addToExcludeButton.setTooltip(new Tooltip("Add all in selected level to the list of tables to exclude from data extraction"));

            addToIncludeButton.setDisable(true);
            addToExcludeButton.setDisable(true);

            VBox buttonContainer = new VBox(addToIncludeButton, addToExcludeButton);

            HBox spinnerContainer = new HBox(spinnerText, levelsSpinner, buttonContainer);
            levelsSpinner.setPrefWidth(56.0);

            spinnerContainer.setAlignment(Pos.CENTER);

            levelsSpinner.valueProperty().addListener((obs, oldValue, newValue) ->
            {
                int displayLevel = 0;
                if (newValue instanceof Integer)
                {
                    displayLevel = (Integer) newValue;
                }

                int prevLevel = 0;
                if (oldValue instanceof Integer)
                {
                    prevLevel = (Integer) oldValue;
                }


                if(displayLevel == 0)
                {
                    addToIncludeButton.setDisable(true);
                    addToExcludeButton.setDisable(true);
                }
                else
                {
                    addToIncludeButton.setDisable(false);
                    addToExcludeButton.setDisable(false);
                }

                graphDisplayActions.showConnectedCellLevels(cell, displayLevel, prevLevel);
            });

            levelsSpinner.setOnScroll(event ->
            {
                if(event.getDeltaY() > 0)
                {
                    levelsSpinner.increment();
                }
                else if (event.getDeltaY() < 0)
                {
                    levelsSpinner.decrement();
                }
            });



            return spinnerContainer;
        }


    }
