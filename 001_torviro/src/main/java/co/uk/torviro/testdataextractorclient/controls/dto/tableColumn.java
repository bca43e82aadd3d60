/*
 * Holds one column's name, type, nullability and comments as JavaFX properties for display and
 * editing. Nullability is always stored as a boolean: the text constructor converts it to a flag,
 * and the boolean constructor stores it as given.
 */
package co.uk.torviro.testdataextractorclient.controls.dto;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class tableColumn {

    private StringProperty columnName;
    private StringProperty columnType;
    /**
     * Only the flag is kept, so the original nullability text cannot be recovered after
     * construction.
     */
    private BooleanProperty columnNullable;
    private StringProperty columnComments;

    /**
     * Takes the column's metadata as text; nullable is "YES" for a column that allows nulls, as
     * JDBC's IS_NULLABLE gives it.
     */
    public tableColumn(String name, String type, String nullable, String comments)
    {
        // The name, type and comments are stored as given, null included.
        columnName = new SimpleStringProperty(name);
        columnType = new SimpleStringProperty(type);
        // Calling equalsIgnoreCase on the constant means a null argument gives false instead of
        // throwing. YES, yes and Yes give true; NO, an empty string or any other text gives false.
        columnNullable = new SimpleBooleanProperty("YES".equalsIgnoreCase(nullable));
        columnComments = new SimpleStringProperty(comments);
    }

    /**
     * Takes nullability as a flag that is already decided, so the text check of the other
     * constructor does not apply.
     */
    public tableColumn(String name, String type, boolean nullable, String comments)
    {
        columnName = new SimpleStringProperty(name);
        columnType = new SimpleStringProperty(type);
        columnNullable = new SimpleBooleanProperty(nullable);
        columnComments = new SimpleStringProperty(comments);
    }


    public String getColumnComments() {
        return columnComments.get();
    }

    public StringProperty columnCommentsProperty() {
        return columnComments;
    }

    public void setColumnComments(String columnComments) {
        this.columnComments.set(columnComments);
    }

    public String getColumnName() {
        return columnName.get();
    }

    public StringProperty columnNameProperty() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName.set(columnName);
    }

    public String getColumnType() {
        return columnType.get();
    }

    public StringProperty columnTypeProperty() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType.set(columnType);
    }

    /**
     * Reflects the last value set through setColumnNullable or either constructor.
     */
    public boolean getColumnNullable() {
        return columnNullable.get();
    }

    public void setColumnNullable(boolean columnNull) {
        this.columnNullable.set(columnNull);
    }

    public BooleanProperty columnNullableProperty() {
        return columnNullable;
    }
}
