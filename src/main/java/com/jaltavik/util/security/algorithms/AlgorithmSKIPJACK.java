package com.jaltavik.util.security.algorithms;

import com.jaltavik.util.security.Algorithm;
import com.jaltavik.util.security.AlgorithmFactoryConstants;
import java.util.HexFormat;

/**
 * Skipjack algorithm, as the NSA specification (v2.0, 1998) gives it
 */
public class AlgorithmSKIPJACK extends Algorithm {
  /**
   * The F-table of the specification
   */
  private static final byte[] _F = HexFormat.of().parseHex(
    "a3d70983f848f6f4b321157899b1aff9e72d4d8ace4cca2e5295d91e4e384428" +
    "0adf02a017f1606812b77ac3e9fa3d5396846bbaf2639a197caee5f5f7166aa2" +
    "39b67b0fc193811beeb41aead0912fb855b9da853f41bfe05a58805f660bd890" +
    "35d5c0a733066569450094566d989b7697fcb2c2b0fedb20e1ebd6e4dd474a1d" +
    "42ed9e6e493ccd4327d207d4dec7671889cb301f8dc68faac874dcc95d5c31a4" +
    "7088612c9f0d2b8750825464267d0340344b1c73d1c4fd3bccfb7fabe63e5ba5" +
    "ad04239c145122f02979717eff8c0ee20cefbc72756f37a1ecd38e628b8610e8" +
    "087711be924f24c532369dcff3a6bbac5e6ca9135725b5e3bda83a0105592a46");

  /**
   * The key bytes used in each of the 32 steps, 4 a step
   */
  private int[] _cv = null;

  /**
   * Constructors
   */
  public AlgorithmSKIPJACK ( byte[] key, int mode ) {
    super(key, mode, 8, "Skipjack");
  }

  /**
   * Reset method
   */
  public void reset ( byte[] IV ) {
    _cv = null;
    super.reset ( IV );
  }

  private void makeKey ( byte[] key ) throws Exception {
    if ( key.length != 10 ) {
      throw new Exception ( "Keylength incorrect, " + getName() + " requires a 10 byte key");
    }
    _cv = new int[128];
    for ( int i = 0; i < 128; i++ ) {
      _cv[i] = key[i % 10] & 0xFF;
    }
  }

  /**
   * The G permutation of step k, or its inverse
   */
  private int g ( int k, int w, boolean inverse ) {
    int a = w >> 8, b = w & 0xFF;
    k *= 4;
    if ( inverse ) {
      for ( int i = 3; i > 0; i -= 2 ) {
        b ^= _F[a ^ _cv[k + i]] & 0xFF;
        a ^= _F[b ^ _cv[k + i - 1]] & 0xFF;
      }
    }
    else {
      for ( int i = 0; i < 4; i += 2 ) {
        a ^= _F[b ^ _cv[k + i]] & 0xFF;
        b ^= _F[a ^ _cv[k + i + 1]] & 0xFF;
      }
    }
    return (a << 8) | b;
  }

  /**
   *  Enciphers or deciphers the first block of data in place: rule A (or its
   *  inverse) in the steps 1-8 and 17-24, rule B in the others.
   */
  private byte[] crypt ( byte[] data, boolean decipher ) throws Exception {

    if ( _cv == null ) {
      makeKey(_key);
    }

    if ( data.length < 8 ) {
      throw new Exception ( "data byte array to short, 8 bytes required");
    }

    int w1 = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF),
        w2 = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF),
        w3 = ((data[4] & 0xFF) << 8) | (data[5] & 0xFF),
        w4 = ((data[6] & 0xFF) << 8) | (data[7] & 0xFF);

    for ( int i = 0; i < 32; i++ ) {
      int k = decipher ? 31 - i : i, c = k + 1, t;
      boolean a = (k & 8) == 0;
      if ( decipher ) {
        t = a ? w1 ^ w2 ^ c : w1;
        w1 = g(k, w2, true);
        w2 = a ? w3 : w1 ^ w3 ^ c;
        w3 = w4;
        w4 = t;
      }
      else {
        t = g(k, w1, false);
        int u = a ? w2 : w1 ^ w2 ^ c;
        w1 = a ? t ^ w4 ^ c : w4;
        w2 = t;
        w4 = w3;
        w3 = u;
      }
    }

    data[0] = (byte)(w1 >> 8); data[1] = (byte)w1;
    data[2] = (byte)(w2 >> 8); data[3] = (byte)w2;
    data[4] = (byte)(w3 >> 8); data[5] = (byte)w3;
    data[6] = (byte)(w4 >> 8); data[7] = (byte)w4;

    return data;
  }

  /**
   *  Enciphers a block of data
   */
  protected byte[] _encipher ( byte[] data ) throws Exception {
    return crypt(data, false);
  }

  /**
   *  Deciphers a block of data
   */
  protected byte[] _decipher ( byte[] data ) throws Exception {
    return crypt(data, true);
  }

  /**
   * return an array of key lengths ( in bits ) that
   * this algorithm supports
   */
  public int[] getKeyLengthsBits() {
    return new int[] { 80 };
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
  public void test () throws Exception {
    if ( _mode == AlgorithmFactoryConstants.MODE_ECB ) {
      byte[] key = { (byte)0x00, (byte)0x99, (byte)0x88, (byte)0x77, (byte)0x66,
                     (byte)0x55, (byte)0x44, (byte)0x33, (byte)0x22, (byte)0x11 };

      byte[] pt = { (byte)0x33, (byte)0x22, (byte)0x11, (byte)0x00,
                    (byte)0xDD, (byte)0xCC, (byte)0xBB, (byte)0xAA };

      byte[] ct = { (byte)0x25, (byte)0x87, (byte)0xCA, (byte)0xE2,
                    (byte)0x7A, (byte)0x12, (byte)0xD3, (byte)0x00 };

      byte[] tmpBlock = new byte[8];
      AlgorithmSKIPJACK skipjack = new AlgorithmSKIPJACK ( key, AlgorithmFactoryConstants.MODE_ECB );

      System.arraycopy( pt, 0, tmpBlock, 0, 8);

      skipjack._encipher(tmpBlock);

      if ( !areEqual ( tmpBlock, ct ) ) {
        throw new Exception ( "Encryption failed!" );
      }

      skipjack._decipher(tmpBlock);

      if ( !areEqual ( tmpBlock, pt ) ) {
        throw new Exception ( "Decryption failed!" );
      }
    }
    else {
      throw new Exception ( "not yet implemented" );
    }
  }

}
