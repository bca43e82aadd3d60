package com.amazon.redshift.plugin.tools;

import com.amazon.redshift.plugin.SamlCredentialsProvider;

import java.io.IOException;

/**
 * Implements SamlCredentialsProvider for testing. Implements a custom parameter to directly pass the saml assertion,
 * instead of the browser login/parsing flow.
 * @see SamlCredentialsProvider
 */
public class SampleSamlCredentialsProvider extends SamlCredentialsProvider {
  /**
  * This sample plugin implements adding an extra connection param 'saml_assertion' that can be used to directly pass the SAML assertion,
  * instead of the default browser login flow.
  */
  public static final String KEY_SAML_ASSERTION = "saml_assertion";

  private String samlAssertion;

  @Override
  public void addParameter(String key, String value) {
    super.addParameter(key, value);
    // The key match ignores case, and a later value for the same key replaces an earlier one. The
    // base class still receives every parameter first.
    if (KEY_SAML_ASSERTION.equalsIgnoreCase(key)) {
      samlAssertion = value;
    }
  }

  @Override
  protected String getSamlAssertion() throws IOException {
    // This is null until a matching parameter has been added.
    return samlAssertion;
  }
}
