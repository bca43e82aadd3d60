/*
 * Graph cell whose view is a titled pane titled with the cell's id, set once when the cell is
 * built.
 */
package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Cells;

import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Cell;

import javafx.scene.control.TitledPane;

public class TitledPaneCell extends Cell {

    public TitledPaneCell(String id) {
        super(id);

        TitledPane view = new TitledPane();
        view.setText(id);

        setView(view);
    }

}
