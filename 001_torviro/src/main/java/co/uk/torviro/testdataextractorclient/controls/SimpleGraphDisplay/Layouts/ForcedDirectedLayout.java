/*
 * Moves the model's cells with a force-directed simulation, run one step at a time through the
 * animation calls. execute or executeAddedCells first runs init, which attaches a ForceAttr to
 * every cell, resets the temperature and step count, and sizes the force constant; it then
 * scatters the cells at random. Each step adds up repulsion between all pairs of cells and
 * attraction along every edge in each cell's ForceAttr. It then turns that sum into a target that
 * is limited by the temperature and kept inside the area, and only then relocates all cells. The
 * temperature shrinks after every step, so moves get smaller until animationCompleted reports
 * done.
 */
package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Layouts;

import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Cell;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Edge;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Graph;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Layout;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.LayoutAnimateControl;
import co.uk.torviro.testdataextractorclient.controls.datamodelgraph.SchemaGraphAPI;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javafx.geometry.Rectangle2D;

/*
    Force directed layout, animated over a number of iterations.
        - the cell with the highest connected count is marked as pegged
 */
public class ForcedDirectedLayout extends Layout implements LayoutAnimateControl {
    /**
     * Graph whose model supplies the cells and edges for every call; set once in the constructor.
     */
    Graph graph;
    private boolean showDebugOutput = false;
    /**
     * Attribute key under which each cell's ForceAttr is stored; init must have attached one
     * before any step reads it, because the casts and field accesses expect it to be there.
     */
    private static final String FORCE_ATTRIBUTE = "Force";

    /**
     * Side of the square layout area: random placement starts at half of it, the force constant
     * comes from its area, and calcPositions keeps cells inside it.
     */
    private double MAX_BOUNDARY_X = 5000;
    private double MAX_BOUNDARY_Y = 5000;

    public ForcedDirectedLayout(Graph g) {
        graph = g;
        if (System.getProperty("graph.debug", "N").equalsIgnoreCase("Y")) showDebugOutput = true;
    }

    @Override
    public void execute() {
        // init must run first, because placeCellRandomly writes into the ForceAttr that init
        // attaches.
        init(graph);
        List<Cell> cells = graph.getModel().getAllCells();
        // Every cell is scattered here, including cells that are already placed, unlike in
        // executeAddedCells.
        for (Cell cell : cells) {
            placeCellRandomly(cell);
        }

    }

    @Override
    public boolean runOnce() {
        return false;
    }

    private int RANDOM_X_SIZE = 500;
    private int RANDOM_Y_SIZE = 500;
    private Random rnd = new Random();

    /**
     * Places the cell at random in a 500-unit square whose corner is the centre of the area, so x
     * and y each fall in [2500, 3000). It copies the position into the cell's ForceAttr so the
     * first step starts from where the cell really is.
     */
    private void placeCellRandomly(Cell cell) {
        double x = (rnd.nextDouble() * RANDOM_X_SIZE) + (MAX_BOUNDARY_X / 2);
        double y = (rnd.nextDouble() * RANDOM_X_SIZE) + (MAX_BOUNDARY_Y / 2);
        System.out.println("ForcedLayout: place cell " + cell.getCellId() + " to :" + x + "," + y);
        cell.relocate(x, y);
        ForceAttr a = (ForceAttr) cell.getAttribute(FORCE_ATTRIBUTE);
        a.embX = x;
        a.embY = y;
    }

    @Override
    public void executeAddedCells() {
        // Re-runs init so newly added cells get a ForceAttr, the pegged cell is chosen again, and
        // the temperature and step count restart.
        init(graph);
        List<Cell> cells = graph.getModel().getAllCells();
        for (Cell cell : cells) {
            // A cell at (0, 0) has not been placed yet; cells already laid out keep their place.
            if (cell.getLayoutX() == 0 && cell.getLayoutY() == 0) {
                placeCellRandomly(cell);
            }
        }
    }

    static double attract(double x, double k)  { return x*x/k; }
    static double repel(double x, double k)    { return k*k/x; }

    /**
     * Temperature: the longest distance a cell may move in one step; init resets it to 5 and cool
     * lowers it.
     */
    float m_temp = 5;

    /**
     * Shrinks the temperature by 5% per step, with 0.001 as the floor. Example: 5 becomes 4.75
     * after one step and about 0.38 after 50 steps.
     */
    private void cool() {
        if (m_temp > 0.001f) { m_temp *= 0.95f;} else { m_temp = 0.001f;}
    }


