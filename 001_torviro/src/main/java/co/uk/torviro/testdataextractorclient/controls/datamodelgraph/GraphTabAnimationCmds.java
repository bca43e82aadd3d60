/*
 * Pause, start and reset commands for a graph tab's animation.
 */
package co.uk.torviro.testdataextractorclient.controls.datamodelgraph;

public interface GraphTabAnimationCmds {

    public void pauseAnimation();

    public void startAnimation();

    public void resetAnimation();

}
