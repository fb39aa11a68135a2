package com.jaltavik.util.security.algorithms;

import com.jaltavik.util.security.Algorithm;
import com.jaltavik.util.security.AlgorithmFactoryConstants;

/**
 * RC2 algorithm (RFC 2268), the effective key bits are 8 times the key bytes
 */
public class AlgorithmRC2 extends Algorithm {
  /**
   * PITABLE of RFC 2268, a permutation of 0..255 from the digits of pi
   */
  private static final int[] _PITABLE = new int[256];

  static {
    String s = "d978f9c419ddb5ed28e9fd794aa0d89dc67e37832b76538e624c6488448bfba2" +
               "179a59f587b34f1361456d8d09817d32bd8f40eb86b77b0bf09521225c6b4e82" +
               "54d66593ce60b21c7356c014a78cf1dc1275ca1f3bbee4d1423dd430a33cb626" +
               "6fbf0eda4669075727f21d9bbc944303f811c7f690ef3ee706c3d52fc8661ed7" +
               "08e8eade8052eef784aa72ac354d6a2a961ad2715a1549744b9fd05e0418a4ec" +
               "c2e0416e0f51cbcc2491af50a1f47039997c3a8523b8b47afc02365b25559731" +
               "2d5dfa98e38a92ae05df2910676cbac9d300e6cfe19ea82c6316013f58e289a9" +
               "0d38341bab33ffb0bb480c5fb9b1cd2ec5f3db47e5a59c770aa62068fe7fc1ad";
    for ( int i = 0; i < 256; i++ ) {
      _PITABLE[i] = Integer.parseInt ( s.substring ( 2*i, 2*i+2 ), 16 );
    }
  }

  /**
   * The 64 16-bit words of the expanded key
   */
  private int[] _keyWords;

  /**
   * Constructors
   */
  public AlgorithmRC2 ( byte[] key, int mode ) {
    super( key, mode, 8, "RC2" );
  }

  /**
   * Reset method
   */
  public void reset ( byte[] IV ) {
    _keyWords = null;
    super.reset ( IV );
  }

  /**
   * Expands the key, with T1 = 8 * T effective key bits, thus T8 = T and TM = 0xFF
   */
  private void makeKey ( byte[] key ) throws Exception {
    if ( key.length < 1 || key.length > 128 ) {
      throw new Exception ( "Keylength incorrect, " + getName() + " requires a 1 to 128 byte key" );
    }
    int t = key.length;
    int[] l = new int[128];
    for ( int i = 0; i < 128; i++ ) {
      l[i] = i < t ? key[i] & 0xFF : _PITABLE[(l[i-1] + l[i-t]) & 0xFF];
    }
    l[128-t] = _PITABLE[l[128-t]];
    for ( int i = 127-t; i >= 0; i-- ) {
      l[i] = _PITABLE[l[i+1] ^ l[i+t]];
    }
    _keyWords = new int[64];
    for ( int i = 0; i < 64; i++ ) {
      _keyWords[i] = l[2*i] | (l[2*i+1] << 8);
    }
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
   *  Enciphers (16 mixing rounds, a mashing round after the 5th and the 11th)
   *  or deciphers (the reverse) the first block of data in place
   */
  private byte[] crypt ( byte[] data, boolean encipher ) throws Exception {
    if ( _keyWords == null ) {
      makeKey(_key);
    }
    if ( data.length < 8 ) {
      throw new Exception ( "data byte array to short, 8 bytes required" );
    }
    int[] k = _keyWords;
    int r0 = (data[0] & 0xFF) | (data[1] & 0xFF) << 8, r1 = (data[2] & 0xFF) | (data[3] & 0xFF) << 8,
        r2 = (data[4] & 0xFF) | (data[5] & 0xFF) << 8, r3 = (data[6] & 0xFF) | (data[7] & 0xFF) << 8;
    if ( encipher ) {
      for ( int i = 0, j = 0; i < 16; i++ ) {
        r0 = (r0 + k[j++] + (r3 & r2) + (~r3 & r1)) & 0xFFFF;
        r0 = (r0 << 1 | r0 >> 15) & 0xFFFF;
        r1 = (r1 + k[j++] + (r0 & r3) + (~r0 & r2)) & 0xFFFF;
        r1 = (r1 << 2 | r1 >> 14) & 0xFFFF;
        r2 = (r2 + k[j++] + (r1 & r0) + (~r1 & r3)) & 0xFFFF;
        r2 = (r2 << 3 | r2 >> 13) & 0xFFFF;
        r3 = (r3 + k[j++] + (r2 & r1) + (~r2 & r0)) & 0xFFFF;
        r3 = (r3 << 5 | r3 >> 11) & 0xFFFF;
        if ( i == 4 || i == 10 ) {
          r0 = (r0 + k[r3 & 63]) & 0xFFFF;
          r1 = (r1 + k[r0 & 63]) & 0xFFFF;
          r2 = (r2 + k[r1 & 63]) & 0xFFFF;
          r3 = (r3 + k[r2 & 63]) & 0xFFFF;
        }
      }
    }
    else {
      for ( int i = 15, j = 63; i >= 0; i-- ) {
        r3 = ((r3 >> 5 | r3 << 11) - k[j--] - (r2 & r1) - (~r2 & r0)) & 0xFFFF;
        r2 = ((r2 >> 3 | r2 << 13) - k[j--] - (r1 & r0) - (~r1 & r3)) & 0xFFFF;
        r1 = ((r1 >> 2 | r1 << 14) - k[j--] - (r0 & r3) - (~r0 & r2)) & 0xFFFF;
        r0 = ((r0 >> 1 | r0 << 15) - k[j--] - (r3 & r2) - (~r3 & r1)) & 0xFFFF;
        if ( i == 11 || i == 5 ) {
          r3 = (r3 - k[r2 & 63]) & 0xFFFF;
          r2 = (r2 - k[r1 & 63]) & 0xFFFF;
          r1 = (r1 - k[r0 & 63]) & 0xFFFF;
          r0 = (r0 - k[r3 & 63]) & 0xFFFF;
        }
      }
    }
    data[0] = (byte)r0; data[1] = (byte)(r0 >> 8);
    data[2] = (byte)r1; data[3] = (byte)(r1 >> 8);
    data[4] = (byte)r2; data[5] = (byte)(r2 >> 8);
    data[6] = (byte)r3; data[7] = (byte)(r3 >> 8);
    return data;
  }

  /**
   * return an array of key lengths ( in bits ) that
   * this algorithm supports, every whole byte from 8 to 1024
   */
  public int[] getKeyLengthsBits() {
    return new int[] { 8, -1, 1024 };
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
      byte[] key = { (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF };
      byte[] pt = { (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF };
      byte[] ct = { (byte)0x27, (byte)0x8B, (byte)0x27, (byte)0xE4, (byte)0x2E, (byte)0x2F, (byte)0x0D, (byte)0x49 };

      byte[] tmpBlock = new byte[8];
      AlgorithmRC2 rc2 = new AlgorithmRC2 ( key, AlgorithmFactoryConstants.MODE_ECB );

      System.arraycopy( pt, 0, tmpBlock, 0, 8 );

      rc2._encipher(tmpBlock);

      if ( !areEqual ( tmpBlock, ct ) ) {
        throw new Exception ( "Encryption failed!" );
      }

      rc2._decipher(tmpBlock);

      if ( !areEqual ( tmpBlock, pt ) ) {
        throw new Exception ( "Decryption failed!" );
      }
    }
    else {
      throw new Exception ( "not yet implemented" );
    }
  }

}
