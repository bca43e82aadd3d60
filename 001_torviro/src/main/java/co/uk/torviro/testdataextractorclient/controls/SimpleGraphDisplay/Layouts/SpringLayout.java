/*
 * Lays out graph cells with a spring model that runs as an animation. execute and
 * executeAddedCells call init, which attaches SpringVertexData to each cell, sizes the boundary
 * from the cell count and sets the step budget, and then place the cells in their starting
 * positions. After that, performNextAnimationStep runs one calcStep every INBETWEEN_FRAMES calls.
 * Each calcStep damps every cell's velocity, adds edge spring and repulsion forces, and moves each
 * unlocked cell, with each move limited in size and kept inside the boundary. animationCompleted
 * turns true once the step budget is passed.
 */
package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Layouts;

import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Cell;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Edge;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Graph;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Layout;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.LayoutAnimateControl;
import co.uk.torviro.testdataextractorclient.controls.datamodelgraph.SchemaGraphAPI;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

public class SpringLayout extends Layout implements LayoutAnimateControl {

  //  Size of the layout
  private double MAX_BOUNDARY_X = 5000;
  /**
   * Together with MAX_BOUNDARY_X, this starts at 5000, but resizeBoundaries overwrites it on every
   * init; moveNodes clamps each coordinate into the range zero to this value.
   */
  private double MAX_BOUNDARY_Y = 5000;
  private final double cellBoundarySize = 200.0;
  private final double defaultEdgeLength = 200.0;

  private final Graph graph;
  private boolean showDebugOutput = false;

  public SpringLayout(Graph graph) {
    this.graph = graph;
    // Tracing is on when the graph.debug system property is "Y" in any case; if the property is
    // absent it defaults to "N", and tracing stays off.
    String sysDebugValue = System.getProperty("graph.debug", "N");
    if (sysDebugValue.equalsIgnoreCase("Y")) {
      this.showDebugOutput = true;
    }
  }

  @Override
  public void execute() {
    init(graph);
    CellInitialLayouter.placeCellsInInitialPosition(graph.getModel());
  }

  @Override
  public void executeAddedCells() {
    init(graph);
    CellInitialLayouter.placeCellsInInitialPosition(graph.getModel());
    if (!graph.getModel().getAddedCells().isEmpty()) {
      // The view centres only on the first added cell; when no cells were added, the view does not
      // move.
      graph.centreOn(graph.getModel().getAddedCells().get(0));
    }
  }

  @Override
  public boolean runOnce() {
    return false;
  }

  private static final String SPRING_ATTRIBUTE = "Spring";
  /**
   * This is how many performNextAnimationStep calls make one physics step; it starts at 5 and
   * setAnimationSpeed changes it.
   */
  private int INBETWEEN_FRAMES = 5;
  private int frame_count = 0;
  private int iterationsCompleted = 0;
  /**
   * init sets this to 120 per cell, so 10 cells give 1200 steps.
   */
  private int max_interations = 1000;

  @Override
  public void performNextAnimationStep() {
    this.frame_count++;
    if (this.frame_count >= INBETWEEN_FRAMES) {
      this.frame_count = 0;
      calcStep(graph);
      this.iterationsCompleted++;
    }
  }

