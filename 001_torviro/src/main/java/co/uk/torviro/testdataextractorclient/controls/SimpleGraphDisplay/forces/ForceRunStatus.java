/*
 * Pairs a Force with the runThisForce flag; the one-argument constructor sets the flag to true.
 */
package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.forces;

public class ForceRunStatus {

  public ForceRunStatus(Force force) {
    this(force, true);
  }

  public ForceRunStatus(Force force, boolean runThis) {
    this.runThisForce = runThis;
    this.forceToRun = force;
  }

  public boolean runThisForce = true;
  public Force forceToRun = null;

}
