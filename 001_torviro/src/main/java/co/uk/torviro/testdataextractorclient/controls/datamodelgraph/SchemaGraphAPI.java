/*
 * Declares what a schema graph view must provide: building and removing its display node, adding
 * tables and connectors by name, styling nodes and edges with SchemaGraphStyle values, controlling
 * layout and animation, and counting what it holds. Only removeNodeStyle has a default body, and
 * that body is empty, so an implementation that does not override it ignores every request to
 * remove a node style.
 */
package co.uk.torviro.testdataextractorclient.controls.datamodelgraph;

import javafx.scene.Node;

public interface SchemaGraphAPI {

    public enum AnimationSpeed
    {
        slow,
        medium,
        fast};

    void initialiseView();

    Node getDisplayScene();

    void removeView();

    void addNode(String NodeName);

    void updateNodeStyle(String nodeName, SchemaGraphStyle nodeStyle);

    default void removeNodeStyle(String nodeName, SchemaGraphStyle nodeStyle)
    {
    }

    void updateEdgeStyle(String edgeName, SchemaGraphStyle edgeStyle);

    void removeEdgeStyle(String edgeName, SchemaGraphStyle edgeStyle);

    void addConnector(String connectorName, String sourceTable, String targetTable, boolean isLogical);

    void clearGraph();

    void disableAutoLayout();

    void enableAutoLayout();

    void beginUpdate();

    void endUpdate();

    void enableAnimation(boolean enable);

    void setAnimationSpeed(AnimationSpeed speed);

    int getTableCount();

    int getConnectorCount();
}
