/*
 * Runs a force-directed layout of the graph's cells on a JavaFX AnimationTimer.
 * initialiseSimulation must be called first, because it stores the graph, initialises the enabled
 * forces, gives each cell a VertexData and builds the timer. On each gated frame every enabled
 * force is applied to the model, then each cell is moved by its accumulated vertex deltas and the
 * edges are redrawn. The controller drives the timer through start, stop, reset and speed, and
 * calls processNewEdgesAdded after batched updates.
 */
package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay;

import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.forces.CentreForce;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.forces.ForceRunStatus;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.forces.LinksCollide;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.forces.LinksForce;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.forces.SpringForce;
import co.uk.torviro.testdataextractorclient.controls.datamodelgraph.SchemaGraphAPI;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.AnimationTimer;

public class Simulation {
    /**
     * Each entry pairs a force with a flag, and only flagged forces are initialised and applied,
     * in list order.
     */
    private final ArrayList<ForceRunStatus> allForcesLst;
    private final static String VERTEX_ATTRIBUTE="VERTEX";
    private int INBETWEEN_FRAMES =1;

    private int frame_count=0;
    private int iterationsCompleted=0;

    private int max_interations=1000;
    private  AnimationTimer animateTimer;

    private Graph graph;

    private final SchemaGraphControllerSimple sgc;

    public Simulation(SchemaGraphControllerSimple sgc) {
        this.sgc=sgc;
        allForcesLst = new ArrayList<>();
        allForcesLst.add(new ForceRunStatus(new CentreForce(), false));
        allForcesLst.add(new ForceRunStatus(new SpringForce(), true));
        allForcesLst.add(new ForceRunStatus(new LinksForce(), false));
        allForcesLst.add(new ForceRunStatus(new LinksCollide(), false));
    }

    public ArrayList<String> getActiveForces(){
        ArrayList<String> list=new ArrayList<>();
        allForcesLst.forEach(f -> {
            if (f.runThisForce){
                list.add(f.forceToRun.getName());
            }
        });
        return list;
    }

    public  void  initialiseSimulation(Graph graph) {
        this.graph = graph;
        final Simulation s = this;
        initialiseAllForces(graph);


        resetAnimation();
        initCells(graph.getModel());

        animateTimer = new AnimationTimer() {
            @Override
            public void handle(final long now) {
                if (!s.isAnimationCompleted()) {
                    if (s.performNextAnimationStep()) {
                        s.moveNodesByVertex(graph);
                        graph.moveAllEdges();
                    }
                }
                // runOnce always returns false, so the timer never stops itself here; past the
                // iteration limit each frame does nothing until stopTimer is called.
                if (s.runOnce()){
                    s.stopTimer();
                }
            }

        };
    }

    public void processNewEdgesAdded(){
        initCells(graph.getModel());
    }

    private boolean performNextAnimationStep(){
        boolean forcesApplied=false;
        // With INBETWEEN_FRAMES at 4, frames 1 to 3 only count, and frame 4 resets the counter and
        // applies the forces, so forces run on every fourth frame.
        frame_count++;

        //forces are only implemented on certain frame intervals.
        if (frame_count>=INBETWEEN_FRAMES) {
            frame_count = 0;
            applyAllForces();
            iterationsCompleted++;

            forcesApplied=true;
        }

        return  forcesApplied;
    }

    public boolean runOnce(){
       return false;
    }


    private boolean isAnimationCompleted(){
        // The strict comparison allows max_interations plus one iterations: with 1000, iterations
        // 0 through 1000 all run.
        if (iterationsCompleted > max_interations)
            return true;
        return false;
    }

    public void resetAnimation(){
        frame_count =0;
        iterationsCompleted =0;
    }

    public void setAnimationSpeed(SchemaGraphAPI.AnimationSpeed speed) {

        switch (speed) {
            case slow:
                INBETWEEN_FRAMES =7;
                break;
            case medium:
                INBETWEEN_FRAMES =4;
                break;
            case fast:
                INBETWEEN_FRAMES =1;
                break;
        }
    }


    public void stopTimer(){
        if (animateTimer!=null){
            animateTimer.stop();
        }
    }

    public void startTimer(){
        if (animateTimer!=null){
            animateTimer.start();
        }
    }


// ---------------------------
// -- PRIVATE METHODS
// ---------------------------

    // -- Methods to run forces
    private void applyAllForces(){
        allForcesLst.forEach(f -> {
            if (f.runThisForce) {
                // Each force gets a fixed argument of 1, the model and this Simulation, whose
                // public getCellVertexData gives access to each cell's VertexData.
                f.forceToRun.apply(1, graph.getModel(), this);
            }
        });
    }

    private void initialiseAllForces(Graph graph){
        allForcesLst.forEach(f -> {
            if (f.runThisForce) {
                f.forceToRun.initialise(graph.getModel());
            }
        });
    }

// -- Methods to position Nodes by their Data Data Vertex values
    private void initCells(Model m){
        List<Cell> cells=m.getAllCells();
        for (Cell c:cells) {
            // A cell added since the last call has no VertexData until this runs again, while
            // cells that already have one keep it and its deltas.
            VertexData a=(VertexData)c.getAttribute(VERTEX_ATTRIBUTE);
            if (a==null){
                a = new VertexData();
                c.setAttribute(VERTEX_ATTRIBUTE, a);
            }
        }
        // The limit scales with cell count, so 10 cells allow 1200 iterations, and an empty model
        // gives 0, which still allows one iteration.
        max_interations=120*cells.size();
    }

    private void moveNodesByVertex(Graph graph){
        double width=graph.getMaxBoundaryX();
        double height=graph.getMaxBoundaryY();

        for (Cell c:graph.getModel().getAllCells()) {
            VertexData vd=getCellVertexData(c);
            // dx and dy are never reset here, so the repulsion and edge terms add up across
            // frames.
            vd.dx=vd.dx+vd.repulsiondx+vd.edgedx;
            vd.dy=vd.dy+vd.repulsiondy+vd.edgedy;

            // Each axis moves at most 5 units per step, so a dx of 12 moves the cell 5 and a dx of
            // -0.5 moves it -0.5.
            c.moveLocation(
                    c.getLayoutX()+Math.max(-5, Math.min(5,vd.dx)),
                    c.getLayoutY()+Math.max(-5, Math.min(5,vd.dy))
            );

            // After the move, each axis is pinned between 0 and the graph's maximum boundary.
            if (c.getLayoutX()<0){
                c.setLayoutX(0);
            }else if (c.getLayoutX()>width){
                c.setLayoutX(width);
            }
            if (c.getLayoutY()<0){
                c.setLayoutY(0);
            }else if (c.getLayoutY()>height){
                c.setLayoutY(height);
            }
        }
    }

    public VertexData getCellVertexData(Cell c){
        return (VertexData) c.getAttribute(VERTEX_ATTRIBUTE);
    }

    /**
     * Per-cell layout state stored as a cell attribute, whose repulsion and edge terms
     * moveNodesByVertex adds into dx and dy.
     */
    public class VertexData{
        public double edgedx;
        public double edgedy;
        public double repulsiondx;
        public double repulsiondy;
        public double dx;
        public double dy;
    }
}
