/*
 * Base for layouts that position all cells or only newly added ones.
 */
package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay;

public abstract class Layout {
    public abstract void execute();

    public abstract void executeAddedCells();
}
