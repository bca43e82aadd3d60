/*
 * Animation hooks for layouts. The defaults make a layout run once and finish at once, so an
 * implementor only has to supply the speed setter.
 */
package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay;

import co.uk.torviro.testdataextractorclient.controls.datamodelgraph.SchemaGraphAPI;

public interface LayoutAnimateControl {
    default boolean runOnce(){return true;}

    default void performNextAnimationStep(){}

    default boolean animationCompleted(){return true;}

    default void resetAnimation(){}

    public void setAnimationSpeed(SchemaGraphAPI.AnimationSpeed animationSpeed);
}