    /**
     * ForceAttr objects that already exist are kept, so their values carry over from an earlier
     * run; only missing ones are created.
     */
    private void init(Graph g) {
        List<Cell> cells = graph.getModel().getAllCells();

        for (Cell c : cells) {

            ForceAttr a = (ForceAttr) c.getAttribute(FORCE_ATTRIBUTE);
            if (a == null) {
                a = new ForceAttr();
                c.setAttribute(FORCE_ATTRIBUTE, a);
            }
        }

        // The pegged cell is chosen from the model's added cells only, not from all cells.
        Cell c = mostConnected();
        if (c != null) {
            ForceAttr a = (ForceAttr) c.getAttribute(FORCE_ATTRIBUTE);
            a.peg = true;
            System.out.println("PEgging:" + c.getCellId());
        }

        // Force constant k = 0.75 * sqrt(area / cell count). Example: 100 cells gives 0.75 *
        // sqrt(25,000,000 / 100) = 0.75 * 500 = 375.
        forceConstant = .75 * Math.sqrt((MAX_BOUNDARY_Y * MAX_BOUNDARY_X) / g.getModel().getAllCells().size());

        m_temp = 5;
        // Resetting the step count restarts the animation, since animationCompleted reads it.
        iterationsCompleted = 0;
    }


    /**
     * Returns the added cell with the most connected cells, or null when there are no added cells.
     * On a tie, the cell that comes first in the added-cells list wins, because sorting an ordered
     * stream is stable.
     */
    private Cell mostConnected() {
        Cell mostConnected = null;

        ArrayList<CellConnectionCount> cellConnectionList = new ArrayList<>();
        List<Cell> cells = graph.getModel().getAddedCells();

        for (Cell cell : cells) {
            CellConnectionCount ccCount = new CellConnectionCount();
            ccCount.connectedList = graph.getModel().getAllConnectedCells(cell);
            ccCount.connectedCount = ccCount.connectedList.size();
            ccCount.node = cell;
            cellConnectionList.add(ccCount);
        }

        // get the one with the most connected nodes
            CellConnectionCount ccc = cellConnectionList.stream().sorted(new Comparator<CellConnectionCount>() {
                @Override
                public int compare(CellConnectionCount o1, CellConnectionCount o2) {
                    int answer = 0;
                    if (o1.connectedCount == o2.connectedCount) {
                        answer = 0;
                    } else if (o1.connectedCount > o2.connectedCount) {
                        answer = 1;
                    } else {
                        answer = -1;
                    }
                    // Negating the result sorts by connection count in descending order, so
                    // findFirst yields the highest.
                    return -1 * answer;
                }
            }).findFirst().orElse(null);

            if (ccc != null) {
                mostConnected = ccc.node;
            }

        return mostConnected;
    }


    /**
     * Holds a cell together with its connected cells and their count, for the sort.
     */
    private class CellConnectionCount {
        Cell node;
        int connectedCount;
        List<Cell> connectedList;
    }


    public void finish(Graph g) {
    }


    /**
     * Lower limit on distances, so two cells at the same spot never divide by zero; their deltas
     * are zero, so they push each other with zero force.
     */
    private static final double EPSILON = 1e-6;  // don't fuss about the small distances...
    private double forceConstant;

    /**
     * Counts animation calls since the last simulation step; a step runs on every tenth call.
     */
    private int frame_count = 0;
    private int INBETWEEN_FRAMES = 10;

    /**
     * Steps run since init; completion is reported once this exceeds max_interations, that is
     * after 51 steps, or 510 animation calls.
     */
    private int iterationsCompleted = 0;
    private int max_interations = 50;


    @Override
    public void performNextAnimationStep() {

        // Only every INBETWEEN_FRAMES-th call does any work, which spreads each step across
        // several frames.
        frame_count++;
        if (frame_count == INBETWEEN_FRAMES) {
            frame_count = 0;
            newCalcStep(graph);
            iterationsCompleted++;
        }
    }


