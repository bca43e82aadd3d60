package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.layout.Pane;

/**
 * A node of the graph. It holds its view, the cells it links to in each direction and named
 * attributes that layouts and forces keep per cell.
 */
public class Cell extends Pane {

    private final String cellId;
    private final List<Cell> children = new ArrayList<>();
    private final List<Cell> parents = new ArrayList<>();
    private final Map<String, Object> attributes = new HashMap<>();
    private Node view;

    public Cell(String cellId) {
        this.cellId = cellId;
    }

    public String getCellId() {
        return cellId;
    }

    public void addCellChild(Cell cell) {
        children.add(cell);
    }

    public void removeCellChild(Cell cell) {
        children.remove(cell);
    }

    public void addCellParent(Cell cell) {
        parents.add(cell);
    }

    public List<Cell> getCellParents() {
        return parents;
    }

    /**
     * The view replaces any earlier one as this cell's only child.
     */
    public void setView(Node view) {
        this.view = view;
        getChildren().setAll(view);
    }

    public Node getView() {
        return view;
    }

    public void updateStyle(String styleClassName) {
        if (view != null && !view.getStyleClass().contains(styleClassName)) {
            view.getStyleClass().add(styleClassName);
        }
    }

    public void removeStyle(String styleClassName) {
        if (view != null) {
            view.getStyleClass().remove(styleClassName);
        }
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public void moveLocation(double x, double y) {
        relocate(x, y);
    }
}
