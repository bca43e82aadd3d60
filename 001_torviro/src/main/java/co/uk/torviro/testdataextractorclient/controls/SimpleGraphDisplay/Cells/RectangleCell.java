/*
 * Gives a cell a 50 by 50 rectangle view, stroked and filled in DODGERBLUE, and adds no style
 * handling of its own.
 */
package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Cells;

import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Cell;

import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

public class RectangleCell extends Cell {

    public RectangleCell(String id){
        super(id);

        double width=50;
        double height=50;

        Rectangle view= new Rectangle(width, height);
        view.setStroke(Color.DODGERBLUE);
        view.setFill(Color.DODGERBLUE);

        setView(view);
    }



}