    @Override
    public boolean animationCompleted() {
        // The test is strictly greater, so step 51 must finish before this returns true.
        if (iterationsCompleted > max_interations) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setAnimationSpeed(SchemaGraphAPI.AnimationSpeed speed) {
    }



    private static final double ALPHA = .1;


    /**
     * The order matters. Repulsion must run first, because calcRepulsion sets each cell's
     * ForceAttr to zero before adding to it; attraction then adds to those sums, and calcPositions
     * turns each sum into a target position. Cells move only after every target exists, so all
     * forces in a step come from the same snapshot of positions.
     */
    private void newCalcStep(Graph g) {

        //calculate repulsion forces on each node
        for (Iterator iter=g.getModel().getAllCells().iterator(); iter.hasNext();) {
            Cell n = (Cell)iter.next();
            calcRepulsion(g, n);
        }

        //calculate attraction forces for each edge
        for(Iterator iter=g.getModel().getAllEdges().iterator(); iter.hasNext();) {
            Edge e = (Edge)iter.next();

            calcAttraction(e);
        }

        for(Iterator iter2=g.getModel().getAllCells().iterator(); iter2.hasNext();) {
            Cell n1 = (Cell)iter2.next();
            // The bounds are the full layout area, 5000 by 5000.
            calcPositions(n1, new Rectangle2D(0,0,MAX_BOUNDARY_X, MAX_BOUNDARY_Y));
        }

        // Cells must not move until every target is computed, or later cells would see a mix of
        // old and new positions.
        applyPositions();

        cool();
    }


    /**
     * Moves each cell to the target position that calcPositions left in its ForceAttr.
     */
    private void applyPositions() {
        for(Iterator iter2=graph.getModel().getAllCells().iterator(); iter2.hasNext();) {
            Cell n = (Cell)iter2.next();

            ForceAttr np = (ForceAttr) n.getAttribute(FORCE_ATTRIBUTE);
            n.relocate(np.embX, np.embY);
        }
    }


    private void oldCalcStep(Graph g) {

        // repulsion between every pair of cells
        for (int i = 0; i < g.getModel().getAllCells().size(); i++) {
            Cell n1 = g.getModel().getAllCells().get(i);
            ForceAttr a1 = (ForceAttr) n1.getAttribute(FORCE_ATTRIBUTE);
            if (!a1.peg) {
                a1.embX = 0.5;
                a1.embY = 0.5;
                for (int j = 0; j < g.getModel().getAllCells().size(); j++) {
                    if (i != j) {
                        Cell n2 = g.getModel().getAllCells().get(j);
                        ForceAttr a2 = (ForceAttr) n2.getAttribute(FORCE_ATTRIBUTE);
                        double dx = n1.getLayoutX() - n2.getLayoutX();
                        double dy = n1.getLayoutY() - n2.getLayoutY();
                        if (dx == 0.0 && dy == 0.0) {
                            dy = 0.0001f;
                            dx = 0.0001f;
                        }
                        double mag = Math.sqrt((dx * dx) + (dy * dy));
                        double meanMass = 0.5f * (a1.mass + a2.mass);
                        double f = repel(mag, meanMass);
                        a1.embX += (dx / mag) * f;
                        a1.embY += (dy / mag) * f;
                    }
                }
            }
        }

        // attraction along the connected edges
        for (int i = 0; i < g.getModel().getAllCells().size(); i++) {
            Cell n1 = g.getModel().getAllCells().get(i);
            ForceAttr a1 = (ForceAttr) n1.getAttribute(FORCE_ATTRIBUTE);
            for (Edge e : g.getModel().getConnectedEdges(n1)) {
                Cell n2 = e.getTarget();
                ForceAttr a2 = (ForceAttr) n2.getAttribute(FORCE_ATTRIBUTE);
                double dx = n1.getLayoutX() - n2.getLayoutX();
                double dy = n1.getLayoutY() - n2.getLayoutY();
                double mag = Math.sqrt((dx * dx) + (dy * dy));
                double f;
                if (mag != 0.0) {
                    f = attract(mag, 1.0);
                } else {
                    f = 1000.0 * mag * mag;
                }
                if (!a1.peg) {
                    a1.embX -= (dx / mag) * f;
                    a1.embY -= (dy / mag) * f;
                }
                if (!a2.peg) {
                    a2.embX += (dx / mag) * f;
                    a2.embY += (dy / mag) * f;
                }
            }
        }

        // move the cells, limited by the temperature
        for (int i = 0; i < g.getModel().getAllCells().size(); i++) {
            Cell n1 = g.getModel().getAllCells().get(i);
            ForceAttr a1 = (ForceAttr) n1.getAttribute(FORCE_ATTRIBUTE);
            if (!a1.peg) {
                double dx = a1.embX - n1.getLayoutX();
                double dy = a1.embY - n1.getLayoutY();
                double mag = (float) Math.sqrt((dx * dx) + (dy * dy));
                if (mag != 0.0) {
                    double minn = Math.min(mag, 5.0f * m_temp);
                    System.out.println("Displacing (" + (dx / mag * minn) + ", " + (dy / mag * minn));
                    double newX = n1.getLayoutX() + (dx / mag) * minn;
                    double newY = n1.getLayoutY() + (dy / mag) * minn;
                    n1.relocate(newX, newY);
                }
            }
        }

        cool();
    }


    /**
     * Pulls the two end cells of an edge together with force d² / k along the line between them.
     * It subtracts the pull from the source's sum and adds the same amount to the target's.
     * Example: with k = 375 and the cells 600 apart, the pull is 360000 / 375 = 960.
     */
    public void calcAttraction(Edge e) {

        Cell n1 = e.getSource();
        Cell n2 = e.getTarget();
        ForceAttr n1p = (ForceAttr) n1.getAttribute(FORCE_ATTRIBUTE);
        ForceAttr n2p = (ForceAttr) n2.getAttribute(FORCE_ATTRIBUTE);
        double xDelta = n1.getLayoutX() - n2.getLayoutX();
        double yDelta = n1.getLayoutY() - n2.getLayoutY();
        double deltaLength = Math.max(EPSILON, Math.sqrt((xDelta * xDelta) + (yDelta * yDelta)));

        //force grows with the square of the length
        double force = (deltaLength * deltaLength) / forceConstant;

        if (Double.isNaN(force)) System.err.println("Mathematical error...");
        double xDisp = (xDelta / deltaLength) * force;
        double yDisp = (yDelta / deltaLength) * force;

        n1p.embX -= xDisp;
        n1p.embY -= yDisp;
        n2p.embX += xDisp;
        n2p.embY += yDisp;
    }


    /**
     * Sets the cell's ForceAttr to zero, then adds a push of k² / d away from every other cell.
     * Example: with k = 375 and another cell 100 away, the push is 140625 / 100 = 1406.25 along
     * the unit vector from that cell. Because of the reset, this must run before calcAttraction in
     * each step.
     */
    public void calcRepulsion(Graph g, Cell n1) {

        ForceAttr np = (ForceAttr) n1.getAttribute(FORCE_ATTRIBUTE);
        np.embX = 0;
        np.embY = 0;

        for (Iterator iter2 = g.getModel().getAllCells().iterator(); iter2.hasNext();) {
            Cell n2 = (Cell) iter2.next();
            ForceAttr n2p = (ForceAttr) n2.getAttribute(FORCE_ATTRIBUTE);

            //  cell to cell repulsion
            if (n1 != n2) {

                double xDelta = n1.getLayoutX() - n2.getLayoutX();
                double yDelta = n1.getLayoutY() - n2.getLayoutY();
                //get the distance between the two nodes
                double deltaLength = Math.max(EPSILON, Math.sqrt((xDelta * xDelta) + (yDelta * yDelta)));

                //force is inversely proportional to the length
                double force = (forceConstant * forceConstant) / deltaLength;

                if (Double.isNaN(force)) System.err.println("Mathematical error...");
                //get unit vector (*force) forVector between the two nodes and add to net displacement
                np.embX += (xDelta / deltaLength) * force;
                np.embY += (yDelta / deltaLength) * force;
            }
        }
    }

    /**
     * Turns the summed displacement in the cell's ForceAttr into a target position, reusing the
     * same two fields. The move keeps its direction, but its length is capped at the temperature,
     * and the result is then pulled back inside the bounds.
     */
    public void calcPositions(Cell n, Rectangle2D b) {

        ForceAttr np = (ForceAttr) n.getAttribute(FORCE_ATTRIBUTE);
        // EPSILON keeps a zero displacement from dividing by zero; the move is then zero.
        double deltaLength = Math.max(EPSILON, Math.sqrt((np.embX * np.embX) + (np.embY * np.embY)));
        //limit max displacement to max temperature
        double xDisp = (np.embX / deltaLength) * Math.min(deltaLength, m_temp);
        if (Double.isNaN(xDisp)) System.err.println("Mathematical error... (calcPositions:xDisp)");
        double yDisp = (np.embY / deltaLength) * Math.min(deltaLength, m_temp);
        //update positions
        np.embX = n.getLayoutX() + xDisp;
        np.embY = n.getLayoutY() + yDisp;

        //don't let nodes leave display
        double borderWidth = b.getWidth() / 50.0;
        double x = np.embX;

        if (x < b.getMinX() + borderWidth) x = b.getMinX() + borderWidth
                + (Math.random() * borderWidth * 2);
        else if (x > b.getMaxX() - borderWidth) x = b.getMaxX() - borderWidth
                - (Math.random() * borderWidth * 2);

        double y = np.embY;

        if (y < b.getMinY() + borderWidth) y = b.getMinY() + borderWidth
                + (Math.random() * borderWidth * 2);
        else if (y > b.getMaxY() - borderWidth) y = b.getMaxY() - borderWidth
                - (Math.random() * borderWidth * 2);

        np.embX = x;
        np.embY = y;
    }
}
