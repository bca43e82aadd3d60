/*
 * Holds one key of a table as JavaFX properties. The name and type are given at construction; the
 * source columns, target columns and target table start as empty strings and are filled in through
 * their setters afterwards. Column lists are kept as single text values rather than collections,
 * so any separator between names is set by the caller.
 */
package co.uk.torviro.testdataextractorclient.controls.dto;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class tableKey {
    private final StringProperty keyName;
    private final StringProperty keyType;

    /**
     * Empty rather than null until set, so bound cells show a blank value for keys whose columns
     * were never filled in.
     */
    private final StringProperty sourceColumns;

    private final StringProperty targetColumns;

    private final StringProperty targetTable;

    /**
     * Only the name and type are taken here; the other three properties stay empty strings until
     * their setters run, so reading them never yields null before then.
     */
    public tableKey(String name, String type)
    {
        keyName = new SimpleStringProperty(name);
        keyType = new SimpleStringProperty(type);
        sourceColumns = new SimpleStringProperty("");
        targetColumns = new SimpleStringProperty("");
        targetTable = new SimpleStringProperty("");
    }

    public String getKeyName() {
        return keyName.get();
    }

    public void setKeyName(String keyName) {
        this.keyName.set(keyName);
    }

    public StringProperty keyNameProperty() {
        return keyName;
    }

    public String getKeyType() {
        return keyType.get();
    }

    public void setKeyType(String keyType) {
        this.keyType.set(keyType);
    }

    public StringProperty keyTypeProperty() {
        return keyType;
    }

    public String getKeySourceColumns() {
        return sourceColumns.get();
    }

    public void setkeySourceColumns(String sourceColumns) {
        this.sourceColumns.set(sourceColumns);
    }

    public StringProperty keySourceColumnsProperty() {
        return sourceColumns;
    }

    public String getKeyTargetColumns() {
        return targetColumns.get();
    }

    public void setkeyTargetColumns(String targetColumns) {
        this.targetColumns.set(targetColumns);
    }

    public StringProperty keyTargetColumnsProperty() {
        return targetColumns;
    }

    /**
     * Returns an empty string until setKeyTargetTable supplies a value; setting null afterwards
     * makes it return null.
     */
    public String getKeyTargetTable() {
        return targetTable.get();
    }

    public void setKeyTargetTable(String targetTableName) {
        this.targetTable.set(targetTableName);
    }

    public StringProperty keyTargetTableProperty() {
        return targetTable;
    }

}
