/*
 * Holds a parameter's number, direction and type; the int constructor wraps the code in a
 * TypeMetadata.
 */
package com.amazon.dsi.dataengine.utilities;

/**
 * Stand-in for the driver framework's ParameterMetadata: a parameter's 1-based number, direction
 * and type.
 */
public class ParameterMetadata
{
    private final int m_parameterNumber;
    private final ParameterType m_parameterType;
    private final TypeMetadata m_typeMetadata;

    public ParameterMetadata(int parameterNumber, ParameterType parameterType, int sqlType)
    {
        this(parameterNumber, parameterType, new TypeMetadata(sqlType));
    }

    public ParameterMetadata(int parameterNumber, ParameterType parameterType, TypeMetadata typeMetadata)
    {
        m_parameterNumber = parameterNumber;
        m_parameterType = parameterType;
        m_typeMetadata = typeMetadata;
    }

    public int getParameterNumber()
    {
        return m_parameterNumber;
    }

    public ParameterType getParameterType()
    {
        return m_parameterType;
    }

    public TypeMetadata getTypeMetadata()
    {
        return m_typeMetadata;
    }
}
