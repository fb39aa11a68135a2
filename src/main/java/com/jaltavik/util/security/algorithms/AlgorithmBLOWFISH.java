package com.jaltavik.util.security.algorithms;

import java.math.BigInteger;

import com.jaltavik.util.security.Algorithm;
import com.jaltavik.util.security.AlgorithmFactoryConstants;

/**
 * Blowfish algorithm
 */
public class AlgorithmBLOWFISH extends Algorithm {

  /**
   * The initial P-array (18 words) followed by the four S-boxes (4 x 256 words):
   * the hexadecimal fraction digits of pi, pi = 16 atan(1/5) - 4 atan(1/239)
   */
  private static final int[] _PI = new int[1042];

  static {
    int bits = 1042 * 32 + 64;
    BigInteger pi = atan ( 5, bits ).shiftLeft ( 4 ).subtract ( atan ( 239, bits ).shiftLeft ( 2 ) );
    for ( int i = 0; i < 1042; i++ ) {
      _PI[i] = pi.shiftRight ( bits - 32 * (i + 1) ).intValue();
    }
  }

  /**
   * The key schedule: P-array at 0, S-boxes at 18, 274, 530 and 786
   */
  private int[] _ks = null;

  /**
   * Constructors
   */
  public AlgorithmBLOWFISH ( byte[] key, int mode ) {
    super( key, mode, 8, "Blowfish" );
  }

  /**
   * Reset method
   */
  public void reset ( byte[] IV ) {
    _ks = null;
    super.reset ( IV );
  }

  /**
   * atan(1/x) as a fixed point number with the given fraction bits
   */
  private static BigInteger atan ( int x, int bits ) {
    BigInteger t = BigInteger.ONE.shiftLeft ( bits ).divide ( BigInteger.valueOf ( x ) ),
               s = t, xx = BigInteger.valueOf ( x * x );
    for ( int k = 3; t.signum() != 0; k += 2 ) {
      t = t.divide ( xx ).negate();
      s = s.add ( t.divide ( BigInteger.valueOf ( k ) ) );
    }
    return s;
  }

  private void makeKey ( byte[] key ) throws Exception {
    if ( key.length < 4 || key.length > 56 ) {
      throw new Exception ( "Keylength incorrect, Blowfish requires a 4 to 56 byte key" );
    }
    _ks = _PI.clone();
    for ( int i = 0; i < 72; i++ ) {
      _ks[i / 4] ^= (key[i % key.length] & 0xFF) << (24 - i % 4 * 8);
    }
    long b = 0;
    for ( int i = 0; i < 1042; i += 2 ) {
      b = crypt ( b, true );
      _ks[i] = (int)(b >>> 32);
      _ks[i + 1] = (int)b;
    }
  }

  private int f ( int x ) {
    int[] k = _ks;
    return ((k[18 + (x >>> 24)] + k[274 + (x >>> 16 & 0xFF)]) ^ k[530 + (x >>> 8 & 0xFF)]) + k[786 + (x & 0xFF)];
  }

  /**
   * The 16 rounds on a block held in a long, left half in the high word
   */
  private long crypt ( long block, boolean enc ) {
    int[] k = _ks;
    int l = (int)(block >>> 32), r = (int)block;
    for ( int i = 0; i < 16; i += 2 ) {
      l ^= k[enc ? i : 17 - i];
      r ^= f ( l ) ^ k[enc ? i + 1 : 16 - i];
      l ^= f ( r );
    }
    return ((long)(r ^ k[enc ? 17 : 0]) << 32) | ((l ^ k[enc ? 16 : 1]) & 0xFFFFFFFFL);
  }

  private byte[] crypt ( byte[] data, boolean enc ) throws Exception {
    if ( _ks == null ) {
      makeKey ( _key );
    }
    if ( data.length < 8 ) {
      throw new Exception ( "data byte array to short, 8 bytes required" );
    }
    long b = 0;
    for ( int i = 0; i < 8; i++ ) {
      b = b << 8 | (data[i] & 0xFF);
    }
    b = crypt ( b, enc );
    for ( int i = 7; i >= 0; i--, b >>>= 8 ) {
      data[i] = (byte)b;
    }
    return data;
  }

  /**
   *  Enciphers a block of data
   */
  protected byte[] _encipher ( byte[] data ) throws Exception {
    return crypt ( data, true );
  }

  /**
   *  Deciphers a block of data
   */
  protected byte[] _decipher ( byte[] data ) throws Exception {
    return crypt ( data, false );
  }

  /**
   * return the key lengths ( in bits ) that this algorithm supports:
   * every whole byte length from 32 to 448
   */
  public int[] getKeyLengthsBits() {
    return new int[] { 32, -1, 448 };
  }

  /**
   * return an array with the block sizes ( in bits ) that
   * this algorithm supports
   */
  public int[] getBlockSizesBits() {
    return new int[] { 64 };
  }

  /**
   * test encryption and decryption
   */
  public void test() throws Exception {
    if ( _mode == AlgorithmFactoryConstants.MODE_ECB ) {
      byte[] key = { (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
                     (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00 };

      byte[] pt = { (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
                    (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00 };

      byte[] ct = { (byte)0x4E, (byte)0xF9, (byte)0x97, (byte)0x45,
                    (byte)0x61, (byte)0x98, (byte)0xDD, (byte)0x78 };

      byte[] tmpBlock = new byte[8];
      System.arraycopy( pt, 0, tmpBlock, 0, 8 );

      AlgorithmBLOWFISH bf = new AlgorithmBLOWFISH ( key, AlgorithmFactoryConstants.MODE_ECB );

      bf._encipher(tmpBlock);

      if ( !areEqual ( tmpBlock, ct ) ) {
        throw new Exception ( "Encryption failed!" );
      }

      bf._decipher(tmpBlock);

      if ( !areEqual ( tmpBlock, pt ) ) {
        throw new Exception ( "Decryption failed!" );
      }
    }
    else {
      throw new Exception ( "not yet implemented" );
    }
  }

}
