/*
 * makeDraggable wires press, drag and release handlers onto a node. Press records the pointer
 * offset and tells the graph a drag began. Drag moves the node and redraws a cell's edges. Release
 * tells the graph the drag ended.
 */
package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay;

import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * Lets the user drag graph nodes with the primary button. The edges of a dragged cell follow it.
 */
public class MouseGestures {

    private final Graph graph;
    /**
     * Shared by every node this instance makes draggable; set on press and read by the drag events
     * that follow.
     */
    private double offsetX;
    private double offsetY;

    public MouseGestures(Graph graph) {
        this.graph = graph;
    }

    public void makeDraggable(final Node node) {
        node.setOnMousePressed(this::onMousePressed);
        node.setOnMouseDragged(this::onMouseDragged);
        node.setOnMouseReleased(this::onMouseReleased);
    }

    private void onMousePressed(MouseEvent event) {
        if (event.getButton() != MouseButton.PRIMARY) {
            return;
        }
        Node node = (Node) event.getSource();
        double scale = graph.getScale();
        // Offset of the pointer from the node's position, in unscaled graph coordinates.
        offsetX = node.getLayoutX() - event.getScreenX() / scale;
        offsetY = node.getLayoutY() - event.getScreenY() / scale;
        graph.dragStarted(node);
    }

    private void onMouseDragged(MouseEvent event) {
        // Drags with other buttons are ignored, matching the press check.
        if (!event.isPrimaryButtonDown()) {
            return;
        }
        Node node = (Node) event.getSource();
        double scale = graph.getScale();
        // Screen coordinates are divided by the graph scale, so the node moves in graph units. At
        // scale 2, a 100 pixel pointer move shifts the node by 50.
        node.relocate(offsetX + event.getScreenX() / scale, offsetY + event.getScreenY() / scale);
        // Only cells have edges to redraw; other nodes just move.
        if (node instanceof Cell) {
            graph.moveAllEdges((Cell) node);
        }
    }

    private void onMouseReleased(MouseEvent event) {
        if (event.getButton() != MouseButton.PRIMARY) {
            return;
        }
        graph.dragFinished((Node) event.getSource());
    }
}
