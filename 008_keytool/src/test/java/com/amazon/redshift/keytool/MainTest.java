/*
 * Runs the keytool's command-line entry point end to end, capturing what it prints and reloading
 * the keystore files it writes to check their entries. The cases are creating a new keystore with
 * -c, rerunning over it, choosing PKCS12 as the store type, updating the JVM system keystore found
 * under java.home, and the messages for missing options or a missing file. Each test works inside
 * its own JUnit temporary directory.
 */
package com.amazon.redshift.keytool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
  @TempDir
  Path dir;

  /**
   * Swaps System.out for an in-memory buffer while Main.main runs. It restores the old stream in
   * finally, so a main that throws does not leave later tests printing into the buffer.
   */
  private static String run(String... args) {
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    try {
      Main.main(args);
    } finally {
      System.setOut(old);
    }
    return out.toString();
  }

  /**
   * Opens the store with "changeit", the password the tests create every store with.
   */
  private static KeyStore load(Path file, String type) throws Exception {
    KeyStore ks = KeyStore.getInstance(type);
    try (InputStream in = new FileInputStream(file.toFile())) {
      ks.load(in, "changeit".toCharArray());
    }
    return ks;
  }

  @Test
  void importsIntoNewKeystoreThenSkipsOnRerun() throws Exception {
    Path ks = dir.resolve("trust.jks");
    String first = run("-k", ks.toString(), "-p", "changeit", "-c");
    assertTrue(first.contains("importing: Amazon Root CA 1"), first);
    assertTrue(first.contains("Import redshift trust CAs succeed."), first);
    KeyStore store = load(ks, "JKS");
    assertEquals(4, store.size());
    assertTrue(store.isCertificateEntry("reshift_amazon root ca 4"), Collections.list(store.aliases()).toString());

    // The rerun must print no import lines and leave four entries, so certificates already present
    // are skipped and not added again.
    String second = run("-k", ks.toString(), "-p", "changeit");
    assertFalse(second.contains("importing:"), second);
    assertEquals(4, load(ks, "JKS").size());
  }

  @Test
  void storeTypeAndSystemKeystore() throws Exception {
    Path p12 = dir.resolve("trust.p12");
    run("--keystore=" + p12, "-p", "changeit", "-t", "PKCS12", "-c");
    assertEquals(4, load(p12, "PKCS12").size());

    // Builds a stand-alone JRE layout with an empty JKS cacerts and points java.home at it, so -s
    // writes there and not into the running JVM's keystore. java.home is put back in finally.
    Path home = dir.resolve("jre");
    Files.createDirectories(home.resolve("lib/security"));
    KeyStore empty = KeyStore.getInstance("JKS");
    empty.load(null, null);
    try (java.io.OutputStream out = Files.newOutputStream(home.resolve("lib/security/cacerts"))) {
      empty.store(out, "changeit".toCharArray());
    }
    String javaHome = System.getProperty("java.home");
    System.setProperty("java.home", home.toString());
    try {
      assertTrue(run("-s").contains("Import redshift trust CAs succeed."));
    } finally {
      System.setProperty("java.home", javaHome);
    }
    assertEquals(4, load(home.resolve("lib/security/cacerts"), "JKS").size());
  }

  @Test
  void reportsMissingOptionsAndFile() {
    assertTrue(run().startsWith("Missing required option: [-k keystore name, -s Update JVM system keystore]"));
    assertTrue(run("-k", dir.resolve("x.jks").toString()).startsWith("Missing required options: -p"));
    assertTrue(run("-k", dir.resolve("x.jks").toString(), "-p", "changeit")
        .contains("keystore file does not exist, use -c option to create keystore file."));
    // Without -c, a keystore path that does not exist must be reported and not created.
    assertFalse(Files.exists(dir.resolve("x.jks")));
    assertTrue(run("-s", "-p", "x").length() > 0);
    assertTrue(run("--help").startsWith("usage: java -jar redshift-keytool.jar"));
  }
}
