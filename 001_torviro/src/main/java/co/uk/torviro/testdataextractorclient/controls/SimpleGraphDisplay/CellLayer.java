package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay;

import javafx.scene.layout.Pane;

/**
 * This layer is for storing the objects in the Scene that represent Cells
 */
public class CellLayer extends Pane {
}
