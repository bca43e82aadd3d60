/*
 * Scatters cells uniformly over a square whose corner is at (0, 0), in one pass with no animation;
 * for added cells the square grows with their number, and only unplaced cells move.
 */
package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Layouts;

import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Cell;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Graph;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Layout;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.LayoutAnimateControl;
import co.uk.torviro.testdataextractorclient.controls.datamodelgraph.SchemaGraphAPI;

import java.util.List;
import java.util.Random;

public class RandomLayout extends Layout implements LayoutAnimateControl {

    private int RANDOM_X_SIZE = 500;
    private int RANDOM_Y_SIZE = 500;
    Graph graph;
    Random rnd = new Random();


    public RandomLayout(Graph g) {
        graph = g;
    }


    /**
     * Scatters every cell again, even cells that are already placed.
     */
    public void execute() {
        List<Cell> cells = graph.getModel().getAllCells();

        for (Cell cell : cells) {
            placeCellRandomly(cell);
        }
    }


    public void executeAddedCells() {
        List<Cell> cells = graph.getModel().getAddedCells();

        // The square grows by 10 for each full 25 added cells, using integer division: 100 cells
        // gives 500 + 4 * 10 = 540.
        if (cells.size() < 25) {
            RANDOM_X_SIZE = 500;
            RANDOM_Y_SIZE = 500;
        } else {
            RANDOM_X_SIZE = 500 + (cells.size() / 25 * 10);
            RANDOM_Y_SIZE = RANDOM_X_SIZE;

        }

        for (Cell cell : cells) {
            // If not manually positioned, then place randomly
            if (cell.getLayoutX() == 0 && cell.getLayoutY() == 0) {
                placeCellRandomly(cell);
            }
        }
    }


    /**
     * Both coordinates fall in [0, RANDOM_X_SIZE).
     */
    private void placeCellRandomly(Cell cell) {
        double x = rnd.nextDouble() * RANDOM_X_SIZE;
        double y = rnd.nextDouble() * RANDOM_X_SIZE;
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
}
