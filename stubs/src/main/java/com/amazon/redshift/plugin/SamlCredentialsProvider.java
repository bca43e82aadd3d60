package com.amazon.redshift.plugin;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the driver's SAML credentials plug-in base. The real base signs in through an
 * identity provider and a token service, which can't be had here; this one only keeps the
 * connection parameters the driver hands in and leaves the assertion to the plug-in.
 */
public abstract class SamlCredentialsProvider {
  protected final Map<String, String> m_parameters = new HashMap<String, String>();

  /**
   * The driver passes every connection parameter through here.
   */
  public void addParameter(String key, String value) {
    m_parameters.put(key, value);
  }

  /**
   * The SAML assertion (base64 SAMLResponse) to trade for database credentials.
   */
  protected abstract String getSamlAssertion() throws IOException;
}
