/*
 * Tests two sample tools. The first checks that SamlPluginExample.assertionOf returns the
 * SAML_Assertion property given to SampleSamlCredentialsProvider, and null once that property is
 * removed. The second starts a local LoginGateway on a free port and checks that SiteMinderConnect
 * fetches its index page with both expected sign-in lines.
 */
package com.amazon.redshift.plugin.tools;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.redshift.plugin.LoginGateway;
import com.amazon.redshift.plugin.SamlPluginExample;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class ToolsTest {
  private static final String PLUGIN = SampleSamlCredentialsProvider.class.getName();

  @Test
  void pluginReturnsTheAssertionItWasGiven() throws Exception {
    Properties params = new Properties();
    params.setProperty("user", "alice");
    params.setProperty("SAML_Assertion", "PHNhbWw+");
    assertEquals("PHNhbWw+", SamlPluginExample.assertionOf(PLUGIN, params));
    params.remove("SAML_Assertion");
    assertNull(SamlPluginExample.assertionOf(PLUGIN, params));
  }

  @Test
  void siteMinderConnectFetchesThroughTheGateway() throws Exception {
    HttpServer gateway = LoginGateway.start(0);
    try {
      String page = new SiteMinderConnect().getRawHTML(LoginGateway.indexUrl(gateway));
      assertNotNull(page);
      assertTrue(page.contains("Sign in for Java/"), page);
      assertTrue(page.contains("Sign in for Apache-HttpClient/"), page);
    } finally {
      gateway.stop(0);
    }
    // A gateway that can't be reached gives no page, and the connection is still closed.
    int closedPort;
    // Binds a socket to get a free port and closes it at once, so the URL points at a port where
    // nothing listens and getRawHTML should return null.
    try (ServerSocket socket = new ServerSocket(0)) {
      closedPort = socket.getLocalPort();
    }
    assertNull(new SiteMinderConnect().getRawHTML("http://127.0.0.1:" + closedPort + "/"));
  }
}
