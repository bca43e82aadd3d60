/*
 * Declares the read side of ISqlDataSink: a value fetched as an Object, Reader or InputStream, the
 * last two also able to throw IncorrectTypeException.
 */
package com.amazon.dsi.dataengine.interfaces.future;

import com.amazon.dsi.exceptions.IncorrectTypeException;
import com.amazon.support.exceptions.ErrorException;

import java.io.InputStream;
import java.io.Reader;

public interface ISqlDataSource {
    public Object get() throws ErrorException;

    public Reader getAsReader() throws IncorrectTypeException, ErrorException;

    public InputStream getAsInputStream() throws IncorrectTypeException, ErrorException;
}
