/*
 * Gives each graph edge a tooltip that is rebuilt on every showing. It shows the edge name, plus a
 * note when GraphControlActions reports its foreign-key traversal as disabled for the graph's
 * current details. Each tooltip carries its Edge as user data, which the showing handler reads
 * back.
 */
package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay;

import co.uk.torviro.testdataextractorclient.controls.datamodelgraph.GraphControlActions;

import javafx.scene.control.Tooltip;

public class EdgeToolTipHandler
{

        private final GraphControlActions graphControlActions;
        private final Graph graph;
        private final Tooltip commonToolTip;

        public EdgeToolTipHandler(Graph graph, GraphControlActions graphControlActions)
        {
            this.graph = graph;
            this.graphControlActions = graphControlActions;
            // When shown, this tooltip replaces its text with the showing event's string form.
            this.commonToolTip = new Tooltip("");

            commonToolTip.setOnShowing(event ->
            {
                System.out.println(event.toString() + ":::" + event.getSource().toString() + "::" + event.getTarget().toString());

                commonToolTip.setText(event.toString());
            });
        }

        public void addToolTip(Edge edge)
        {
            // Stores the Edge on the tooltip so the showing handler can reach it through the event
            // target.
            final Tooltip tt = new Tooltip(edge.getEdgeName());
            tt.setUserData(edge);

            // Refresh the text each time so it reflects the current traversal state
            tt.setOnShowing(event ->
            {
                System.out.println(event.toString() + ":::" + event.getSource().toString() + "::" + event.getTarget().toString());

                Tooltip t = (Tooltip)event.getTarget();
                Edge e = (Edge)t.getUserData();

                String toolTipText = e.getEdgeName();


                // Queries graph.getGraphDetails() at show time, so a change made through
                // EdgeContextMenu appears the next time the tooltip opens.
                if(graphControlActions.isFKTraversalDisabled(e.getEdgeName(), graph.getGraphDetails()))
                {
                    toolTipText = toolTipText + "\nDisabled for data traversal";
                }

                t.setText(toolTipText);
            });


            // Installed on the Edge group, so hovering either the line or the arrow shows it.
            Tooltip.install(edge, tt);
        }
    }
