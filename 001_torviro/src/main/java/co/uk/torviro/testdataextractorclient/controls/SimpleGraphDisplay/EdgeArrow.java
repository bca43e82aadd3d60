package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay;

import javafx.scene.shape.Line;
import javafx.scene.shape.Polygon;
import javafx.scene.shape.QuadCurve;
import javafx.scene.transform.Rotate;

/**
 * An arrowhead placed at the end of its edge and rotated to follow the edge's direction.
 */
public class EdgeArrow extends Polygon
{
    private final Line line;
    private final QuadCurve curvedLine;

    /**
     * Points right, with its tip at (8,0).
     */
    static final double[] ARROWPOINTS = {8, 0, -8, -8, -4, 0, -8, 8};

    Rotate r;


    /**
     * Create an Arrow for an Edge with a straight Line
     *
     * @param line The Line to draw the Arrow on
     */
    public EdgeArrow(Line line)
    {
        super(ARROWPOINTS);
        this.line = line;
        this.curvedLine = null;
        this.getStyleClass().add("GraphEdgeArrow");
        initialize();
    }

    /**
     * Create an Arrow for an Edge with a curved Line
     *
     * @param curvedLine The curvedLine to draw the Arrow on
     */
    public EdgeArrow(QuadCurve curvedLine)
    {
        super(ARROWPOINTS);
        this.curvedLine = curvedLine;
        this.line = null;
        this.getStyleClass().add("GraphEdgeArrow");
        initialize();
    }

    private void initialize()
    {
        // The pivot (8,0) is the arrow's tip, so rotation turns the arrow about its point.
        r = new Rotate(0, 8, 0);

        this.getTransforms().setAll(r);

        toFront();
        setOpacity(0.85);
    }




    public void update()
    {
        initialize();
        moveLocation();
    }

    /**
     * Reads the line's current ends, so call it after the line itself has been positioned, as
     * Edge.moveLocation does.
     */
    public void moveLocation()
    {
        if(line != null)
        {
            setLayoutX(line.getEndX());
            setLayoutY(line.getEndY());

            double x = line.getEndX() - line.getStartX();
            double y = line.getEndY() - line.getStartY();

            // For example, a line from (0,0) to (10,10) gives 45 degrees. Screen y grows downward,
            // so that turns the arrow clockwise.
            double a = Math.atan2(y, x);
            r.setAngle(Math.toDegrees(a));
        }
        else
        {
            setLayoutX(curvedLine.getEndX());
            setLayoutY(curvedLine.getEndY());

            // Point the arrow along the tangent at the curve's end
            double x = curvedLine.getEndX() - curvedLine.getControlX();
            double y = curvedLine.getEndY() - curvedLine.getControlY();

            double a = Math.atan2(y, x);
            r.setAngle(Math.toDegrees(a));
        }

    }



}
