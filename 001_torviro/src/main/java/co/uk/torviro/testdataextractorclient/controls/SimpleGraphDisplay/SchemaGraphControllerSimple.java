package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay;

import co.uk.torviro.testdataextractorclient.controls.datamodelgraph.GraphControlActions;
import co.uk.torviro.testdataextractorclient.controls.datamodelgraph.GraphTabAnimationCmds;
import co.uk.torviro.testdataextractorclient.controls.datamodelgraph.NetworkGraphDetails;
import co.uk.torviro.testdataextractorclient.controls.datamodelgraph.SchemaGraphAPI;
import co.uk.torviro.testdataextractorclient.controls.datamodelgraph.SchemaGraphStyle;

import javafx.scene.Node;

/**
 * Implements the schema graph API with a Graph whose cells are laid out by a Simulation driven by
 * an animation timer. initialiseView must run before any method that uses graph.
 */
public class SchemaGraphControllerSimple  implements SchemaGraphAPI, ControllerAnimateControl {

	private NetworkGraphDetails networkGraphDetails;
	private Graph graph;
    private Simulation simulation;
    private LayoutContextMenu graphContextMenu;

    private final GraphControlActions graphControlActions;
	private final GraphTabAnimationCmds graphAnimationCmds;
	private boolean autoLayout = true;

	public SchemaGraphControllerSimple(GraphControlActions graphControlActions, GraphTabAnimationCmds graphAnimationCmds,
									   NetworkGraphDetails networkGraphDetails){
		this.networkGraphDetails=networkGraphDetails;
		this.graphControlActions=graphControlActions;
		this.graphAnimationCmds=graphAnimationCmds;

		// The Simulation exists from construction, but its timer is only created in
		// initialiseView, so earlier start or stop calls do nothing.
		simulation =new Simulation(this);
	}

	public SchemaGraphControllerSimple(GraphControlActions graphControlActions, NetworkGraphDetails networkGraphDetails){
		// With this constructor graphAnimationCmds is null.
		this(graphControlActions,null, networkGraphDetails);
	}

	/**
	 * called to setup the visual elements of the controller
	 */
	@Override
	public void initialiseView(){
		// The graph is built first because the context menu and the simulation both read it.
		graph = new Graph(graphControlActions, networkGraphDetails.schema.getSchemaName(), this, networkGraphDetails);
		graphContextMenu=new LayoutContextMenu(graphControlActions, this, networkGraphDetails.schema.getSchemaName());
		graphContextMenu.setUpContextMenu(graph);

		// The simulation is prepared here but its timer is not started; endUpdate,
		// enableAutoLayout or enableAnimation start it.
		initAnimation();
		graph.resizeBoundaries();
	}

	private void initAnimation(){
		simulation.initialiseSimulation(graph);
	}

	@Override
	/**
	 * returns the top level control which displays this data
	 */
	public Node getDisplayScene() {
		return graph.getScrollPane();
	}

	@Override
	/**
	 * removes the view and stop all caches of data within this object
	 */
	public void removeView(){
		// The timer is stopped before the model is cleared so that no frame moves cells that are
		// being removed. After this graph is null, so later calls that use it throw.
		stopTimer();

		Model model = graph.getModel();
		model.clear();

		graph=null;
	}

	@Override
	/**
	 * adds a Node using the default style
	 */
	public void addNode(String nodeName) {

		Model model = graph.getModel();
		model.addCell(nodeName, CellType.LABEL);
	}

	@Override
	/**
	 * updates the style for a single Node using the passed in style
	 */
	public void updateNodeStyle(String nodeName, SchemaGraphStyle style) {
		Model model = graph.getModel();
	 	Cell node=model.findCell(nodeName);
		if (node!=null){
			node.updateStyle(SchemaGraphStyleToCssName(style));
			// Starting and highlighted tables are raised above overlapping cells so they stay
			// visible.
			if (style == SchemaGraphStyle.highlightTable || style==SchemaGraphStyle.startingTable){
				node.toFront();
			}
		}
	}

	@Override
	public void removeNodeStyle(String nodeName, SchemaGraphStyle style){
		Model model = graph.getModel();
		Cell node=model.findCell(nodeName);
		if (node!=null){
			node.removeStyle(SchemaGraphStyleToCssName(style));
		}
	}

	@Override
	/**
	 * updates the style for a single Edge using the passed in style
	 */
	public void updateEdgeStyle(String edgeName, SchemaGraphStyle style) {
		Model model = graph.getModel();
		Edge edge=model.findEdge(edgeName);
		if (edge!=null){
			edge.updateStyle(SchemaGraphStyleToCssName(style));
		}
	}

