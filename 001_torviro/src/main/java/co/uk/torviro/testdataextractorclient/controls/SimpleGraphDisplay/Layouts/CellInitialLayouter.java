package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Layouts;

import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Cell;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Model;

import java.util.List;
import java.util.Random;

public class CellInitialLayouter {

    private static int RANDOM_X_SIZE = 500;
    private static int RANDOM_Y_SIZE = 500;
    private static final Random rnd = new Random();

    private static double MAX_BOUNDARY_X = 5000;
    private static double MAX_BOUNDARY_Y = 5000;


    /**
     * static helper class - not instantiated
     */
    private CellInitialLayouter() {
    }


    /*
        Place cells in a starting position based on system setting:
            graph.initLayoutType = random  | radial | <something else leaves the cells where they are>
            Simple start positions for a group of cells, essentially this is just to initially place where the cells
            are, then "run" a layout to make the graph a bit more readable.
     */
    public static void placeCellsInInitialPosition(Model model) {

        // Read on every call. Any value other than "random" or "radial" falls to the default
        // branch and leaves cells where they are.
        String layoutStyle = System.getProperty("graph.initLayoutType", "radial");
        List<Cell> cells = model.getAllCells();

        switch (layoutStyle) {
            case "random":
                for (Cell cell : cells) {
                    placeCellRandomly(cell);
                }
                break;
            case "radial":
                if (cells.size() > 0) {
                    // The first cell is the hub, placed at the centre of the 5000 x 5000 boundary
                    // (2500, 2500). The other cells are spread around it.
                    cells.get(0).relocate(MAX_BOUNDARY_X / 2, MAX_BOUNDARY_Y / 2);

                    double useEdgeLength = 600;
                    double edgeAngle = 0.0;
                    double startingXPos = cells.get(0).getLayoutX();
                    double startingYPos = cells.get(0).getLayoutY();
                    // With 5 cells, the 4 ring cells sit 90 degrees apart. With a single cell this
                    // is 360/0 (Infinity), but the loop below then never runs.
                    double degreesPerEdge = 360.0 / (cells.size() - 1);
                    System.out.println("degreesPerEdge:" + degreesPerEdge);
                    for (int i = 1; i < cells.size(); i++) {

                        // Ring radius 600, measured from the hub's layout position. At angle 0 a
                        // cell lands 600 to the right of the hub.
                        double angledPosX = (Math.cos(Math.toRadians(edgeAngle)) * useEdgeLength) + startingXPos;
                        double angledPosY = (Math.sin(Math.toRadians(edgeAngle)) * useEdgeLength) + startingYPos;

                        cells.get(i).relocate(angledPosX, angledPosY);
                        System.out.println("x:" + angledPosX + ", Y:" + angledPosY + ", edgeAngle:" + edgeAngle);
                        edgeAngle += degreesPerEdge;
                    }
                }
                break;
            default:
                break;
        }
    }

    private static void placeCellRandomly(Cell cell) {
        // Each offset spans 0 to 500, so cells fall in a square whose corner is the boundary
        // centre, e.g. x in [2500, 3000).
        double x = (rnd.nextDouble() * RANDOM_X_SIZE) + (MAX_BOUNDARY_X / 2);
        double y = (rnd.nextDouble() * RANDOM_X_SIZE) + (MAX_BOUNDARY_Y / 2);
        cell.relocate(x, y);
    }
}
