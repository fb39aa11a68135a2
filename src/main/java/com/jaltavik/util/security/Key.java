package com.jaltavik.util.security;

/**
 * This class holds generate and parsing of keys for the Algorithm classes.
 */
public class Key {
  /**
   * Generate a key from the specified password and the specified key size.
   * Not yet implemented; always throws.
   */
  public static byte[] generateKey ( String passwd, int keyLength ) throws Exception {
    throw new Exception ( "Key.generateKey, not yet implemented");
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
      retArray[i] = (byte) (rndInt >> (i*4)%4 );
    }
    return retArray;
  }
}
