/*
 * Holds an index name and the columns it covers as JavaFX properties. The columns start as an
 * empty string and are filled in through setIndexColumns as one piece of text rather than a list.
 */
package co.uk.torviro.testdataextractorclient.controls.dto;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class tableIndex {
    private final StringProperty indexName;

    /**
     * A single text value, so any separator between several column names is left to whoever sets
     * it.
     */
    private final StringProperty indexColumns;

    public tableIndex(String name)
    {
        indexName = new SimpleStringProperty(name);
        indexColumns = new SimpleStringProperty("");
    }

    public String getIndexName() {
        return indexName.get();
    }

    public void setIndexName(String indexName) {
        this.indexName.set(indexName);
    }

    public StringProperty indexNameProperty() {
        return indexName;
    }

    /**
     * Returns an empty string, not null, until setIndexColumns supplies a value.
     */
    public String getIndexColumns() {
        return indexColumns.get();
    }

    public void setIndexColumns(String indexColumns) {
        this.indexColumns.set(indexColumns);
    }

    public StringProperty IndexColumnsProperty() {
        return indexColumns;
    }

}
