/*
 * Declares int-indexed access to ISqlDataSource instances, mirroring ISqlDataSinkVector.
 */
package com.amazon.dsi.dataengine.interfaces.future;

import com.amazon.support.exceptions.ErrorException;

public interface ISqlDataSourceVector {
    ISqlDataSource getSqlDataSource(int index) throws ErrorException;
}
