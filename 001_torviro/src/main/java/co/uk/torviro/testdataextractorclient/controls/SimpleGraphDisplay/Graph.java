package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay;

import co.uk.torviro.testdataextractorclient.controls.datamodelgraph.GraphControlActions;
import co.uk.torviro.testdataextractorclient.controls.datamodelgraph.NetworkGraphDetails;

import java.util.ArrayList;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Pane;

/**
 * Owns the model and the display. Cells and edges are drawn in one CellLayer inside a Group, and
 * that Group is wrapped in a zoomable scroll pane. Drag, menu and tooltip handlers are attached to
 * items as endUpdate adds them.
 */
public class Graph implements GraphDisplayActions {
    // Animation factors
    private double MAX_BOUNDARY_X=5000;
    /**
     * Both boundaries start at 5000. resizeBoundaries resets them to a square sized from the cell
     * count.
     */
    private double MAX_BOUNDARY_Y=5000;
    /**
     * Space given to each cell along one side when resizeBoundaries sizes the square.
     */
    private final double cellBoundarySize = 200;
    private final double defaultEdgeLength = 200; // Not currently used.


    private final GraphControlActions graphControlActions;              // The graph control actions
    private final ControllerAnimateControl animateControl;              // The animate controller
    private final NetworkGraphDetails networkGraphDetails;

    private final Model model;
    private final Group canvas;
    private final ZoomableScrollPane scrollPane;
    private final MouseGestures mouseGestures;
    private final CellContextMenu cellContextMenu;
    private final EdgeToolTipHandler edgeToolTipHandler;
    private final EdgeContextMenu edgeContextMenu;
    private final String graphReferenceName;

    CellLayer cellLayer;

    public Graph(GraphControlActions graphControlActions, String referenceName, ControllerAnimateControl animateControl, NetworkGraphDetails networkGraphDetails) {
        this.graphControlActions = graphControlActions;                 // Save the graph actions
        graphReferenceName = referenceName;                             // Save the graph reference name
        this.animateControl = animateControl;                           // Save the animation control reference
        this.networkGraphDetails = networkGraphDetails;                 // Save the graph details

        this.model = new Model();
        this.canvas = new Group();
        this.cellLayer = new CellLayer();
        canvas.getChildren().add(cellLayer);
        this.mouseGestures = new MouseGestures(this);
        this.cellContextMenu = new CellContextMenu(graphControlActions, referenceName, this, this.networkGraphDetails);
        this.edgeToolTipHandler = new EdgeToolTipHandler(this, graphControlActions);
        this.edgeContextMenu = new EdgeContextMenu(graphControlActions, this.networkGraphDetails);
        // The scroll pane wraps the canvas after the cell layer is already in it, so the layer is
        // its content from the start.
        this.scrollPane = new ZoomableScrollPane(canvas);
        this.scrollPane.setFitToWidth(true);
        this.scrollPane.setFitToHeight(true);
    }

    public ScrollPane getScrollPane()
        {return scrollPane;}

    public Pane getCellLayer()
        {return cellLayer;}

    public Model getModel()
        {return model;}

    /**
     * Only the added lists are cleared here. The removed lists are emptied by merge at the end of
     * endUpdate.
     */
    public void beginUpdate() {
        model.clearAddedLists();
    }

    /**
     * Everything here reads the model's added and removed lists, so it must all run before merge,
     * which empties them.
     */
    public void endUpdate() {
        // add components to graph pane
        getCellLayer().getChildren().addAll(model.getAddedEdges());
        // Cells are added after edges so they paint above the edges. JavaFX draws later children
        // on top.
        getCellLayer().getChildren().addAll(model.getAddedCells());
        // remove components from graph pane
        getCellLayer().getChildren().removeAll(model.getRemovedCells());
        getCellLayer().getChildren().removeAll(model.getRemovedEdges());
        // Draggable
        for (Cell cell : model.getAddedCells()) {
            mouseGestures.makeDraggable(cell);
        }
        // Setup Context menus
        setUpContextMenus();
        setupToolTips();

        // every cell must have a parent, if it does not have, then the graphParent becomes its parent
        getModel().attachOrphansToGraphParent(model.getAddedCells());
        // Removed cells are unlinked from the graph parent whether or not they were attached to
        // it. merge comes last because it clears the lists used above.
        getModel().disconnectFromGraphParent(model.getRemovedCells());

        // merge added & removed elements with all elements
        getModel().merge();
    }

