/*
 * Declares the callbacks IResults.next receives: an int per requested parameter set and three
 * per-set outcome notifications, all able to throw ErrorException.
 */
package com.amazon.dsi.dataengine.interfaces.future;

import com.amazon.support.exceptions.ErrorException;

public interface IOutputConsumer {
    public int getNextParameterSet() throws ErrorException ;

    public void notifyParameterSetFailed() throws ErrorException ;

    public void notifyParameterSetSucceeded() throws ErrorException ;

    public void notifyParameterSetNotExecuted() throws ErrorException ;
}
