package com.amazon.redshift.core;

import com.amazon.channels.SocketChannelMessageKey;
import com.amazon.dsi.core.impl.DSIDriver;
import com.amazon.dsi.core.impl.DSILogger;
import com.amazon.dsi.core.interfaces.IEnvironment;
import com.amazon.dsi.core.utilities.Variant;
import com.amazon.jdbc.common.ProductInfoHandlerContext;
import com.amazon.jdbc.communications.exceptions.MessagesFrameworkMessageKey;
import com.amazon.redshift.exceptions.PGJDBCMessageKey;
import com.amazon.sqlengine.SQLEngineGenericContext;
import com.amazon.support.ILogger;
import com.amazon.support.exceptions.ErrorException;
import com.amazon.support.exceptions.ExceptionBuilder;
import com.amazon.support.exceptions.ExceptionUtilities;

import java.text.MessageFormat;

/**********************
 * This class is the entry point for the PGJDBC components into the driver. It is responsible for
 * initiating the build of the driver, registering messages with the message source, and handling
 * details of the driver build version. It also creates the required DSIEnvironment object for the
 * driver.
 **********************/
public class PGJDBCDriver extends DSIDriver
{
    /**
     * The four version parts are read once when the class loads and are used only to build the
     * version string in setDefaultProperties.
     */
    public static final int DRIVER_MAJOR_VERSION = Integer.valueOf("1");

    public static final int DRIVER_MINOR_VERSION = Integer.valueOf("1");

    public static final int DRIVER_HOT_FIX_VERSION = Integer.valueOf("13");

    public static final int DRIVER_BUILD_NUMBER = Integer.valueOf("1013");

    public static final String RESOURCE_NAME = "messages";

    /**
     * Shared by other classes, such as the metadata class, to build errors. Its id 101 matches the
     * id the constructor registers this component's messages under.
     */
    public static ExceptionBuilder s_PostgreSQLMessages =
        new ExceptionBuilder(101);

    private final String POSTGRESSQL_LOG_NAME = "RedshiftJDBC_driver";

    /******************
     * Field for driver specific logging.
     *****************/
    private DSILogger m_log;

    /***************
     * Name of the driver
     **************/
    private String m_componentName = "RedshiftJDBC";

    /****************************************************************
     * Create new PGJDBC Driver component.
     ****************************************************************/
    public PGJDBCDriver() throws ErrorException
    {
        // Set the default property values, which includes registering the default version.
        setDefaultProperties();

        // Register this component's message resources.
        StringBuilder messagesFileName =
            new StringBuilder(ExceptionUtilities.getPackageName(this.getClass()));
        // The file name is the package of the runtime class plus ".messages"; for this class that
        // gives com.amazon.redshift.core.messages.
        messagesFileName.append(".");
        messagesFileName.append(RESOURCE_NAME);

        m_msgSrc.registerMessages(messagesFileName.toString(),
            101, m_componentName);
        
        // Set up the default message source in the engine context
        SQLEngineGenericContext.setDefaultMsgSource(m_msgSrc);

        m_msgSrc.setVendorName("Amazon");

        // Also need to register the message keys for the messages that are used for all product
        // info
        messagesFileName = new StringBuilder(ExceptionUtilities.getPackageName(
            MessagesFrameworkMessageKey.class));
        messagesFileName.append(".");
        messagesFileName.append(RESOURCE_NAME);

        m_msgSrc.registerMessages(messagesFileName.toString(),
            1001, m_componentName);
               
        // Register the messages for the channels used by the driver. 
        messagesFileName = new
            StringBuilder(ExceptionUtilities.getPackageName(SocketChannelMessageKey.class));
    
        messagesFileName.append(".");
        messagesFileName.append(RESOURCE_NAME);
        m_msgSrc.registerMessages(messagesFileName.toString(),
            1000, m_componentName);

        // Runs last, so the source handed over already holds all three message sets.
        ProductInfoHandlerContext.setDefaultMsgSource(m_msgSrc, m_componentName);
    }

    /**
     * @see com.amazon.dsi.core.impl.DSIDriver#createEnvironment()
     */
    @Override
    public IEnvironment createEnvironment() throws ErrorException
    {
        return new PGJDBCEnvironment(this);
    }

    /**
     * @see com.amazon.dsi.core.impl.DSIDriver#getDriverLog()
     */
    @Override
    public ILogger getDriverLog()
    {
        // Created on first call and reused afterwards.
        if (null == m_log)
        {
            m_log = new DSILogger(POSTGRESSQL_LOG_NAME);
        }
        return m_log;
    }
    
    /**
     * Set default properties in the driver. Properties include any default set up, including the
     * driver version.
     */
    private void setDefaultProperties() throws ErrorException
    {

        // Any Throwable, including runtime errors from formatting, becomes an ErrorException with
        // the original as its cause, and the constructor then fails.
        try
        {
            // Set the name of the driver.
            setProperty(3, new Variant(0, "RedshiftJDBC"));

            // Get the driver version string (e.g. 01.00.00.0001)
            String driverVer = MessageFormat.format("{0,number,00}.{1,number,00}.{2,number,00}.{3,number,0000}",
                                                    DRIVER_MAJOR_VERSION,
                                                    DRIVER_MINOR_VERSION,
                                                    DRIVER_HOT_FIX_VERSION,
                                                    DRIVER_BUILD_NUMBER);
            // With the constants above this is "01.01.13.1013". Each pattern sets a minimum width
            // and does not cut longer values, so a hot fix of 123 would print three digits.
            setProperty(5, new Variant(0, driverVer));
            setProperty(1000, new Variant(5,
                    (short) 0x0001));
            setProperty(10, new Variant(
                    6, 1));
            setProperty(22, new Variant(7, 0L));
        }
        catch (Throwable ex)
        {
            ErrorException err =
                s_PostgreSQLMessages.createGeneralException(
                    PGJDBCMessageKey.DRIVER_DEFAULT_PROP_ERR.name(), "Driver property set error");
            err.initCause(ex);
            throw err;
        }
    }
}