    public double getScale() {
        return scrollPane.getScaleValue();
    }

    private void setUpContextMenus(){
        for(Cell c: model.getAddedCells()){
            cellContextMenu.setUpContextMenu(c);
        }
        for(Edge e:model.getAddedEdges()){
            edgeContextMenu.setUpContextMenu(e);
        }
    }

    private void setupToolTips(){
        for(Edge e:model.getAddedEdges()){
            edgeToolTipHandler.addToolTip(e);
        }
    }

    public void resizeToFit(){
        scrollPane.zoomToFit(true); // Zoom to fit the graph
    }

    public void bringToFront(Cell cell){cell.getView().toFront();}
    public void bringToFront(Node node){node.toFront();}

    public void centreOn(Node node){
        scrollPane.centreOn(node);
    }

    /**
     * A cell's neighbours in both directions are raised and styled. Any other node is only raised.
     * The animation is paused in both cases.
     */
    public void dragStarted(Node node){
        if(node instanceof Cell){
            Cell cell = ((Cell)node);
            ArrayList<Cell> connectedCells = getModel().getAllConnectedCells(cell);
            // Move the connected boxes to the front
            connectedCells.forEach((Cell c)-> {
                c.getView().toFront();
                c.updateStyle("GraphTableNode-DragConnectedTable");
            });
            cell.updateStyle("GraphTableNode-DragTable");
        }
        // Raised last so the dragged node ends up above the neighbours raised before it.
        node.toFront();
        // Pause the animation
        animateControl.pauseAnimation();
    }

    public void dragFinished(Node node){
        if(node instanceof Cell){
            Cell cell = ((Cell)node);
            ArrayList<Cell> connectedCells = getModel().getAllConnectedCells(cell);
            connectedCells.forEach((Cell c)->c.removeStyle("GraphTableNode-DragConnectedTable"));
            cell.removeStyle("GraphTableNode-DragTable");
        }
        // resume the animation
        animateControl.restartAnimation();
        animateControl.unPauseAnimation();
    }

    // Highlight connected cells up to the specified level, or remove the highlight when the level goes down.
    @Override
    public void showConnectedCellLevels(co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Cell fromCell, int level, int prevLevel){
        System.out.println("Called showConnectedCellLevels()" + fromCell.getCellId()+", "+level+", "+prevLevel);

        // Clamp the levels to the maximum level
        if(level>9){level=9;}
        // The model returns 9 level lists and treats a level above 9 as 0, so both levels are
        // capped. For example, 12 becomes 9.
        if(prevLevel>9){prevLevel=9;}

        // A level of 0 or a drop in level only removes highlight. For example, prevLevel 3 and
        // level 1 fetch lists 0..2 and clear lists 1 and 2. List 0 holds direct neighbours and
        // keeps its highlight. Lists past prevLevel are empty.
        if((level == 0) || (prevLevel > level)) {
            // If we have gone down in level then the highlight from the previous level must be removed
            // get all the cells up to the previous levels
            ArrayList<co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Cell>[] connectedLevelCells = model.getAllConnectedCellsByLevel(fromCell, prevLevel);
            // Start removing from the current level, never below 0
            int startLevel=level;
            if(startLevel<0){startLevel=0;}
            System.out.println("Removing from level:"+startLevel+" to "+prevLevel);
            for (int l = startLevel; l < connectedLevelCells.length; l++) {
                connectedLevelCells[l].forEach((c) -> {
                    Cell cell = c;                       // Get the cell
                    cell.removeStyle("GraphTableNode-ShowConnectedLevel");}); // Change style
            }
        } else {
            // An equal or higher level re-applies the highlight to every cell within level hops.
            ArrayList<co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Cell>[] connectedLevelCells = model.getAllConnectedCellsByLevel(fromCell, level);

            for (int l = 0; l < connectedLevelCells.length; l++) {
                connectedLevelCells[l].forEach((c) -> {
                    Cell cell = c;                       // Get the cell
                    // The starting cell is in no level list, so it comes back as a neighbour of
                    // its neighbours in list 1. This check keeps it unstyled.
                    if (c != fromCell) {                // If this is not the starting cell
                        cell.getView().toFront();               // Move it to the front
                        cell.updateStyle("GraphTableNode-ShowConnectedLevel"); // Change style
                    }
                });
            }
        }
    }

