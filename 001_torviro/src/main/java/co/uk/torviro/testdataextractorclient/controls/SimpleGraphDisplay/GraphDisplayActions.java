/*
 * Declares the three actions that start from a chosen cell: show connected levels, and exclude or
 * include the cells it reaches.
 */
package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay;

public interface GraphDisplayActions {
    public void showConnectedCellLevels(Cell fromCell, int level, int prevLevel);
    public void addConnectedCellLevelsToExcludeList(Cell fromCell, int toLevel);
    public void addConnectedCellLevelsToIncludeList(Cell fromCell, int toLevel);
}
