/*
 * Places newly added cells in rings around their most connected neighbours, in one pass with no
 * simulation. executeAddedCells sets the random area and ring radius from the number of added
 * cells, then visits added cells from most to fewest connections. A cell still at (0, 0) gets a
 * random spot, its unplaced neighbours are spread on a ring around it, and each neighbour that is
 * also an added cell then gets its own ring. Cells already away from (0, 0) are never moved, so
 * hubs with more connections claim positions first.
 */
package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Layouts;

import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Cell;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Graph;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Layout;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.LayoutAnimateControl;
import co.uk.torviro.testdataextractorclient.controls.datamodelgraph.SchemaGraphAPI;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class RadialLayout extends Layout implements LayoutAnimateControl {

    /**
     * Side of the square used for random placement, measured from (0, 0); executeAddedCells sets
     * it again on each call.
     */
    private int RANDOM_PANE_SIZE = 500;
    /**
     * Base ring radius; executeAddedCells sets it again on each call, and wheelLayout adds to it
     * for cells with many connections.
     */
    private double defaultEdgeLength = 200;
    private boolean showDebugOutput = false;

    Graph graph;
    Random rnd = new Random();


    public RadialLayout(Graph g) {
        graph = g;
        if (System.getProperty("graph.debug", "N").equalsIgnoreCase("Y")) showDebugOutput = true;
    }


    /**
     * Only scatters cells still at (0, 0); no rings are built here.
     */
    public void execute() {
        List<Cell> cells = graph.getModel().getAllCells();

        for (Cell cell : cells) {
            // Cells already placed (layout position not (0, 0)) keep their place.
            if (cell.getLayoutX() == 0 && cell.getLayoutY() == 0) {
                placeCellRandomly(cell);
            }
        }
    }


    public void executeAddedCells() {
        ArrayList<CellConnectionCount> cellConnectionList = new ArrayList<>();
        List<Cell> cells = graph.getModel().getAddedCells();

        // With fewer than 25 cells the sizes stay at 500 and 200. Otherwise the pane grows by 10
        // for each full 25 cells, using integer division: 60 cells gives 500 + 2 * 10 = 520. The
        // radius is then 250, or 300 above 100 cells.
        if (cells.size() < 25) {
            RANDOM_PANE_SIZE = 500;
            defaultEdgeLength = 200;
        } else {
            RANDOM_PANE_SIZE = 500 + (cells.size() / 25 * 10);
            defaultEdgeLength = 250;
            if (cells.size() > 100) {
                defaultEdgeLength = 300;
            }
        }

        for (Cell cell : cells) {
            CellConnectionCount ccCount = new CellConnectionCount();
            ccCount.connectedList = graph.getModel().getAllConnectedCells(cell);
            ccCount.connectedCount = ccCount.connectedList.size();
            ccCount.node = cell;
            cellConnectionList.add(ccCount);
        }

        // Sorted by connection count in descending order, so hubs place their neighbours before
        // cells with fewer connections can claim those positions.
        cellConnectionList.stream().sorted(new Comparator<CellConnectionCount>() {
            @Override
            public int compare(CellConnectionCount o1, CellConnectionCount o2) {
                int answer = 0;
                if(o1.connectedCount == o2.connectedCount) {
                    answer = 0;
                } else if (o1.connectedCount > o2.connectedCount) {
                    answer = 1;
                } else {
                    answer = -1;
                }
                return -1 * answer;
            }
        }).forEach(connCell -> {
            if (connCell.node.getLayoutX() == 0 && connCell.node.getLayoutY() == 0) {
                placeCellRandomly(connCell.node);
                if (showDebugOutput) System.out.println("Placing at random position:"+connCell.node.getCellId()+" @" + connCell.node.getLayoutX()+","+connCell.node.getLayoutY());
            }

            // With a null starting node, the ring begins at angle 0.
            wheelLayout(connCell, null);

            // Each neighbour then builds its own ring, starting in the direction that points away
            // from this cell, so its own neighbours spread outward. Neighbours that are not among
            // the added cells have no entry (index -1) and are skipped.
            for (Cell cc : connCell.connectedList) {
                int idx = lookupIdxForCell(cellConnectionList, cc);
                if (idx > -1) {
                    CellConnectionCount ccConnCell = cellConnectionList.get(idx);
                    wheelLayout(ccConnCell, connCell.node);
                }
            }
        });

        cellConnectionList.clear();
    }


    /*
        Lookup index in the list for this cell, used to add cells connected to the current main node
    */
    private int lookupIdxForCell(ArrayList<CellConnectionCount> l, Cell c) {
        // Matches by identity, not by equals; returns -1 when the cell has no entry.
        int idx = -1;
        for (CellConnectionCount ccc : l ) {
            if (ccc.node == c) {
                idx = l.indexOf(ccc);
                break;
            }
        }
        return idx;
    }


    /**
     * Spreads the cell's neighbours evenly on a circle around it. The radius grows by 10 for each
     * full 12 connections, so 30 connections on a base of 250 gives 250 + 2 * 10 = 270. The step
     * between neighbours is 360 / count, so 4 neighbours sit 90 degrees apart. A cell with no
     * connections places nothing.
     */
    private void wheelLayout(CellConnectionCount connCell, Cell startingNode) {
        double useEdgeLength = defaultEdgeLength;
        if (connCell.connectedCount > 0) {
            useEdgeLength = useEdgeLength + (connCell.connectedCount / 12 * 10);

            double degreesPerEdge = 360.0 / (connCell.connectedCount);
            double startingAngle = 0.0;

            if (startingNode != null) {
                double x = connCell.node.getLayoutX() - startingNode.getLayoutX();
                double y = connCell.node.getLayoutY() - startingNode.getLayoutY();

                // Angle of the line from startingNode to this cell, in degrees from -180 to 180,
                // so the first slot continues away from startingNode.
                startingAngle = Math.toDegrees(Math.atan2(y, x));
            }

            double edgeAngle = startingAngle;
            double startingXPos = connCell.node.getLayoutX();
            double startingYPos = connCell.node.getLayoutY();
            if (showDebugOutput) System.out.println("Layout for " + connCell.node.getCellId() + ", has " + connCell.connectedCount + " connections, from " + ((startingNode != null) ? startingNode.getCellId() : "<none>") + ", startingAngle:" + startingAngle);

            for (Cell cc : connCell.connectedList) {
                // only position cells that haven't been placed yet
                if (cc.getLayoutX() == 0 && cc.getLayoutY() == 0) {
                    if (showDebugOutput) System.out.println("  ===>>> do Position for " + cc.getCellId() + ", @" + edgeAngle);

                    // place the connected cells in a circle around the node
                    double angledPosX = startingXPos + (Math.cos(Math.toRadians(edgeAngle)) * useEdgeLength);
                    double angledPosY = startingYPos + (Math.sin(Math.toRadians(edgeAngle)) * useEdgeLength);
                    cc.relocate(angledPosX, angledPosY);
                } else {
                    if (showDebugOutput) System.out.println("  NOT ===>>> for " + cc.getCellId());
                }
                // The angle also advances for neighbours that are skipped, so placed neighbours
                // keep their slots and the rest do not bunch up.
                edgeAngle = edgeAngle + degreesPerEdge;
            }
        }
    }

    /**
     * Uniform in [0, RANDOM_PANE_SIZE) on both axes, measured from the origin.
     */
    private void placeCellRandomly(Cell cell) {
        double x = rnd.nextDouble() * RANDOM_PANE_SIZE;
        double y = rnd.nextDouble() * RANDOM_PANE_SIZE;
        cell.relocate(x, y);
    }

    @Override
    public boolean runOnce() {
        return true;
    }

    @Override
    public  void setAnimationSpeed (SchemaGraphAPI.AnimationSpeed as) {
        // no animation
    }


    private class CellConnectionCount {
        Cell node;
        int connectedCount;
        List<Cell> connectedList;
    }
}
