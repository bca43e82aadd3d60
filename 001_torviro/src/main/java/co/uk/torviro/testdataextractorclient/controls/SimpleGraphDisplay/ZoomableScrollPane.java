package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay;

import javafx.geometry.Bounds;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.ScrollEvent;
import javafx.scene.transform.Scale;

/**
 * Scroll pane whose content is scaled by a transform. The mouse wheel zooms; zoomToFit scales the
 * content so all of it shows.
 */
public class ZoomableScrollPane extends ScrollPane {

    private static final double MIN_SCALE = 0.05;
    private static final double MAX_SCALE = 5.0;
    private static final double WHEEL_FACTOR = 1.1;

    private final Node content;
    private final Scale scaleTransform;
    private double scaleValue = 1.0;

    public ZoomableScrollPane(Node content) {
        this.content = content;
        this.scaleTransform = new Scale(scaleValue, scaleValue, 0, 0);
        content.getTransforms().add(scaleTransform);
        // The outer group's layout bounds follow the scaled content, so the scroll bars match the
        // zoomed size.
        setContent(new Group(content));
        addEventFilter(ScrollEvent.ANY, event -> {
            if (event.getDeltaY() != 0) {
                zoomTo(event.getDeltaY() > 0 ? scaleValue * WHEEL_FACTOR : scaleValue / WHEEL_FACTOR);
                event.consume();
            }
        });
    }

    public double getScaleValue() {
        return scaleValue;
    }

    private void zoomTo(double scale) {
        scaleValue = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        scaleTransform.setX(scaleValue);
        scaleTransform.setY(scaleValue);
    }

    /**
     * Scales the content to the viewport. With minimizeOnly the content is never enlarged beyond
     * its natural size.
     */
    public void zoomToFit(boolean minimizeOnly) {
        Bounds bounds = content.getBoundsInLocal();
        Bounds viewport = getViewportBounds();
        if (bounds.getWidth() <= 0 || bounds.getHeight() <= 0 || viewport.getWidth() <= 0) {
            return;
        }
        double scale = Math.min(viewport.getWidth() / bounds.getMaxX(), viewport.getHeight() / bounds.getMaxY());
        if (minimizeOnly) {
            scale = Math.min(scale, 1.0);
        }
        zoomTo(scale);
        setHvalue(getHmin());
        setVvalue(getVmin());
    }

    /**
     * Scrolls so that the node is in the middle of the viewport, as far as the content allows.
     */
    public void centreOn(Node node) {
        Bounds contentBounds = getContent().getLayoutBounds();
        Bounds viewport = getViewportBounds();
        Bounds nodeBounds = node.localToScene(node.getBoundsInLocal());
        Bounds inContent = getContent().sceneToLocal(nodeBounds);
        if (inContent == null) {
            return;
        }
        double extraWidth = contentBounds.getWidth() - viewport.getWidth();
        double extraHeight = contentBounds.getHeight() - viewport.getHeight();
        if (extraWidth > 0) {
            double x = inContent.getMinX() + inContent.getWidth() / 2 - viewport.getWidth() / 2;
            setHvalue(getHmin() + (getHmax() - getHmin()) * Math.max(0, Math.min(1, x / extraWidth)));
        }
        if (extraHeight > 0) {
            double y = inContent.getMinY() + inContent.getHeight() / 2 - viewport.getHeight() / 2;
            setVvalue(getVmin() + (getVmax() - getVmin()) * Math.max(0, Math.min(1, y / extraHeight)));
        }
    }
}
