/*
 * Tells a listener about a newly chosen type, passed as plain text.
 */
package co.uk.torviro.testdataextractorclient.controls.dto;

public interface ObfuscationOptionsChanged {
    public void typeChanged(String type);
}
