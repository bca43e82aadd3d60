/*
 * Adds the X.509 CA certificates bundled as the classpath PEM resource to a Java keystore file,
 * which is either a path given with -k or the JVM's own cacerts file selected with -s. main parses
 * arguments through the nested Config (Apache Commons CLI) and validates the option combination
 * and file access. It then loads the keystore, or creates an empty one when -c allows it, and
 * collects the names already trusted. Each bundled certificate whose name is absent from that set
 * is added, and the whole store is written back to the same path. getCommonName reduces both
 * existing and bundled subjects to the same form, so the comparison is like for like.
 */
package com.amazon.redshift.keytool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Import Redshift trust into keystore.
 *
 */
public final class Main {
  private Main() {
  }

  /**
   * Main entry.
   */
  public static void main(String[] args) {
    // The defaults from getDefaults supply a storetype of JKS whenever -t is not given, so
    // getStoretype is never null here.
    Options options = Config.getOptions();
    Properties properties = Config.getDefaults();
    DefaultParser parser = new DefaultParser();
    Config config;
    try {
      // With the final argument true, an unrecognised token stops option parsing instead of
      // raising an error; a missing -k/-s group still throws MissingOptionException.
      CommandLine cmd = parser.parse(options, args, properties, true);
      config = new Config(cmd);
    } catch (ParseException e) {
      // No help option is defined, so a bare help request fails parsing on the required -k/-s
      // group; the loop catches that and shows usage without the error text.
      for (String arg : args) {
        if ("-h".equals(arg) || "--help".equals(arg) || "help".equals(arg)) {
          printHelp("java -jar redshift-keytool.jar", options);
          return;
        }
      }
      System.out.println(e.getMessage());
      printHelp("java -jar redshift-keytool.jar", options);
      return;
    }

    String keystore = config.getKeystore();
    String password = config.getStorepass();
    String storeType = config.getStoretype();
    boolean create = config.isCreate();
    boolean useSystemKeystore = config.isUseSystemKeystore();

    // System mode derives the path and password itself, so -k or -p supplied alongside it is
    // rejected rather than silently overridden.
    if (useSystemKeystore) {
      if (keystore != null) {
        System.out.println("'-k' options is conflicting with '-s'.");
        printHelp("java -jar redshift-keytool.jar", options);
        return;
      }
      if (password != null) {
        System.out.println("'-p' options is conflicting with '-s'.");
        printHelp("java -jar redshift-keytool.jar", options);
        return;
      }
      if (! "JKS".equalsIgnoreCase(storeType)) {
        System.out.println("System truststore type must be JKS.");
        printHelp("java -jar redshift-keytool.jar", options);
        return;
      }
      // The JVM trust store lives under java.home, so writing there usually needs administrator
      // rights, which the access check below reports.
      keystore = System.getProperty("java.home") + "/lib/security/cacerts";
      password = "changeit";
      storeType = "JKS";
    } else {
      if (keystore == null) {
        System.out.println("Missing required options: [-k keystore name or -s Update JVM system keystore]");
        printHelp("java -jar redshift-keytool.jar", options);
        return;
      }
      if (password == null) {
        System.out.println("Missing required options: -p Keystore password");
        printHelp("java -jar redshift-keytool.jar", options);
        return;
      }
    }

    // A missing file is accepted only with -c. An existing file must be both readable and
    // writable, because it is loaded and then overwritten in place.
    File file = new File(keystore);
    if (!file.exists()) {
      if (!create) {
        System.out.println("keystore file does not exist, use -c option to create keystore file.");
        return;
      }
    } else {
      if (!(file.canRead() && file.canWrite())) {
        System.out.println("Access keystore file denied: " + keystore);
        System.out.println("Please run as administrator.");
        return;
      }
    }

    InputStream is = null;
    OutputStream os = null;
    try {
      Collection<? extends Certificate> certificates = loadRedshiftCertificates();
      KeyStore ks = KeyStore.getInstance(storeType);
      Set<String> set;
      if (file.exists()) {
        is = new FileInputStream(keystore);
        // The same password verifies the store on load and protects it again on store, so the file
        // keeps its original password.
        ks.load(is, password.toCharArray());
        is.close();
        is = null;

        set = getTrustedCommonNames(ks);
      } else {
        // Loading from null initialises an empty keystore; without a load call,
        // setCertificateEntry throws KeyStoreException.
        ks.load(null, password.toCharArray());
        set = Collections.emptySet();
      }
      // Duplicates are detected by subject name, not by certificate content. For example, a
      // subject "CN=Example Root, O=Org" yields "Example Root"; if any existing entry has that
      // name it is skipped, otherwise it is stored under the fixed prefix plus that name.
      for (Certificate cert : certificates) {
        X509Certificate x509 = (X509Certificate) cert;
        String name = x509.getSubjectDN().getName();
        name = getCommonName(name);
        if (!set.contains(name)) {
          System.out.println("importing: " + name);
          ks.setCertificateEntry("reshift_" + name, x509);
        }
      }
      // FileOutputStream truncates the file, and the full store, old entries included, is
      // rewritten. On any exception only the stack trace is printed and the success line is not
      // reached.
      os = new FileOutputStream(keystore);
      ks.store(os, password.toCharArray());
      System.out.println("Import redshift trust CAs succeed.");
    } catch (IOException ioe) {
      ioe.printStackTrace();
    } catch (KeyStoreException e) {
      e.printStackTrace();
    } catch (GeneralSecurityException e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          // Ignore
        }
      }
      if (os != null) {
        try {
          os.close();
        } catch (IOException e) {
          // Ignore
        }
      }
    }
  }

  /**
   * Returns the CN value if present, otherwise the OU value, otherwise the whole input. For
   * example, "OU=Root CA, O=Org, C=US" gives "Root CA", and "O=Org" gives "O=Org". LdapName
   * indexes RDNs from right to left, so with several CNs the leftmost one wins, and an unparsable
   * string is returned unchanged.
   */
  private static String getCommonName(String dn) {
    try {
      LdapName ldapDN = new LdapName(dn);

      String cn = null;
      String ou = null;

      for (Rdn rdn : ldapDN.getRdns()) {
        if ("CN".equals(rdn.getType())) {
          cn = rdn.getValue().toString();
        } else if ("OU".equals(rdn.getType())) {
          ou = rdn.getValue().toString();
        }
      }

      if (cn != null) {
        return cn;
      }

      if (ou == null) {
        return dn;
      }
      return ou;
    } catch (InvalidNameException e) {
      return dn;
    }
  }

  /**
   * generateCertificates reads every certificate in the PEM stream; the finally block closes the
   * resource stream whether parsing succeeds or fails.
   */
  private static Collection<? extends Certificate> loadRedshiftCertificates() throws IOException, CertificateException {
    InputStream is = Main.class.getResourceAsStream("/redshift-ca-bundle.pem");
    try {
      CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
      return certificateFactory.generateCertificates(is);
    } finally {
      is.close();
    }
  }

  /**
   * Builds the set of names already present, using getCommonName so the names match those computed
   * for the bundled certificates. Aliases with no certificate are skipped.
   */
  private static Set<String> getTrustedCommonNames(KeyStore keyStore) throws KeyStoreException {
    Set<String> set = new HashSet<String>();

    Enumeration<String> alias = keyStore.aliases();
    while (alias.hasMoreElements()) {
      String name = alias.nextElement();
      X509Certificate cert = (X509Certificate) keyStore.getCertificate(name);
      if (cert == null) {
        continue;
      }
      set.add(getCommonName(cert.getSubjectDN().getName()));
    }
    return set;
  }

  /**
   * The usage text is printed with a one-space indent and wrapped at 120 columns.
   */
  private static void printHelp(String message, Options options) {
    HelpFormatter formatter = new HelpFormatter();
    formatter.setLeftPadding(1);
    formatter.setWidth(120);
    formatter.printHelp(message, options);
  }

  /**
   * Holds the parsed option values; only the getters are read, once, by main.
   */
  private static final class Config {
    private String keystore;
    private String storepass;
    private String storetype;
    private boolean create;
    private boolean useSystemKeystore;

    public Config(CommandLine cmd) {
      this.keystore = cmd.getOptionValue("keystore");
      this.storepass = cmd.getOptionValue("storepass");
      this.storetype = cmd.getOptionValue("storetype");
      this.create = cmd.hasOption("create");
      // The short name "s" is used here while the other lookups use long names; Commons CLI
      // resolves either form.
      this.useSystemKeystore = cmd.hasOption("s");
    }

    public static Options getOptions() {
      Options options = new Options();

      OptionGroup group = new OptionGroup();
      // Making the group required forces exactly one of -k or -s, since an OptionGroup also
      // rejects both together.
      group.setRequired(true);
      group.addOption(Option.builder("k").longOpt("keystore").hasArg(true).desc("keystore name").build());
      group.addOption(Option.builder("s").longOpt("system-keystore").hasArg(false).desc(
          "Update JVM system keystore").build());
      options.addOptionGroup(group);

      options.addOption(Option.builder("p").longOpt("storepass").hasArg(true).argName("storepass").desc(
          "Keystore password").build());
      options.addOption(Option.builder("t").longOpt("storetype").hasArg(true).argName("storetype").desc(
          "Keystore type: JKS | JCEKS | PKCS12, default: JKS").build());
      options.addOption(Option.builder("c").longOpt("create").hasArg(false).desc(
          "Create keystore file if not exists").build());
      return options;
    }

    public static Properties getDefaults() {
      Properties prop = new Properties();
      prop.setProperty("storetype", "JKS");
      return prop;
    }

    public String getKeystore() {
      return keystore;
    }

    public void setKeystore(String keystore) {
      this.keystore = keystore;
    }

    public String getStorepass() {
      return storepass;
    }

    public void setStorepass(String storepass) {
      this.storepass = storepass;
    }

    public String getStoretype() {
      return storetype;
    }

    public void setStoretype(String storetype) {
      this.storetype = storetype;
    }

    public boolean isCreate() {
      return create;
    }

    public void setCreate(boolean create) {
      this.create = create;
    }

    public boolean isUseSystemKeystore() {
      return useSystemKeystore;
    }

    public void setUseSystemKeystore(boolean useSystemKeystore) {
      this.useSystemKeystore = useSystemKeystore;
    }
  }
}
