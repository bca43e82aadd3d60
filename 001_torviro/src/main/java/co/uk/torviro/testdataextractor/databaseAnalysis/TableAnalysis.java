package co.uk.torviro.testdataextractor.databaseAnalysis;

/**
 * Marks that the project's tables have been scanned or analysed, which extraction needs first.
 */
public class TableAnalysis {
}
