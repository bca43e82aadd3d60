/*
 * Works out spring and repulsion forces for the cells of a Model and stores them in the per-cell
 * VertexData that the Simulation supplies. apply saves the model, damps each cell's velocity to a
 * quarter, clears the force sums, and then adds the edge forces and the pairwise repulsion. No
 * cell positions change here; the updated VertexData fields are the result. The edge force uses a
 * 200 target length, scaled down by 0.7 for each extra connection, and repulsion reaches only
 * cells closer than 300.
 */
package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.forces;

import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Cell;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Edge;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Model;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Simulation;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

/**
 * Calculate the spring forces on all nodes from the edges they are linked by and from repulsion between nodes
 */
public class SpringForce implements Force {

  private final double defaultEdgeLength = 200.0;

  protected double stretch = 0.7;

  protected int repulsion_range_sq = 90000;

  protected double force_multiplier = 1.0 / 3.0;

  /**
   * apply sets this field, and relaxEdges, calculateRepulsion and degree read it, so they need
   * apply to have run first.
   */
  private Model model;

  public void apply(int alpha, Model model, Simulation s) {
    this.model = model;

    // Damp the previous movement and reset the accumulated forces
    try {
      for (Cell c : model.getAllCells()) {
        Simulation.VertexData svd = s.getCellVertexData(c);
        if (svd == null) {
          continue;
        }
        // A quarter of the previous velocity stays as momentum.
        svd.dx /= 4.0f;
        svd.dy /= 4.0f;
        svd.edgedx = 0.0f;
        svd.edgedy = 0.0f;
        svd.repulsiondx = 0.0f;
        svd.repulsiondy = 0.0f;
      }
    } catch (ConcurrentModificationException cme) {
      // In case the graph model changes it's structure during the 'for' iteration
    }

    // Calculate the edge desired length for each edge
    // Calculate repulsion force to all cells (within limits)
    relaxEdges(s);
    calculateRepulsion(s);
  }

  public void initialise(Model model) {
  }

  public String getName() {
    return "Spring";
  }

  /**
   * Relax the edges ..
   */
  protected void relaxEdges(Simulation s) {
    Iterator iter = model.getAllEdges().iterator();
    while (iter.hasNext()) {
      Edge e = (Edge) iter.next();
      calcEdgeLength(e, s);
    }
  }

  private void calcEdgeLength(Edge e, Simulation s) {
    // calc relaxation
    Cell v1 = e.getSource();
    Cell v2 = e.getTarget();

    double vx = v1.getLayoutX() - v2.getLayoutX();
    double vy = v1.getLayoutY() - v2.getLayoutY();
    double len = Math.sqrt(vx * vx + vy * vy);

    double desiredLen = defaultEdgeLength;

    len = (len == 0) ? .0001 : len;

    double f = force_multiplier * (desiredLen - len) / len;
    // For endpoint degrees of 2 and 3, the force is scaled by 0.7³ = 0.343.
    f *= Math.pow(stretch, (degree(v1) + degree(v2) - 2));

    double dx = f * vx;
    double dy = f * vy;

    Simulation.VertexData v1D = s.getCellVertexData(v1);
    Simulation.VertexData v2D = s.getCellVertexData(v2);

    // getCellVertexData must return data for both endpoints; the source gets the force and the
    // target gets its opposite.
    v1D.edgedx += dx;
    v1D.edgedy += dy;

    v2D.edgedx += -dx;
    v2D.edgedy += -dy;
  }

  /**
   * Force the nodes away from each other ..
   */
  protected void calculateRepulsion(Simulation s) {
    Iterator outer = model.getAllCells().iterator();
    while (outer.hasNext()) {
      Cell v = (Cell) outer.next();
      // Locked cells get no repulsion, but they still repel the other cells.
      if (isCellLocked(v))
        continue;
      Simulation.VertexData svd = s.getCellVertexData(v);
      if (svd == null) {
        continue;
      }
      double dx = 0;
      double dy = 0;

      Iterator iter2 = model.getAllCells().iterator();
      while (iter2.hasNext()) {
        Cell v2 = (Cell) iter2.next();
        if (v == v2)
          continue;

        double vx = v.getLayoutX() - v2.getLayoutX();
        double vy = v.getLayoutY() - v2.getLayoutY();
        // Dividing by the squared distance gives each neighbour a push of one over the distance.
        double len = distanceSq(v.getLayoutX(), v.getLayoutY(), v2.getLayoutX(), v2.getLayoutY());
        if (len == 0) {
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
        // Dividing by half the length makes the repulsion always 2 long, however many neighbours
        // there are.
        dlen = Math.sqrt(dlen) / 2;
        svd.repulsiondx += dx / dlen;
        svd.repulsiondy += dy / dlen;
      }
    }
  }

  private int degree(Cell c) {
    return model.countConnectedEdges(c);
  }

  private double distanceSq(double x1, double y1, double x2, double y2) {
    x2 -= x1;
    y2 -= y1;
    return x2 * x2 + y2 * y2;
  }

  private boolean isCellLocked(Cell c) {
    // A missing attribute means the cell is unlocked; a value that is not a Boolean throws
    // ClassCastException.
    Object lockedValue = c.getAttribute("Locked");
    if (lockedValue != null) {
      Boolean locked = (Boolean)lockedValue;
      return locked.booleanValue();
    } else {
      return false;
    }
  }

}
