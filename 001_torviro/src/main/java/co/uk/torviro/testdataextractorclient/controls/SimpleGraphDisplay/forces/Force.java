package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.forces;

import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Model;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Simulation;

/**
 * A force applied to the nodes of the model at each step of the simulation.
 */

public interface Force {

  String getName();

  void initialise(Model model);

  /**
   * SpringForce adds into each cell's simulation vertex data here and does not move any cells.
   */
  void apply(int alpha, Model model, Simulation s);

}
