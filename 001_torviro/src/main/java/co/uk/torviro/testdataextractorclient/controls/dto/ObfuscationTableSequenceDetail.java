/*
 * Holds one sequence setting for a table column as JavaFX properties that controls can bind to:
 * the column, the sequence type and its start value as text, and an enabled flag. Every field is a
 * property created in a constructor, so getters and setters go through the property and its
 * listeners see each change. The three constructors differ only in whether the column and the flag
 * are supplied. When they are left out, the column is null and the flag is false.
 */
package co.uk.torviro.testdataextractorclient.controls.dto;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class ObfuscationTableSequenceDetail {
    /**
     * Final, so bindings made on tableColumnProperty stay attached; only the value inside the
     * property changes, through setTableColumn.
     */
    private final ObjectProperty<SchemaTableColumnDetail> tableColumn;
    private StringProperty sequenceType;
    /**
     * Kept as text, so this class neither parses the start value nor checks its range.
     */
    private StringProperty sequenceStartValue;

    private BooleanProperty sequenceIsEnabled;

    /**
     * The column property starts with a null value and the flag starts false; the column can be
     * supplied later through setTableColumn.
     */
    public ObfuscationTableSequenceDetail(String sequenceName, String startingValue)
    {
        sequenceType = new SimpleStringProperty(sequenceName);
        sequenceStartValue = new SimpleStringProperty(startingValue);
        tableColumn = new SimpleObjectProperty<>();
        sequenceIsEnabled = new SimpleBooleanProperty();
    }

    /**
     * Behaves like the four-argument constructor with isEnabled set to false.
     */
    public ObfuscationTableSequenceDetail(SchemaTableColumnDetail tableColumnDetail, String sequenceType, String startingValue)
    {
        this.sequenceType = new SimpleStringProperty(sequenceType);
        sequenceStartValue = new SimpleStringProperty(startingValue);
        tableColumn = new SimpleObjectProperty<>(tableColumnDetail);
        this.sequenceIsEnabled = new SimpleBooleanProperty();
    }

    public ObfuscationTableSequenceDetail(SchemaTableColumnDetail tableColumnDetail, String sequenceType, String startingValue, boolean isEnabled)
    {
        this.sequenceType = new SimpleStringProperty(sequenceType);
        sequenceStartValue = new SimpleStringProperty(startingValue);
        tableColumn = new SimpleObjectProperty<>(tableColumnDetail);
        this.sequenceIsEnabled = new SimpleBooleanProperty(isEnabled);
    }

    public String getSequenceType() {
        return sequenceType.get();
    }

    public void setSequenceType(String sequenceType) {
        this.sequenceType.set(sequenceType);
    }

    public StringProperty sequenceTypeProperty() {
        return sequenceType;
    }



    public String getSequenceStartValue() {
        return sequenceStartValue.get();
    }

    public void setSequenceStartValue(String startValue) {
        this.sequenceStartValue.set(startValue);
    }

    public StringProperty sequenceStartValueProperty() {
        return sequenceStartValue;
    }

    /**
     * Returns null when no column was ever set, for example after the two-argument constructor.
     */
    public SchemaTableColumnDetail getTableColumn() {
        return tableColumn.getValue();
    }

    public void setTableColumn(SchemaTableColumnDetail tableColumnDetail) {
        this.tableColumn.set(tableColumnDetail);
    }

    public ObjectProperty<SchemaTableColumnDetail> tableColumnProperty() {
        return tableColumn;
    }

    /**
     * Reads false unless the four-argument constructor or setSequenceIsEnabled supplied true.
     */
    public boolean getSequenceIsEnabled() {
        return sequenceIsEnabled.get();
    }

    public void setSequenceIsEnabled(boolean sequenceIsEnabled) {
        this.sequenceIsEnabled.set(sequenceIsEnabled);
    }

    public BooleanProperty SequenceIsEnabledProperty() {
        return sequenceIsEnabled;
    }

}
