package co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay;

/**
 * Selects which shape or control a Cell is drawn as.
 */
public enum CellType
    {
        /**
         * The Cell is drawn in the shape of a Rectangle
         */
        RECTANGLE,

        /**
         * The Cell is drawn in the shape of a Triangle
         */
        TRIANGLE,

        /**
         * The Cell is drawn in the shape of a Label
         */
        LABEL,

        /**
         * The Cell is drawn in the shape of a TitledPane
         */
        TITLEDPANE,

        BUTTON


    }
