package com.jaltavik.util.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * This class holds generate and parsing of keys for the Algorithm classes.
 */
public class Key {
  /**
   * Generate a key from the specified password and the specified key size.
   * The key is the SHA-256 digest of the password, and while more bytes are
   * needed the digest of the digest before it, cut to keyLength bytes.
   */
  public static byte[] generateKey ( String passwd, int keyLength ) throws Exception {
    MessageDigest md = MessageDigest.getInstance ( "SHA-256" );
    byte[] retArray = new byte[keyLength];
    byte[] digest = md.digest ( passwd.getBytes ( StandardCharsets.UTF_8 ) );

    for ( int i = 0; i < keyLength; i += digest.length ) {
      if ( i > 0 ) {
        digest = md.digest ( digest );
      }
      System.arraycopy ( digest, 0, retArray, i, Math.min ( digest.length, keyLength - i ) );
    }
    return retArray;
  }
  /**
   * Generate a key that has low random bits: a new random int is drawn
   * only every 4 bytes. This is of course for testing purposes.
   */
  public static byte[] generateLowRandomKey ( int keyBytes ) {
    byte[] retArray = new byte[keyBytes];
    int rndInt = 0;

    for ( int i = 0; i < keyBytes; i++ ) {
      if ( i%4 == 0 ){
        rndInt = (int)(Math.random()*Integer.MAX_VALUE);
      }
      retArray[i] = (byte) (rndInt >> (i%4)*8 );
    }
    return retArray;
  }
}
