/*
 * Declares int-indexed access to ISqlDataSink instances, failing with ErrorException.
 */
package com.amazon.dsi.dataengine.interfaces.future;

import com.amazon.support.exceptions.ErrorException;

public interface ISqlDataSinkVector {
    ISqlDataSink getSqlDataSink(int index) throws ErrorException;
}
