/*
 * Identifies one column by database, schema, table and column name, and exposes the dotted path of
 * the four names both as text and as a bindable property.
 */
package co.uk.torviro.testdataextractorclient.controls.dto;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class SchemaTableColumnDetail {
    public String databaseName;
    public String schemaName;
    public String tableName;
    public String columnName;

    /**
     * Built once in the constructor; later changes to the public fields do not update it, whereas
     * toString reads the fields each time it is called.
     */
    private StringProperty columNameProperty;

    public SchemaTableColumnDetail(String databaseName, String schemaName, String tableName, String columnName)
    {
        this.databaseName = databaseName;
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.columnName = columnName;

        // For the names db, app, orders and id this holds db.app.orders.id; a null name appears as
        // the text null.
        columNameProperty = new SimpleStringProperty(this.databaseName + "." + this.schemaName + "." + this.tableName + "." + this.columnName);
    }

    public String toString() {
        return databaseName + "." + schemaName + "." + tableName + "." + columnName;
    }

    public StringProperty columnProperty() {
        return columNameProperty;
    }
}
