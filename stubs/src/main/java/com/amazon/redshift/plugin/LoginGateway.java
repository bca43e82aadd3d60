package com.amazon.redshift.plugin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the login gateway (a sign-in service) that SiteMinderConnect talks to. It serves,
 * on 127.0.0.1, the pages the client's flow fetches: the SSO index with a hidden "target" input,
 * a redirect from that target to the sign-in page, and the sign-in page itself, which hands out a
 * session cookie. Usage: LoginGateway [port]
 */
public final class LoginGateway {
  public static final String INDEX_PATH = "/affwebservices/public/saml2sso";

  private LoginGateway() {
  }

  public static void main(String[] args) throws IOException {
    HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println("login gateway: " + indexUrl(server));
  }

  /**
   * Starts the gateway on 127.0.0.1 (port 0 picks a free one).
   */
  public static HttpServer start(int port) throws IOException {
    HttpServer server = HttpServer.create(
        new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    String base = "http://127.0.0.1:" + server.getAddress().getPort();
    server.createContext(INDEX_PATH, exchange -> reply(exchange, 200,
        "<html><body><form method=\"post\" action=\"" + base + "/login/form\">\n"
        + "<input type=hidden name=\"target\" value=\"" + base + "/login/next\">\n"
        + "</form></body></html>"));
    server.createContext("/login/next", exchange -> {
      exchange.getResponseHeaders().add("Location", base + "/login/form");
      reply(exchange, 302, "");
    });
    server.createContext("/login/form", exchange -> {
      exchange.getResponseHeaders().add("Set-Cookie", "SMSESSION=" + UUID.randomUUID() + "; Path=/");
      reply(exchange, 200, "<html><body>Sign in for " + exchange.getRequestHeaders()
          .getFirst("User-Agent") + "</body></html>");
    });
    server.start();
    return server;
  }

  public static String indexUrl(HttpServer server) {
    return "http://127.0.0.1:" + server.getAddress().getPort() + INDEX_PATH
        + "?SPID=urn:example:saml";
  }

  private static void reply(HttpExchange exchange, int status, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
