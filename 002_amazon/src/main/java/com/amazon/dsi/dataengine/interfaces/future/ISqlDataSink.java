/*
 * Declares a write target for one value, given as an Object, a default, a Reader or an
 * InputStream; every setter except setDefault may also throw IncorrectTypeException.
 */
package com.amazon.dsi.dataengine.interfaces.future;

import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.support.exceptions.ErrorException;

import java.io.InputStream;
import java.io.Reader;

public interface ISqlDataSink {
    void set(Object value) throws IncorrectTypeException, ErrorException;

    void setDefault() throws ErrorException;

    void setReader(Reader reader) throws IncorrectTypeException, ErrorException;

    void setInputStream(InputStream stream) throws IncorrectTypeException, ErrorException;
}
