/*
 * Plain mutable holder of three project fields, with a getter and setter each. Every field starts
 * null until set and no values are checked, so callers must allow for null.
 */
package co.uk.torviro.testdataextractorclient.controls.dto;

/**
 * The project's name, description and creator as the details dialog edits them.
 */
public class ProjectDetails {
    private String name;
    private String description;
    private String createdBy;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }
}
