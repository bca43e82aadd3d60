package com.amazon.redshift.core;

import com.amazon.dsi.core.impl.DSIDriver;
import com.amazon.dsi.core.impl.DSILogger;
import com.amazon.dsi.core.interfaces.IEnvironment;
import com.amazon.dsi.core.utilities.Variant;
import com.amazon.jdbc.communications.exceptions.MessagesFrameworkMessageKey;
import com.amazon.redshift.exceptions.PGJDBCMessageKey;
import com.amazon.sqlengine.SQLEngineGenericContext;
import com.amazon.support.ILogger;
import com.amazon.support.exceptions.ErrorException;
import com.amazon.support.exceptions.ExceptionBuilder;
import com.amazon.support.exceptions.ExceptionUtilities;

import java.text.MessageFormat;

/**
* Implementation of the IDriver interface for the Redshift driver.
* <P>
*/
public class PGJDBCDriver extends DSIDriver
{
  /**
  * The name of the driver.
  */
  public static final String POSTGRESSQL_DRIVER_NAME = BrandingPreferences.defaultDriverName;

  /**
  * The major version of the driver.
  */
  public static final int DRIVER_MAJOR_VERSION = Integer.valueOf(BrandingPreferences.defaultDriverMajorVersion);

  /**
  * The minor version of the driver.
  */
  public static final int DRIVER_MINOR_VERSION = Integer.valueOf(BrandingPreferences.defaultDriverMinorVersion);

  /**
  * The hot fix version of the driver.
  */
  public static final int DRIVER_HOT_FIX_VERSION = Integer.valueOf(BrandingPreferences.defaultDriverHotFixVersion);

  /**
  * The build number of the driver.
  */
  public static final int DRIVER_BUILD_NUMBER = Integer.valueOf(BrandingPreferences.defaultDriverBuildNumber);

  /**
  * The name of the message resources used.
  */
  public static final String RESOURCE_NAME = "messages";

  /**
  * The message builder for the Redshift messages.
  */
  public static ExceptionBuilder s_PostgreSQLMessages = new ExceptionBuilder(
    101);

  /**
  * The name of the driver that goes in the default log file.
  */
  private final String POSTGRESSQL_LOG_NAME = POSTGRESSQL_DRIVER_NAME+"_driver";

  /**
  * The logger associated with the driver.
  */
  private DSILogger m_log;

  /**
  * Name of the driver component or product registering with DSIMessageSource.
  */
  private String m_componentName;

  //The STRING logged into the exceptions to identify a PostgreSQL driver.
  public static final String PG_VENDOR_NAME = BrandingPreferences.defaultVendorName;

  /**
  * Constructs the driver.
  * @throws ErrorException on an error
  */
  public PGJDBCDriver() throws ErrorException
  {
    // Defaults are set before any message registration. A failure here surfaces as an
    // ErrorException built by s_PostgreSQLMessages.
    setDefaultProperties();

    // The client package must explicitly register for its
    // corresponding entry in the messages into the DSI layer.
    StringBuilder clientMessageKey= 
      new StringBuilder(ExceptionUtilities.getPackageName(getClass()));
    // The key is the package of getClass() plus ".messages", so a subclass in another package
    // registers its own package's messages.
    clientMessageKey.append(".").append(RESOURCE_NAME);
    
    // The 101 here is the same id given to s_PostgreSQLMessages; the two must stay in step.
    m_msgSrc.registerMessages(clientMessageKey.toString(), 
                              101, m_componentName);

    // Set default msg source for SQL Engine objects to use.
    SQLEngineGenericContext.setDefaultMsgSource(m_msgSrc);
    
    // Set default vendor name.
    m_msgSrc.setVendorName(PG_VENDOR_NAME);

    // Register the communications layer messages.
    StringBuilder commMessageKey= 
                 new StringBuilder(ExceptionUtilities.getPackageName(
                   MessagesFrameworkMessageKey.class));
    // This key is built from the communications layer's package, not the driver's, with its own id
    // 6.
    commMessageKey.append(".").append(RESOURCE_NAME);

    m_msgSrc.registerMessages(commMessageKey.toString(), 6,
                              m_componentName);

  }

  /**
  * Creates a PostgreSQL environment.
  * @throws ErrorException on an error.
  * @return IEnvironment The newly constructed environment.
  */
  public IEnvironment createEnvironment() throws ErrorException
  {
    return new PGJDBCEnvironment(this);
  }

  /**
  * Gets the driver's logger, creating it on first use.
  * @return ILogger The driver's logger.
  */
  public ILogger getDriverLog()
  {
    // The logger is built on the first call and the same instance is returned afterwards.
    if (null == m_log)
    {
      m_log = new DSILogger(POSTGRESSQL_LOG_NAME);
    }
    return m_log;
  }

  /**
  * Sets the default driver properties.
  * @throws ErrorException on an error
  */
  private void setDefaultProperties() throws ErrorException
  {
    try
    {
      Variant uniqueName = new Variant(
        0, POSTGRESSQL_DRIVER_NAME);
      setProperty (
        3, uniqueName);

      // Each field is zero-padded to its pattern width, so 1, 1, 6 and 1006 format as
      // "01.01.06.1006".
      MessageFormat myForm = new MessageFormat("{0,number,00}.{1,number,00}.{2,number,00}.{3,number,0000}");
      Object[] arguments= new Object[]
        {
          DRIVER_MAJOR_VERSION,
          DRIVER_MINOR_VERSION,
          DRIVER_HOT_FIX_VERSION,
          DRIVER_BUILD_NUMBER
        };
      Variant driverVersion = new Variant(
        0, myForm.format(arguments));
      setProperty (
        5, driverVersion);

      Variant DAE = new Variant (
        5, (short) 1);
      setProperty (
        1000, DAE);

      Variant defaultFetchSize = new Variant (
          6, 1);
        setProperty (
          10, defaultFetchSize);      

      Variant transactionCapable = new Variant (
        7, 0L);
      setProperty (
        22,transactionCapable);
    }catch(Throwable e)
      {
        // Any Throwable, Errors included, is rethrown as an ErrorException with the original
        // attached as its cause.
        ErrorException err=s_PostgreSQLMessages.createGeneralException(PGJDBCMessageKey.DRIVER_DEFAULT_PROP_ERR.name(),"Driver property set error");
        err.initCause(e);
        throw err;
      }
  }
}
