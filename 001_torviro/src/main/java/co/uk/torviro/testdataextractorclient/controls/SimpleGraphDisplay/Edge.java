/*
 * Draws a directed link between two Cells as a Group holding a straight Line, or a QuadCurve when
 * a cell points to itself, plus an EdgeArrow at the target end. The constructor records the parent
 * and child link on both cells and styles the shape, but it does not position anything.
 * moveLocation must be called once the cells are laid out, and again after they move, to place the
 * shape and its arrow. The shape's user data is the Edge, so handlers attached to the shape can
 * recover it.
 */
package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;
import javafx.scene.shape.QuadCurve;

public class Edge extends Group
{
    /**
     * Null when the edge is built with the two-argument constructor.
     */
    private String edgeName;
    private Cell source;
    private Cell target;
    /**
     * Exactly one of line and curvedLine is non-null, chosen by whether source equals target.
     */
    private javafx.scene.shape.Line line;
    private javafx.scene.shape.QuadCurve curvedLine;
    EdgeArrow targetArrow;


    public Edge(String edgeName, Cell source, Cell target, boolean isLogical)
    {
        this.source = source;
        this.target = target;
        this.edgeName = edgeName;

        // Register the parent/child link between the two Cells
        source.addCellChild(target);
        target.addCellParent(source);

        // A self-referencing edge is drawn as a curve, otherwise as a straight line
        if (source == target)
        {
            // These start coordinates are placeholders that moveLocation overwrites.
            this.curvedLine = new QuadCurve(0, 100, 20, 0, 150, 100);
            this.curvedLine.setFill(Color.TRANSPARENT);
            this.curvedLine.getStyleClass().add(isLogical ? "GraphEdgeLogicalLine" : "GraphEdgeLine");
            this.curvedLine.setStrokeWidth(3.0);
            this.curvedLine.setUserData(this);
            this.getChildren().add(curvedLine);
            targetArrow = new EdgeArrow(curvedLine);
        }
        else
        {
            this.line = new Line();
            this.line.getStyleClass().add(isLogical ? "GraphEdgeLogicalLine" : "GraphEdgeLine");
            this.line.setUserData(this);
            this.line.setStrokeWidth(3.0);
            this.getChildren().add(line);
            targetArrow = new EdgeArrow(line);
        }

        // Added after the shape so the arrow is drawn on top of the line's end.
        this.getChildren().add(targetArrow);

    }

    public Edge(Cell source, Cell target)
    {
        // Builds an unnamed edge with the non-logical line style.
        this(null, source, target, false);
    }

    public Cell getSource()
    {
        return source;
    }

    public Cell getTarget()
    {
        return target;
    }

    public String getEdgeName()
    {
        return edgeName;
    }

    /**
     * Applies only to straight-line edges and never adds the same class twice; a self-referencing
     * edge's curve is left unchanged.
     */
    public void updateStyle(String styleClassName)
    {
        if(line != null)
        {
            if (!line.getStyleClass().contains(styleClassName))
                line.getStyleClass().add(styleClassName);
        }
    }

    public void removeStyle(String styleClassName)
    {
        if(line != null)
        {
            if (line.getStyleClass().contains(styleClassName))
                line.getStyleClass().remove(styleClassName);
        }
    }


    /**
     * A straight line runs from the middle of the source's right side to the target's layout
     * origin. For a source at (100, 50) with an 80 by 40 view and a target at (300, 10), it goes
     * from (180, 70) to (300, 10). For a self-edge at that source, the control point is at (140,
     * -14), centred and 64 above the top.
     */
    public void moveLocation()
    {
        if(line != null)
        {
            line.setStartX(source.getLayoutX() + source.getView().getBoundsInParent().getWidth());
            line.setStartY(source.getLayoutY() + source.getView().getBoundsInParent().getHeight() / 2);
            line.setEndX(target.getLayoutX());
            line.setEndY(target.getLayoutY());
            targetArrow.moveLocation();
        }
        else
        {
            curvedLine.setControlX(source.getLayoutX() + source.getView().getBoundsInParent().getWidth() / 2);
            curvedLine.setControlY(source.getLayoutY() - 64);
            curvedLine.setStartX(source.getLayoutX() + source.getView().getBoundsInParent().getWidth());
            curvedLine.setStartY(source.getLayoutY() + source.getView().getBoundsInParent().getHeight() / 2);
            curvedLine.setEndX(target.getLayoutX());
            curvedLine.setEndY(target.getLayoutY());
            targetArrow.moveLocation();
        }
    }

    /**
     * Returns whichever shape exists; this is the node that EdgeContextMenu attaches its request
     * handler to.
     */
    public Node getContextLine()
    {
        if(line != null)
        {
            return line;
        }
        else
        {
            return curvedLine;
        }

    }


}
