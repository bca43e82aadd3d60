/*
 * Gives a cell a JavaFX Label view that shows the cell id and starts with the GraphTableNode style
 * class; style classes are added to and removed from that label.
 */
package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Cells;

import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Cell;

import javafx.scene.control.Label;

public class LabelCell extends Cell {

    public LabelCell(String id){
        super(id);

        Label view= new Label(id);
        view.getStyleClass().add("GraphTableNode");
        view.setTranslateY(-8); //TODO remove hard coded position
        view.setTranslateX(2); //TODO remove hard coded position

        setView(view);
    }

    @Override
    public void updateStyle(String styleClassName) {
        Label l = (Label) getView();
        // The contains check keeps each class name at most once, so a single removeStyle call is
        // enough to clear it.
        if (!l.getStyleClass().contains(styleClassName)) {
            l.getStyleClass().add(styleClassName);
        }
    }

    @Override
    public void removeStyle(String styleClassName) {
        Label l = (Label) getView();
        if (l.getStyleClass().contains(styleClassName)) {
            l.getStyleClass().remove(styleClassName);
        }

    }

}
