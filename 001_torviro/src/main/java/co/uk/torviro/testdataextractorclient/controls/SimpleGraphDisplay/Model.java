/*
 * Holds the cells and edges of the displayed graph in two stages. New items are first put in added
 * lists, and merge then folds the added and removed lists into the full lists; Graph.beginUpdate
 * clears the added lists and Graph.endUpdate places the staged nodes on screen before calling
 * merge. Id maps let addCell and the named addEdge skip ids already present, and findCell finds
 * cells before they are merged. Neighbour queries scan both merged and pending edges, and a
 * level-by-level walk groups reachable cells into nine lists for highlighting and include or
 * exclude actions.
 */
package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay;

import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Cells.ButtonCell;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Cells.LabelCell;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Cells.RectangleCell;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Cells.TitledPaneCell;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Cells.TriangleCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Model {
    /**
     * Root cell that adopts every cell passed to attachOrphansToGraphParent that has no parents.
     * It is never put in cellMap, so findCell does not return it.
     */
    Cell graphParent = new Cell("_ROOT_");
    // A collection of all cells
    List<Cell> allCells;
    // A collection of recently added cells
    List<Cell> addedCells;
    // A collection of recently removed cells
    List<Cell> removedCells;
    // A collection of all the edges
    List<Edge> allEdges;
    // A collection of recently added edges
    List<Edge> addedEdges;
    // A collection of recently removed edges
    List<Edge> removedEdges;
    // Cell ID to facilitate quick lookup of the cell data
    Map<String, Cell> cellMap;

    // Edge ID to facilitate quick lookup of the edge data
    Map<String, Edge> edgeMap;

    /**
     * Number of named edges whose source has this id, raised by the four-argument addEdge only.
     * Ids with no entry make countConnectedEdges scan allEdges instead.
     */
    Map<String, Integer> connectedCellCount;

    public Model() {
        clear();
    }

    /**
     * Replaces each collection with a new empty one rather than emptying it in place, so lists
     * handed out earlier by the getters keep their old contents. graphParent is not reset here and
     * keeps its children.
     */
    public void clear() {
        allCells = new ArrayList<>();
        addedCells = new ArrayList<>();
        removedCells = new ArrayList<>();
        allEdges = new ArrayList<>();
        addedEdges = new ArrayList<>();
        removedEdges = new ArrayList<>();
        cellMap = new HashMap<>();
        edgeMap = new HashMap<>();
        connectedCellCount = new HashMap<>();
    }

    /**
     * Empties only the added lists, so removals already staged survive until the next merge.
     */
    public void clearAddedLists() {
        addedCells.clear();
        addedEdges.clear();
    }

    /**
     * The getters return the live lists, so a caller that changes a returned list changes the
     * model.
     */
    public List<Cell> getAddedCells() {
        return addedCells;
    }

    public List<Cell> getRemovedCells() {
        return removedCells;
    }

    public List<Cell> getAllCells() {
        return allCells;
    }

    public List<Edge> getAddedEdges() {
        return addedEdges;
    }

    public List<Edge> getRemovedEdges() {
        return removedEdges;
    }

    public List<Edge> getAllEdges() {
        return allEdges;
    }

    /**
     * The new cell is staged in addedCells and registered in cellMap at once. If the id is already
     * known nothing happens, even when the requested type differs. Any type outside the five
     * handled here throws.
     */
    public void addCell(String id, CellType type) {
        Cell c = findCell(id);
        if (c == null) {
            switch (type) {
                case RECTANGLE:
                    RectangleCell rectangleCell = new RectangleCell(id);
                    addCell(rectangleCell);
                    break;
                case TRIANGLE:
                    TriangleCell triangleCell = new TriangleCell(id);
                    addCell(triangleCell);
                    break;
                case LABEL:
                    LabelCell labelCell = new LabelCell(id);
                    addCell(labelCell);
                    break;
                case BUTTON:
                    ButtonCell buttonCell = new ButtonCell(id);
                    addCell(buttonCell);
                    break;
                case TITLEDPANE:
                    TitledPaneCell titledPaneCell = new TitledPaneCell(id);
                    addCell(titledPaneCell);
                    break;
                default:
                    throw new UnsupportedOperationException("Unsupported type: " + type);
            }
        }
    }

    private void addCell(Cell cell) {
        addedCells.add(cell);
        cellMap.put(cell.getCellId(), cell);
    }

    /**
     * Looks up both ends by id without checking them; an unknown id passes null to Edge. This form
     * does not register the edge in edgeMap, does not skip duplicates and does not update
     * connectedCellCount.
     */
    public void addEdge(String sourceId, String targetId) {
        Cell sourceCell = cellMap.get(sourceId);
        Cell targetCell = cellMap.get(targetId);
        Edge edge = new Edge(sourceCell, targetCell);
        addedEdges.add(edge);
    }

    /**
     * Example: adding "fk1" and then "fk2", both from "A", sets the count for "A" to 1 and then 2.
     * Adding "fk1" again finds it in edgeMap and changes nothing.
     */
    public void addEdge(String edgeName, String sourceId, String targetId, boolean isLogical) {
        Edge edge = findEdge(edgeName);
        if (edge == null) {
            Cell sourceCell = cellMap.get(sourceId);
            Cell targetCell = cellMap.get(targetId);
            edge = new Edge(edgeName, sourceCell, targetCell, isLogical);
            addedEdges.add(edge);
            edgeMap.put(edgeName, edge);
            Integer cellCount = connectedCellCount.getOrDefault(sourceId, 0);
            cellCount++;
            // replace returns null when no entry exists yet, and put then creates it with the new
            // count.
            if (connectedCellCount.replace(sourceId, cellCount) == null) {
                connectedCellCount.put(sourceId, cellCount);
            }
        }
    }


    /**
     * Only cells with an empty parent list are attached; cells that already have a parent are left
     * alone.
     */
    public void attachOrphansToGraphParent(List<Cell> cellList) {
        for (Cell cell : cellList) {
            if (cell.getCellParents().size() == 0) {
                graphParent.addCellChild(cell);
            }
        }
    }

    /**
     * Asks the root to drop every listed cell, whether or not it was ever attached there.
     */
    public void disconnectFromGraphParent(List<Cell> cellList) {
        for (Cell cell : cellList) {
            graphParent.removeCellChild(cell);
        }
    }

    /**
     * Additions are applied before removals, so an item staged in both lists in the same batch
     * ends up absent. Both staging lists are emptied afterwards.
     */
    public void merge() {
        allCells.addAll(addedCells);
        allCells.removeAll(removedCells);
        addedCells.clear();
        removedCells.clear();
        allEdges.addAll(addedEdges);
        allEdges.removeAll(removedEdges);
        addedEdges.clear();
        removedEdges.clear();
    }

    public Cell findCell(String name) {
        return cellMap.get(name);
    }

    public Edge findEdge(String name) {
        return edgeMap.get(name);
    }

    /**
     * Outgoing neighbours only: the targets of edges whose source is c, from merged and then
     * pending edges, each kept once in the order first met.
     */
    public ArrayList<Cell> getConnectedCells(Cell c) {
        ArrayList<Cell> connectedList = new ArrayList<>();
        for (co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Edge e : allEdges) {
            if (e.getSource() == c && !connectedList.contains(e.getTarget())) {
                connectedList.add(e.getTarget());
            }
        }
        for (co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Edge e : addedEdges) {
            if (e.getSource() == c && !connectedList.contains(e.getTarget())) {
                connectedList.add(e.getTarget());
            }
        }
        return connectedList;
    }

    /**
     * Neighbours in both directions, from merged and then pending edges. An edge from c to itself
     * would put c in its own result.
     */
    public ArrayList<Cell> getAllConnectedCells(Cell c) {
        ArrayList<Cell> connectedList = new ArrayList<>();

        for (co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Edge e : allEdges) {
            if (e.getSource() == c && !connectedList.contains(e.getTarget())) {
                connectedList.add(e.getTarget());
            }
            if (e.getTarget() == c && !connectedList.contains(e.getSource())) {
                connectedList.add(e.getSource());
            }
        }
        for (co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Edge e : addedEdges) {
            if (e.getSource() == c && !connectedList.contains(e.getTarget())) {
                connectedList.add(e.getTarget());
            }
            if (e.getTarget() == c && !connectedList.contains(e.getSource())) {
                connectedList.add(e.getSource());
            }
        }

        return connectedList;
    }

    /**
     * Linear search by equals. The level walk uses it to keep each list free of repeats.
     */
    private boolean containsCell(ArrayList<Cell> array, Cell c) {
        boolean contains = false;
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).equals(c)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Level 0 of the level walk: every direct neighbour of c in either direction, each listed
     * once.
     */
    private ArrayList<Cell> getAllConnectedDistinctCells(Cell c) {
        ArrayList<Cell> connectedList = new ArrayList<>();

        for (co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Edge e : allEdges) {
            if (e.getSource() == c && !containsCell(connectedList, e.getTarget())) {
                connectedList.add(e.getTarget());
            }
            if (e.getTarget() == c && !containsCell(connectedList, e.getSource())) {
                connectedList.add(e.getSource());
            }
            }

        for (co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Edge e : addedEdges) {
            if (e.getSource() == c && !connectedList.contains(e.getTarget())) {
                connectedList.add(e.getTarget());
            }
            if (e.getTarget() == c && !connectedList.contains(e.getSource())) {
                connectedList.add(e.getSource());
            }
        }

        return connectedList;
    }

    /**
     * Checks only levels 0 to toLevel-1, so with toLevel 0 every cell counts as not listed. The
     * break leaves only the inner loop, and the outer loop keeps scanning levels.
     */
    private boolean NotInArrayList(Cell c, ArrayList<Cell>[] wholeList, int toLevel) {
        boolean notInList = true;

        for (int l = 0; l < wholeList.length && l<toLevel; l++) {
            for (int i = 0; i < wholeList[l].size(); i++)
                if (wholeList[l].get(i).equals(c)) {
                    notInList = false;
                    break;
                }
        }
        return notInList;
    }


    /**
     * Merged and pending edges skip neighbours already in this list or in an earlier level.
     * fromCell is in no list, so it can reappear here.
     */
    private void AddAllConnectedDistinctCells(ArrayList<Cell>array, Cell c, ArrayList<Cell>[] wholeList, int toLevel) {

        // Appends neighbours of c to the level being built. Merged edges are scanned before
        // pending ones.
        for (Edge e : allEdges) {
            if (e.getSource() == c && !containsCell(array, e.getTarget()) && NotInArrayList(e.getTarget(), wholeList, toLevel)) {
                array.add(e.getTarget());
            }
            if (e.getTarget() == c && !containsCell(array, e.getSource()) && NotInArrayList(e.getSource(), wholeList, toLevel)) {
                array.add(e.getSource());
            }
        }
        for (co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Edge e : addedEdges) {
            if (e.getSource() == c && !array.contains(e.getTarget()) && NotInArrayList(e.getTarget(), wholeList, toLevel)) {
                array.add(e.getTarget());
            }
            if (e.getTarget() == c && !array.contains(e.getSource()) && NotInArrayList(e.getSource(), wholeList, toLevel)) {
                array.add(e.getSource());
            }
        }
    }


    /**
     * Always returns nine lists; list l holds cells first reached at distance l+1 from c. Example
     * with the chain A-B-C and toLevel 2 from A: level 0 is [B]; level 1 takes B's neighbours A
     * and C, and A is in no list, so level 1 is [A, C]. Graph skips fromCell for this reason.
     */
    public ArrayList[] getAllConnectedCellsByLevel(Cell c, int toLevel) {
        ArrayList<Cell>[] connectedLevelCells=new ArrayList[9];

        // Defend against a level below 0 or above the maximum
        int maxLevelsToGet=toLevel;
        // A toLevel below 0 or above 9 fills nothing, which gives nine empty lists, the same as
        // toLevel 0. A toLevel of 9 fills every list.
        if(toLevel<0 || toLevel>9){maxLevelsToGet=0;}

        // Instantiate the arrays
        for(int i=0;i<9;i++){
            connectedLevelCells[i]=new ArrayList<>();
        }

        // Each level is built from the one before it and checked against all earlier levels, so
        // the levels must be filled in ascending order.
        for(int l=0;l<maxLevelsToGet;l++) {
            if (l == 0) {
                connectedLevelCells[0].addAll(getAllConnectedDistinctCells(c));
            }
            if (l >= 1) {
                Iterator i = connectedLevelCells[l - 1].iterator();
                while (i.hasNext()) {
                    Cell c2 = (Cell) i.next();
                    AddAllConnectedDistinctCells(connectedLevelCells[l], c2, connectedLevelCells, l);
                }
            }
        }

        // Prints every level and its cell ids to standard output on each call.
        for(int l=0;l<connectedLevelCells.length;l++) {
            System.out.println("Level:" + l);
            Iterator i = connectedLevelCells[l].iterator();
            while (i.hasNext()) {
                System.out.println("Cell:" + ((Cell) i.next()).getCellId());
            }
        }
        return connectedLevelCells;
    }

    /**
     * Outgoing edges of c among merged edges only; pending edges are not included.
     */
    public ArrayList<Edge> getConnectedEdges(Cell c) {
        ArrayList<Edge> connectedEdges = new ArrayList<>();
        for (co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Edge e : allEdges) {
            if (e.getSource() == c && !connectedEdges.contains(e)) {
                connectedEdges.add(e);
            }
        }
        return connectedEdges;
    }

    /**
     * Merged edges that touch c at either end. An edge from c to itself is listed once because of
     * the contains check. Graph.moveAllEdges uses this to redraw only the edges of a dragged cell.
     */
    public ArrayList<Edge> getAllConnectedEdges(Cell c) {
        ArrayList<Edge> connectedEdges = new ArrayList<>();
        for (co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Edge e : allEdges) {
            if (e.getSource() == c && !connectedEdges.contains(e)) {
                connectedEdges.add(e);
            }
            if (e.getTarget() == c && !connectedEdges.contains(e)) {
                connectedEdges.add(e);
            }
        }
        return connectedEdges;
    }

    public int countConnectedCells(Cell c) {
        return 0;
    }

    /**
     * Uses the stored count when the cell's id has one. That count includes pending named edges.
     * Otherwise it counts merged edges that have c as source.
     */
    public int countConnectedEdges(Cell c) {
        int count = 0;
        long startTime = System.currentTimeMillis();
        if (connectedCellCount.containsKey(c.getCellId())) {
            count = connectedCellCount.get(c.getCellId());
        } else {
            for (co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Edge e : allEdges) {
                if (e.getSource() == c) {
                    count++;
                }
            }
        }
        long stopTime = System.currentTimeMillis();
        return count;
    }

    /**
     * Counts merged cells only, so cells added since the last merge are not included.
     */
    public int getTableCount(){return allCells.size();}

    /**
     * Counts merged edges only, so edges added since the last merge are not included.
     */
    public int getConnectorCount(){return allEdges.size();}
}