  @Override
  public boolean animationCompleted() {
    // The comparison is strict, so with a budget of 1200 completion is reported only after 1201
    // steps.
    if (this.iterationsCompleted > max_interations) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void resetAnimation() {
    this.frame_count = 0;
    this.iterationsCompleted = 0;
  }

  @Override
  public void setAnimationSpeed(SchemaGraphAPI.AnimationSpeed speed) {
    // fast runs a step on every call and slow on every seventh call; a speed not listed here keeps
    // the current value.
    switch (speed) {
      case slow:
        INBETWEEN_FRAMES = 7;
        break;
      case medium:
        INBETWEEN_FRAMES = 4;
        break;
      case fast:
        INBETWEEN_FRAMES = 1;
        break;
    }
  }

  /**
   * The edge force is multiplied by this once for every connection beyond the first at each
   * endpoint.
   */
  protected double stretch = 0.7;

  /**
   * This is a squared distance, so two cells repel only when they are closer than 300.
   */
  protected int repulsion_range_sq = 90000;

  protected double force_multiplier = 1.0 / 3.0;

  private void init(Graph g) {
    this.frame_count = 0;
    this.iterationsCompleted = 0;
    resizeBoundaries(g);

    // Define UI attributes
    List<Cell> cells = graph.getModel().getAllCells();
    // A cell that already has SpringVertexData keeps it, so its damped velocity carries over when
    // init runs again; any other cell gets fresh zeroed data.
    Iterator iter = cells.iterator();
    while (iter.hasNext()) {
      Cell c = (Cell) iter.next();
      SpringVertexData data = (SpringVertexData) c.getAttribute(SPRING_ATTRIBUTE);
      if (data == null) {
        data = new SpringVertexData();
        c.setAttribute(SPRING_ATTRIBUTE, data);
      }
    }

    max_interations = 120 * cells.size();
    if (showDebugOutput) {
      System.out.println("SpringLayout: boundary:(" + MAX_BOUNDARY_X + "," + MAX_BOUNDARY_Y + ")"
                             + ", max_interations:" + max_interations
                             + ", repulsion_range_sq:" + repulsion_range_sq);
    }
  }

  private void resizeBoundaries(Graph g) {
    // Size the boundary from the square root of the number of cells
    MAX_BOUNDARY_X = 5000;
    MAX_BOUNDARY_Y = 5000;
    int numCells = g.getModel().getAllCells().size();
    if (numCells > 0) {
      // The side grows with the square root of the cell count: 25 cells give side 5, length 1000
      // and a 1200 by 1200 boundary. With no cells the 5000 default stays.
      double side = Math.sqrt(numCells);
      double length = side * cellBoundarySize;
      MAX_BOUNDARY_X = length * 1.2;
      MAX_BOUNDARY_Y = length * 1.2;
    }
  }

  private void calcStep(Graph graph) {

    // Damp the previous movement and reset the accumulated forces
    try {
      for (Cell c : graph.getModel().getAllCells()) {
        SpringVertexData svd = (SpringVertexData) c.getAttribute(SPRING_ATTRIBUTE);
        if (svd == null) {
          continue;
        }
        // Dividing by 4 keeps a quarter of the last step's velocity as momentum; the force sums
        // must return to zero before they are added up again.
        svd.dx /= 4.0f;
        svd.dy /= 4.0f;
        svd.edgedx = 0.0f;
        svd.edgedy = 0.0f;
        svd.repulsiondx = 0.0f;
        svd.repulsiondy = 0.0f;
      }
    } catch (ConcurrentModificationException cme) {
      // In case the graph model changes it's structure during the 'for' iteration, this step is
      // skipped; the next one starts from the changed model
      return;
    }

    // Calculate the edge desired length for each edge
    // Calculate repulsion force to all cells (within limits)
    relaxEdges();
    calculateRepulsion();
    // moveNodes must run last, because both force passes read positions as they stood at the start
    // of the step.
    moveNodes();
  }

  /**
   * Relax the edges ..
   */
  protected void relaxEdges() {
    Iterator iter = graph.getModel().getAllEdges().iterator();
    while (iter.hasNext()) {
      Edge e = (Edge) iter.next();
      calcEdgeLength(e);
    }
  }

  private void calcEdgeLength(Edge e) {
    // calc relaxation
    Cell v1 = e.getSource();
    Cell v2 = e.getTarget();

    // vx and vy point from the target to the source.
    double vx = v1.getLayoutX() - v2.getLayoutX();
    double vy = v1.getLayoutY() - v2.getLayoutY();
    double len = Math.sqrt(vx * vx + vy * vy);

    double desiredLen = defaultEdgeLength;

    // Endpoints that sit on the same spot use 0.0001 as the length, which avoids dividing by zero.
    len = (len == 0) ? .0001 : len;

    // For a length of 100, f = (1/3)(200-100)/100 ≈ 0.333, which pushes the ends apart. For a
    // length of 400, f = -0.25, which pulls them together.
    double f = force_multiplier * (desiredLen - len) / len;
    // Two endpoints of degree 1 keep the full force; a degree sum of 4 scales it by 0.7² = 0.49.
    f *= Math.pow(stretch, (degree(v1) + degree(v2) - 2));

    double dx = f * vx;
    double dy = f * vy;

    SpringVertexData v1D = (SpringVertexData) v1.getAttribute(SPRING_ATTRIBUTE);
    SpringVertexData v2D = (SpringVertexData) v2.getAttribute(SPRING_ATTRIBUTE);

    // The source gets the force and the target gets its opposite. Both endpoints must carry
    // SpringVertexData from init.
    v1D.edgedx += dx;
    v1D.edgedy += dy;

    v2D.edgedx += -dx;
    v2D.edgedy += -dy;
  }

  private int degree(Cell c) {
    return graph.getModel().countConnectedEdges(c);
  }

  /**
   * Force the nodes away from each other ..
   */
  protected void calculateRepulsion() {
    Iterator outer = graph.getModel().getAllCells().iterator();
    while (outer.hasNext()) {
      Cell v = (Cell) outer.next();
      // A locked cell gets no repulsion of its own, but still pushes the other cells away.
      if (isCellLocked(v))
        continue;
      SpringVertexData svd = (SpringVertexData) v.getAttribute(SPRING_ATTRIBUTE);
      if (svd == null) {
        continue;
      }
      double dx = 0;
      double dy = 0;

      Iterator iter2 = graph.getModel().getAllCells().iterator();
      while (iter2.hasNext()) {
        Cell v2 = (Cell) iter2.next();
        if (v == v2)
          continue;

        double vx = v.getLayoutX() - v2.getLayoutX();
        double vy = v.getLayoutY() - v2.getLayoutY();
        // len is the squared distance, so the vector vx/len has a size of one over the distance.
        double len = distanceSq(v.getLayoutX(), v.getLayoutY(), v2.getLayoutX(), v2.getLayoutY());
        if (len == 0) {
          // For coincident cells, a random push between 0 and 1 on each axis separates them.
          dx += Math.random();
          dy += Math.random();
          continue;
        }
        else if (len < repulsion_range_sq) {
          double factor = 1;
          dx += factor * vx / len;
          dy += factor * vy / len;
        }
      }
      double dlen = dx * dx + dy * dy;
      if (dlen > 0) {
        // Dividing by half the length makes the repulsion always 2 long: with dx=0.03 and dy=0.04,
        // dlen is 0.025 and the result is (1.2, 1.6).
        dlen = Math.sqrt(dlen) / 2;
        svd.repulsiondx += dx / dlen;
        svd.repulsiondy += dy / dlen;
      }
    }
  }

  private double distanceSq(double x1, double y1, double x2, double y2) {
    x2 -= x1;
    y2 -= y1;
    return x2 * x2 + y2 * y2;
  }

  /**
   * Apply all calculate forces to the node position
   */
  protected void moveNodes() {
    Iterator outer = graph.getModel().getAllCells().iterator();
    while (outer.hasNext()) {
      Cell c = (Cell) outer.next();
      if (isCellLocked(c))
        continue;
      SpringVertexData vd = (SpringVertexData) c.getAttribute(SPRING_ATTRIBUTE);
      // The velocity is the damped previous velocity plus this step's edge and repulsion forces.
      vd.dx += vd.repulsiondx + vd.edgedx;
      vd.dy += vd.repulsiondy + vd.edgedy;

      if (showDebugOutput) {
        System.out.println("Moving node " + c.getCellId() + " to " + vd.dx + "," + vd.dy);
      }
      // Each step moves a cell at most 5 units on each axis, whatever the velocity.
      c.moveLocation((c.getLayoutX() + Math.max(-5, Math.min(5, vd.dx))),
                         c.getLayoutY() + Math.max(-5, Math.min(5, vd.dy)));

      // Boundary check
      double width = MAX_BOUNDARY_X;
      double height = MAX_BOUNDARY_Y;

      // A cell pushed past an edge is put back on that edge.
      if (c.getLayoutX() < 0) {
        c.setLayoutX(0);
      } else if (c.getLayoutX() > width) {
        c.setLayoutX(width);
      }
      if (c.getLayoutY() < 0) {
        c.setLayoutY(0);
      } else if (c.getLayoutY() > height) {
        c.setLayoutY(height);
      }
    }
  }

  private boolean isCellLocked(Cell c) {
    // A missing "Locked" attribute means the cell is unlocked; a value that is not a Boolean
    // throws ClassCastException.
    Object lockedValue = c.getAttribute("Locked");
    if (lockedValue != null) {
      Boolean locked = (Boolean)lockedValue;
      return locked.booleanValue();
    } else {
      return false;
    }
  }

  // Data used by this layout
  protected class SpringVertexData {
    /**
     * The edge and repulsion fields sum the forces within one step; dx and dy are the velocity
     * carried from step to step.
     */
    protected double edgedx;
    protected double edgedy;
    protected double repulsiondx;
    protected double repulsiondy;
    protected double dx;
    protected double dy;
  }
}
