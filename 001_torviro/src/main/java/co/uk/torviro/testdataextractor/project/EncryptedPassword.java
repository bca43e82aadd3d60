package co.uk.torviro.testdataextractor.project;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of passwords kept in connection details and the project file. AES/GCM with
 * a key held in this class; each encryption uses a fresh random IV, stored in front of the cipher
 * text, and the whole is Base64 encoded. Null and "" are passed through unchanged.
 */
public class EncryptedPassword {

  private static final String TRANSFORMATION = "AES/GCM/NoPadding";
  private static final int    IV_LENGTH = 12;
  private static final int    TAG_BITS = 128;
  private static final byte[] KEY = {
    (byte) 0x5a, (byte) 0x13, (byte) 0xc7, (byte) 0x8e, (byte) 0x21, (byte) 0x9b, (byte) 0x44, (byte) 0xf0,
    (byte) 0x6d, (byte) 0x02, (byte) 0xb8, (byte) 0x3f, (byte) 0xe5, (byte) 0x71, (byte) 0x1c, (byte) 0xa9
  };
  private static final SecureRandom RANDOM = new SecureRandom();

  private EncryptedPassword() {
  }

  public static String encrypt(String plainText) throws Exception {
    if (plainText == null || plainText.isEmpty()) {
      return plainText;
    }
    byte[] iv = new byte[IV_LENGTH];
    RANDOM.nextBytes(iv);
    Cipher cipher = Cipher.getInstance(TRANSFORMATION);
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new GCMParameterSpec(TAG_BITS, iv));
    byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
    byte[] out = new byte[iv.length + encrypted.length];
    System.arraycopy(iv, 0, out, 0, iv.length);
    System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
    return Base64.getEncoder().encodeToString(out);
  }

  public static String decrypt(String encryptedText) throws Exception {
    if (encryptedText == null || encryptedText.isEmpty()) {
      return encryptedText;
    }
    byte[] in = Base64.getDecoder().decode(encryptedText);
    Cipher cipher = Cipher.getInstance(TRANSFORMATION);
    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
    byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
    return new String(plain, StandardCharsets.UTF_8);
  }
}
