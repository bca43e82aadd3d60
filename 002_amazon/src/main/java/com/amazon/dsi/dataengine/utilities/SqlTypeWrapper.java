/*
 * Wraps an object that implements java.sql.SQLType and reads its name, vendor and vendor type
 * number through Method handles looked up once in the static initializer. If the class is missing,
 * isSQLType is false for every object and the constructor throws, so isSQLType is the check to
 * make before wrapping. Each accessor rethrows any reflective failure as an unchecked
 * RuntimeException.
 */
package com.amazon.dsi.dataengine.utilities;

import java.lang.reflect.Method;

public final class SqlTypeWrapper {
    private final static Class<?> s_sqlTypeClass;

    private static Method s_getNameMethod;
    private static Method s_getVendorMethod;
    private static Method s_getVendorTypeNumberMethod;

    // java.sql.SQLType is resolved reflectively because it may be absent at runtime.
    static {
        Class<?> klass = null;
        try {
            klass = Class.forName("java.sql.SQLType");
        } catch (ClassNotFoundException e) {
        }
        s_sqlTypeClass = klass;
        if (s_sqlTypeClass != null) {
            try {
                s_getNameMethod = s_sqlTypeClass.getDeclaredMethod("getName");
                s_getVendorMethod = s_sqlTypeClass.getDeclaredMethod("getVendor");
                s_getVendorTypeNumberMethod = s_sqlTypeClass.getDeclaredMethod("getVendorTypeNumber");
            } catch (Exception e) {
                // Thrown from a static initializer, this fails class initialization with
                // ExceptionInInitializerError instead of leaving some handles unset.
                throw new RuntimeException(e);
            }
        } else {
            s_getNameMethod = null;
            s_getVendorMethod = null;
            s_getVendorTypeNumberMethod = null;
        }
    }

    private final Object m_wrapped;

    public SqlTypeWrapper(Object objectToWrap) {
        // A null argument fails this check, and then the message's getClass call throws
        // NullPointerException.
        if (!isSQLType(objectToWrap)) {
            throw new RuntimeException(
                    String.format("object to wrap must implement java.sql.SQLType, "
                            + "was of type \"%s\" that did not!", objectToWrap.getClass().getCanonicalName()));
        } else {
            m_wrapped = objectToWrap;
        }
    }

    public static boolean isSQLType(Object object) {
        // Short-circuits when the class is missing; isInstance also returns false for null.
        return s_sqlTypeClass != null && s_sqlTypeClass.isInstance(object);
    }

    public String getName() {
        try {
            return (String) s_getNameMethod.invoke(m_wrapped);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public String getVendor() {
        try {
            return (String) s_getVendorMethod.invoke(m_wrapped);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Integer getVendorTypeNumber() {
        try {
            return (Integer) s_getVendorTypeNumberMethod.invoke(m_wrapped);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Object getWrapped() {
        return m_wrapped;
    }
}
