/*
 * Extends IResultSet with indexed sinks for writing values, plus row delete, append and
 * start/finish update hooks; only cancelRowUpdate declares no ErrorException.
 */
package com.amazon.dsi.dataengine.interfaces.future;

import com.amazon.support.exceptions.ErrorException;

public interface IUpdatableResultSet extends IResultSet, ISqlDataSinkVector {
    void deleteRow() throws ErrorException;

    void onStartRowUpdate() throws ErrorException;

    void onFinishRowUpdate() throws ErrorException;

    void appendRow() throws ErrorException;

    void cancelRowUpdate();
}
