/*
 * Holds one name and value as JavaFX string properties, so table columns can bind to them through
 * nameProperty and valueProperty. The constructor fixes which properties a row owns, but their
 * values stay settable.
 */
package co.uk.torviro.testdataextractorclient.controls.dto;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Row model for one name and value in the table details view.
 */
public class NameValuePair {
    private final StringProperty name;
    private final StringProperty value;

    public NameValuePair(String name, String value) {
        this.name = new SimpleStringProperty(name);
        this.value = new SimpleStringProperty(value);
    }

    public String getName() {
        return name.get();
    }

    public StringProperty nameProperty() {
        return name;
    }

    public String getValue() {
        return value.get();
    }

    public StringProperty valueProperty() {
        return value;
    }
}
