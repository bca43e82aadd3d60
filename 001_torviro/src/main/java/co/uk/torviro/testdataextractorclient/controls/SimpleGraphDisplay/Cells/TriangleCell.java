/*
 * Gives a cell a triangle view, stroked and filled in red, that fits a 50 by 50 box.
 */
package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Cells;

import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Cell;

import javafx.scene.paint.Color;
import javafx.scene.shape.Polygon;

public class TriangleCell extends Cell {

    public TriangleCell(String id){
        super(id);

        double width=50;
        double height=50;

        // The points run top-centre (25,0), bottom-right (50,50), bottom-left (0,50).
        Polygon view=new Polygon(width/2, 0, width, height, 0, height);

        view.setStroke(Color.RED);
        view.setFill(Color.RED);

        setView(view);
    }

}