	@Override
	public void removeEdgeStyle(String edgeName, SchemaGraphStyle style){
		Model model = graph.getModel();
		Edge edge=model.findEdge(edgeName);
		if (edge!=null){
			edge.removeStyle(SchemaGraphStyleToCssName(style));
		}
	}

	@Override
	/**
	 * adds a connector between two existing Nodes
	 */
	public void addConnector(String connectorName, String leftNodeName, String rightNodeName, boolean isLogical){
		Model model = graph.getModel();
		model.addEdge(connectorName, leftNodeName, rightNodeName, isLogical);
	}

	@Override
	/**
	 * clears the contents of the graph and associated animation data structures
	 */
	public void clearGraph() {
		stopTimer();
		// Resetting the counters gives the next layout its full iteration budget again.
		simulation.resetAnimation();

		Model model = graph.getModel();
		model.clear();
		// Clearing the model alone leaves the cell views on screen, so the layer's children are
		// cleared as well.
		graph.getCellLayer().getChildren().clear();
	}


	@Override
	/**
	 * disables auto layout
	 */
	public void disableAutoLayout() {
		autoLayout = false;
		stopTimer();
	}


	@Override
	/**
	 * enables auto layout
	 */
	public void enableAutoLayout() {
		autoLayout = true;
		startTimer();
	}

	@Override
	/**
	 * signals to the controller that a series of add, remove and update commands are about to be invoked
	 */
	public void beginUpdate() {
		graph.beginUpdate();
		// Layout is paused during a batch so forces never run on a half-built model.
		stopTimer();
	}

	@Override
	/**
	 * signals to the controller the all add, removes and updates have completed
	 */
	public void endUpdate() {
		graph.endUpdate();
		// New cells get their vertex data before the timer restarts. Each frame reads that data
		// for every cell, so this must come first.
		simulation.processNewEdgesAdded();
		graph.resizeBoundaries();
		// The timer restarts only while auto layout is enabled.
		if (autoLayout) {
			startTimer();
		}
	}

	@Override
	/**
	 * Enable or turn off animation
	 */
	public void enableAnimation(boolean enable){
		if (enable){
			startTimer();
		}else{
			stopTimer();
		}
	}



	@Override
	/**
	 * returns the number if tables in the graph
	 */
	public int getTableCount(){
		return graph.getModel().getTableCount();
	}

	@Override
	/**
	 * returns the number if connectors in the graph
	 */
	public int getConnectorCount(){
		return graph.getModel().getConnectorCount();
	}

	@Override
	/**
	 * Set the speed of the animation to a predefined value of slow, medium or fast
	 */
	public void setAnimationSpeed(AnimationSpeed speed){
		simulation.setAnimationSpeed(speed);
	}

	@Override
	/**
	 * pause the animations (schema and table animation's)
	 */
	public void pauseAnimation(){
		networkGraphDetails.graphTab.pauseAnimation(networkGraphDetails.schema);
	}

	@Override
	/**
	 * unpause the animations (schema and table animation's)
	 */
	public void unPauseAnimation(){
		networkGraphDetails.graphTab.restartAnimation(networkGraphDetails.schema);
	}


	@Override
	/**
	 * restart the animation to its original places
	 */
	public void restartAnimation(){
		// Counters are reset before the tab restarts, so the layout runs its full iteration budget
		// again.
		simulation.resetAnimation();
		networkGraphDetails.graphTab.restartAnimation(networkGraphDetails.schema);
	}

// ---------------------------
// -- PRIVATE METHODS -- Timer Controls
// ---------------------------


	private void stopTimer(){
		simulation.stopTimer();
	}

	private void startTimer(){
		simulation.startTimer();
	}

// ---------------------------
// -- PRIVATE METHODS
// ---------------------------

	private String SchemaGraphStyleToCssName(SchemaGraphStyle style){
		// Returns these style class names for the listed styles and "" for any other. A null style
		// throws at the switch.
		String cssName="";
		switch(style) {
			case startingTable :
				cssName="GraphTableNode-StartingTable";
				break;
			case highlightTable :
				cssName="GraphTableNode-HighlightTable";
				break;
			case foreignKey :
				cssName="GraphEdgeLine";
				break;
			case logicalForeignKey :
				cssName="GraphEdgeLogicalLine";
				break;
			case extractExcludedTable :
				cssName="GraphTableNode-ExcludedTable";
				break;
			case extractIncludedTable :
				cssName="GraphTableNode-IncludedTable";
				break;
			case staticTable :
				cssName="GraphTableNode-StaticTable";
				break;
			case externalTable :
				cssName="GraphTableNode-ExternalTable";
				break;
		}
		return cssName;
	}
	
}
