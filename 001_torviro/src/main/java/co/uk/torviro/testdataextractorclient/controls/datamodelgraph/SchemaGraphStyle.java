/*
 * Lists the style values that SchemaGraphAPI's node and edge style methods accept; the same enum
 * serves both nodes and edges.
 */
package co.uk.torviro.testdataextractorclient.controls.datamodelgraph;

public enum SchemaGraphStyle {
    normalTable,
    startingTable,
    highlightTable,
    foreignKey,
    logicalForeignKey,
    extractExcludedTable,
    extractIncludedTable,
    staticTable,
    externalTable
}
