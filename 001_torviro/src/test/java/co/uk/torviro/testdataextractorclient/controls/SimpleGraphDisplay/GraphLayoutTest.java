/*
 * Tests that the graph display's layouts move and place cells correctly, and that edges link their
 * cells, on small graphs built through the Model. The static helpers build a merged graph, pin a
 * cell to given coordinates, measure the distance between two cells, and check how far a cell
 * moved from a known point. Each test runs its whole body through FxTestSupport.onFxThread and
 * returns null from the lambda.
 */
package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.uk.torviro.testdataextractorclient.FxTestSupport;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Layouts.ForcedDirectedLayout;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Layouts.RadialLayout;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Layouts.RandomLayout;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The graph display's layouts and edges on small graphs built through the Model, as the schema
 * graph builds them.
 */
class GraphLayoutTest {

    /** A graph holding the given cells, merged as endUpdate leaves them. */
    static Graph graph(String... ids) {
        Graph g = new Graph(null, "S", null, null);
        // Every id becomes a LABEL cell, and one merge call after the loop covers all of them.
        for (String id : ids) {
            g.getModel().addCell(id, CellType.LABEL);
        }
        g.getModel().merge();
        return g;
    }

    static Cell cell(Graph g, String id, double x, double y) {
        Cell c = g.getModel().findCell(id);
        // The cell is moved with relocate and also returned, so a test can pin a cell and keep a
        // handle to it in one step.
        c.relocate(x, y);
        return c;
    }

    static double distance(Cell a, Cell b) {
        return Math.hypot(a.getLayoutX() - b.getLayoutX(), a.getLayoutY() - b.getLayoutY());
    }

    static void assertMovedAtMost(double limit, Cell c, double x, double y) {
        // The distance is straight-line. Moving from 2000,2500 to 1997,2496 gives hypot(3,4) = 5,
        // which still passes a limit of 5.
        double moved = Math.hypot(c.getLayoutX() - x, c.getLayoutY() - y);
        // The cell must have moved at all, since moved > 0 is required. The 1e-9 lets a move of
        // exactly the limit pass despite rounding.
        assertTrue(moved > 0 && moved <= limit + 1e-9, c.getCellId() + " moved " + moved + " to "
                + c.getLayoutX() + "," + c.getLayoutY());
    }

    @Test
    void forcedLayoutStepPushesNearCellsApartAndPullsFarLinkedCellsTogether() throws Exception {
        FxTestSupport.onFxThread(() -> {
            // Two unlinked cells 10 apart repel each other along the line between them.
            Graph near = graph("A", "B");
            ForcedDirectedLayout layout = new ForcedDirectedLayout(near);
            layout.execute();
            // The cells are placed after execute, so the step starts from these known coordinates
            // rather than from where execute put them.
            Cell a = cell(near, "A", 2000, 2500);
            Cell b = cell(near, "B", 2010, 2500);
            // One calculation step runs every 10 animation calls; the first step may move a cell
            // by at most the starting temperature, 5.
            for (int i = 0; i < 10; i++) {
                layout.performNextAnimationStep();
            }
            assertMovedAtMost(5, a, 2000, 2500);
            assertMovedAtMost(5, b, 2010, 2500);
            assertTrue(a.getLayoutX() < 2000 && b.getLayoutX() > 2010, "A and B move apart");
            // Both cells lie on y = 2500, so the push acts only along x and y stays within 1e-6.
            assertEquals(2500, a.getLayoutY(), 1e-6);
            assertEquals(2500, b.getLayoutY(), 1e-6);

            // Two linked cells 4000 apart attract each other more than they repel, also while an
            // unlinked cell just above one of them pushes it aside.
            Graph far = graph("C", "D", "E");
            // Only C and D are linked, so E is pushed but never pulled.
            far.getModel().addEdge("fk_cd", "C", "D", false);
            far.getModel().merge();
            layout = new ForcedDirectedLayout(far);
            layout.execute();
            Cell c = cell(far, "C", 500, 2500);
            Cell d = cell(far, "D", 4500, 2500);
            Cell e = cell(far, "E", 500, 2480);
            for (int i = 0; i < 10; i++) {
                layout.performNextAnimationStep();
            }
            assertMovedAtMost(5, c, 500, 2500);
            assertMovedAtMost(5, d, 4500, 2500);
            assertMovedAtMost(5, e, 500, 2480);
            assertTrue(distance(c, d) < 4000, "C and D move closer: " + distance(c, d));
            // D's only link runs horizontally to C, and E starts about 4000 away from D, so D
            // keeps its y within 0.5.
            assertEquals(2500, d.getLayoutY(), 0.5, "D is pulled along the edge, not aside");
            // E starts 20 above C, so any distance above 20 means the two have moved apart.
            assertTrue(distance(c, e) > 20, "C and E move apart: " + distance(c, e));
            return null;
        });
    }