    /**
     * Excludes every cell within toLevel hops except fromCell. A toLevel outside 0..9 yields empty
     * lists, so nothing is excluded.
     */
    @Override
    public void addConnectedCellLevelsToExcludeList(co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Cell fromCell, int toLevel){
        ArrayList<co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Cell>[] connectedLevelCells = model.getAllConnectedCellsByLevel(fromCell, toLevel);

        for (int l = 0; l < connectedLevelCells.length; l++) {
            connectedLevelCells[l].forEach((c) -> {
                Cell cell = c;                       // Get the cell
                if(c!=fromCell) {                // If this is not the starting cell
                    graphControlActions.addTableToExcludeList(graphReferenceName, cell.getCellId(), networkGraphDetails);     // Execute the graph control method "addTableToExcludeList"
                    cell.updateStyle("GraphTableNode-ExcludedTable");                   // Change style
                }
            });
        }
    }

    /**
     * Includes every cell within toLevel hops except fromCell. A toLevel outside 0..9 yields empty
     * lists, so nothing is included.
     */
    @Override
    public void addConnectedCellLevelsToIncludeList(co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Cell fromCell, int toLevel){
        ArrayList<co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Cell>[] connectedLevelCells = model.getAllConnectedCellsByLevel(fromCell, toLevel);
        for (int l = 0; l < connectedLevelCells.length; l++) {
            connectedLevelCells[l].forEach((c) -> {
                Cell cell = c;                       // Get the cell
                if(c!=fromCell) {                // If this is not the starting cell
                    graphControlActions.addTableToIncludeList(graphReferenceName, cell.getCellId(), networkGraphDetails);     // Execute the graph control method "addTableToIncludeList"
                    cell.updateStyle("GraphTableNode-IncludedTable");                   // Change style
                }
            });
        }
    }





    /**
     * Only merged edges move. Edges still pending in the added list are skipped.
     */
    public void moveAllEdges() {
        for (Edge e : model.getAllEdges()) {
            e.moveLocation();
        }
    }

    /**
     * Moves merged edges that touch the dragged cell at either end.
     */
    public void moveAllEdges(Cell draggedCell) {
        for (Edge e : model.getAllConnectedEdges(draggedCell))
            e.moveLocation();
    }

    /**
     * Resizes the animation boundaries based on the number of cells
     */
    public void resizeBoundaries(){
        // 5000 stays only when there are no cells. For example, 100 cells give sqrt 10 × 200 × 1.2
        // = 2400, and 4 cells give 480. Only merged cells count, so call this after endUpdate.
        MAX_BOUNDARY_X=5000;
        MAX_BOUNDARY_Y=5000;
        int numCells = model.getAllCells().size();       // Get the number of cells
        if(numCells>0) {
            double side=Math.sqrt(numCells);        // Get the length of the side
            double length=side*cellBoundarySize;    // Length of the boundaries
            MAX_BOUNDARY_X=length*1.2;              // Allow some extra space
            MAX_BOUNDARY_Y=length*1.2;
        }
    }

    public double getMaxBoundaryX(){
        return MAX_BOUNDARY_X;
    }

    public double getMaxBoundaryY(){
        return MAX_BOUNDARY_Y;
    }

    public NetworkGraphDetails getGraphDetails(){return networkGraphDetails;}
}
