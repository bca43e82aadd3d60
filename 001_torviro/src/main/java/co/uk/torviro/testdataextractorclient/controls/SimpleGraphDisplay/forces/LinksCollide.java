/*
 * Implements Force under the name "Collide"; its apply and initialise methods change neither the
 * model nor the simulation.
 */
package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.forces;

import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Model;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Simulation;

public class LinksCollide implements Force {

  public void apply(int alpha, Model model, Simulation s) {
  }

  public void initialise(Model model) {
  }

  public String getName() {
    return "Collide";
  }

}
