/*
 * Per-cell force layout state: two coordinates, a peg flag and a mass.
 */
package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Layouts;

class ForceAttr {
    public double embX;
    public double embY;
    public boolean peg = false;
    public float mass = 1;
}
