package com.amazon.redshift.plugin;

import java.util.Properties;

/**
 * Stand-in for the driver's part in loading a SAML plug-in: creates the plug-in by its class
 * name, hands it every connection parameter and prints the assertion it returns.
 * Usage: SamlPluginExample [pluginClass] [key=value ...]
 */
public final class SamlPluginExample {
  private SamlPluginExample() {
  }

  public static void main(String[] args) throws Exception {
    String className = args.length > 0
        ? args[0] : "com.amazon.redshift.plugin.tools.SampleSamlCredentialsProvider";
    Properties parameters = new Properties();
    for (int i = 1; i < args.length; i++) {
      int eq = args[i].indexOf('=');
      parameters.setProperty(args[i].substring(0, eq), args[i].substring(eq + 1));
    }
    System.out.println("assertion: " + assertionOf(className, parameters));
  }

  /**
   * What the driver does with a plug-in: create it, pass the parameters, ask for the assertion.
   */
  public static String assertionOf(String className, Properties parameters) throws Exception {
    SamlCredentialsProvider provider = (SamlCredentialsProvider) Class.forName(className)
        .getDeclaredConstructor().newInstance();
    for (String key : parameters.stringPropertyNames()) {
      provider.addParameter(key, parameters.getProperty(key));
    }
    return provider.getSamlAssertion();
  }
}
