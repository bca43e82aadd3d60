/*
 * Graph cell whose view is a button labelled with the cell's id, set once in the constructor.
 */
package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Cells;

import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Cell;

import javafx.scene.control.Button;

public class ButtonCell extends Cell {

    public ButtonCell(String id) {
        super(id);

        Button view = new Button(id);

        setView(view);
    }

}