    @Test
    void layoutsKeepPlacedCellsAndPlaceOnlyNewOnes() throws Exception {
        FxTestSupport.onFxThread(() -> {
            // RadialLayout.execute on cells positioned with relocate
            Graph g = graph("A", "B");
            Cell a = cell(g, "A", 100, 200);
            Cell b = g.getModel().findCell("B");
            new RadialLayout(g).execute();
            // A was relocated before execute, and execute must leave it at 100,200.
            assertEquals(100, a.getLayoutX());
            assertEquals(200, a.getLayoutY());
            // Any position other than the origin counts as placed.
            assertTrue(b.getLayoutX() != 0 || b.getLayoutY() != 0, "B is placed");

            // ForcedDirectedLayout: cells added to a laid out graph
            g = graph("A", "B");
            ForcedDirectedLayout forced = new ForcedDirectedLayout(g);
            forced.execute();
            a = g.getModel().findCell("A");
            b = g.getModel().findCell("B");
            // The positions are recorded before C is added, so the checks below show that
            // executeAddedCells moved neither A nor B.
            double ax = a.getLayoutX(), ay = a.getLayoutY(), bx = b.getLayoutX(), by = b.getLayoutY();
            g.getModel().addCell("C", CellType.LABEL);
            g.getModel().merge();
            forced.executeAddedCells();
            assertEquals(ax, a.getLayoutX());
            assertEquals(ay, a.getLayoutY());
            assertEquals(bx, b.getLayoutX());
            assertEquals(by, b.getLayoutY());
            Cell c = g.getModel().findCell("C");
            assertTrue(c.getLayoutX() != 0 || c.getLayoutY() != 0, "C is placed");

            // RandomLayout.executeAddedCells: an added cell already moved keeps its place
            g = new Graph(null, "S", null, null);
            g.getModel().addCell("A", CellType.LABEL);
            g.getModel().addCell("B", CellType.LABEL);
            a = cell(g, "A", 300, 400);
            b = g.getModel().findCell("B");
            new RandomLayout(g).executeAddedCells();
            assertEquals(300, a.getLayoutX());
            assertEquals(400, a.getLayoutY());
            assertTrue(b.getLayoutX() != 0 || b.getLayoutY() != 0, "B is placed");
            return null;
        });
    }

    @Test
    void unnamedEdgeLinksItsTwoCells() throws Exception {
        FxTestSupport.onFxThread(() -> {
            Model model = new Model();
            model.addCell("A", CellType.LABEL);
            model.addCell("B", CellType.LABEL);
            // The two-argument addEdge takes no edge id and no flag.
            model.addEdge("A", "B");
            Cell a = model.findCell("A");
            Cell b = model.findCell("B");
            // The edge is read from the added edges because no merge has run on this model.
            Edge e = model.getAddedEdges().get(0);
            assertSame(a, e.getSource());
            assertSame(b, e.getTarget());
            // Linking A to B makes A the only parent of B, which shows the edge points from A to
            // B.
            assertEquals(List.of(a), b.getCellParents());
            assertNotNull(e.getContextLine());
            return null;
        });
    }
}
