package com.jaltavik.util.security.algorithms;

import com.jaltavik.util.security.Algorithm;
import com.jaltavik.util.security.AlgorithmFactoryConstants;

/**
 * Twofish algorithm, 16 rounds on a 128 bit block with a 128, 192 or 256 bit key
 */
public class AlgorithmTWOFISH extends Algorithm {

  /**
   * The 4 bit t tables t0, t1, t2, t3 of q0 and then of q1, one hex digit an entry
   */
  private static final String _T = "817D6F320B59ECA4" + "ECB81235F4A6709D" + "BA5E6D90C8F32471" + "D7F4126E9B3085CA" +
                                   "28BDF76E31940AC5" + "1E2B4C376DA5F908" + "4C75169A0ED82B3F" + "B951C3DE647F208A";

  /**
   * Which of q0 (0) and q1 (1) the h function takes for byte j, four digits a stage:
   * the stages xoring key words 0, 1, 2, 3, then the last one
   */
  private static final String _QSEL = "00110101110010011010";

  /**
   * The MDS matrix and the RS matrix, row by row
   */
  private static final int[] _MDS = { 0x01, 0xEF, 0x5B, 0x5B, 0x5B, 0xEF, 0xEF, 0x01,
                                      0xEF, 0x5B, 0x01, 0xEF, 0xEF, 0x01, 0xEF, 0x5B };
  private static final int[] _RS = { 0x01, 0xA4, 0x55, 0x87, 0x5A, 0x58, 0xDB, 0x9E,
                                     0xA4, 0x56, 0x82, 0xF3, 0x1E, 0xC6, 0x68, 0xE5,
                                     0x02, 0xA1, 0xFC, 0xC1, 0x47, 0xAE, 0x3D, 0x19,
                                     0xA4, 0x55, 0x87, 0x5A, 0x58, 0xDB, 0x9E, 0x03 };

  /**
   * The permutations q0 and q1, made from their t tables
   */
  private static final int[][] _q = new int[2][256];

  static {
    for ( int n = 0; n < 2; n++ ) {
      for ( int x = 0; x < 256; x++ ) {
        int a = x >> 4, b = x & 15;
        for ( int i = 0; i < 2; i++ ) {
          int c = a ^ b;
          b = a ^ ((b >> 1) | (b << 3)) & 15 ^ (a << 3) & 15;
          a = Character.digit ( _T.charAt ( n*64 + i*32 + c ), 16 );
          b = Character.digit ( _T.charAt ( n*64 + i*32 + 16 + b ), 16 );
        }
        _q[n][x] = b << 4 | a;
      }
    }
  }

  /**
   * The 40 subkeys and the key dependent g tables, 256 entries for each input byte
   */
  private int[] _subKeys;
  private int[] _g;

  /**
   * Constructors
   */
  public AlgorithmTWOFISH ( byte[] key, int mode ) {
    super( key, mode, 16, "Twofish" );
  }

  /**
   * Reset method
   */
  public void reset ( byte[] IV ) {
    _subKeys = null;
    _g = null;
    super.reset ( IV );
  }

  /**
   * Multiplication in GF(2^8) modulo the polynomial poly
   */
  private static int mul ( int a, int b, int poly ) {
    int r = 0;
    for ( ; b != 0; b >>= 1 ) {
      if ( (b & 1) != 0 ) r ^= a;
      a <<= 1;
      if ( a > 255 ) a ^= poly;
    }
    return r;
  }

  /**
   * Byte j of the h function: x through the q permutations and the key words l,
   * times column j of the MDS matrix
   */
  private static int h ( int j, int x, int[] l ) {
    for ( int i = l.length - 1; i >= 0; i-- ) {
      x = _q[_QSEL.charAt ( i*4 + j ) - '0'][x] ^ (l[i] >>> 8*j) & 255;
    }
    x = _q[_QSEL.charAt ( 16 + j ) - '0'][x];
    int z = 0;
    for ( int i = 0; i < 4; i++ ) {
      z |= mul ( _MDS[i*4 + j], x, 0x169 ) << 8*i;
    }
    return z;
  }

  /**
   * The h function of a word with all four bytes x
   */
  private static int h ( int x, int[] l ) {
    return h ( 0, x, l ) ^ h ( 1, x, l ) ^ h ( 2, x, l ) ^ h ( 3, x, l );
  }

  private void makeKey ( byte[] key ) throws Exception {
    if ( key.length != 16 && key.length != 24 && key.length != 32 ) {
      throw new Exception ( "Keylength incorrect, Twofish requires a 16, 24 or 32 byte key" );
    }
    int k = key.length / 8;
    int[] me = new int[k], mo = new int[k], s = new int[k];
    for ( int i = 0; i < k; i++ ) {
      me[i] = word ( key, i*8 );
      mo[i] = word ( key, i*8 + 4 );
      // the S vector from the RS code, in reverse order
      for ( int r = 0; r < 4; r++ ) {
        int v = 0;
        for ( int c = 0; c < 8; c++ ) {
          v ^= mul ( _RS[r*8 + c], key[i*8 + c] & 255, 0x14D );
        }
        s[k - 1 - i] |= v << 8*r;
      }
    }
    int[] subKeys = new int[40];
    for ( int i = 0; i < 20; i++ ) {
      int a = h ( 2*i, me ), b = Integer.rotateLeft ( h ( 2*i + 1, mo ), 8 );
      subKeys[2*i] = a + b;
      subKeys[2*i + 1] = Integer.rotateLeft ( a + 2*b, 9 );
    }
    _g = new int[1024];
    for ( int i = 0; i < 1024; i++ ) {
      _g[i] = h ( i >> 8, i & 255, s );
    }
    _subKeys = subKeys;
  }

  /**
   * The little-endian word at data[off]
   */
  private static int word ( byte[] data, int off ) {
    return (data[off] & 0xFF) | (data[off + 1] & 0xFF) << 8 | (data[off + 2] & 0xFF) << 16 | data[off + 3] << 24;
  }

  /**
   * The g function, from the key dependent tables
   */
  private int g ( int x ) {
    return _g[x & 255] ^ _g[256 | (x >>> 8) & 255] ^ _g[512 | (x >>> 16) & 255] ^ _g[768 | x >>> 24];
  }

  /**
   * Enciphers or deciphers the first block of data in place
   */
  private byte[] crypt ( byte[] data, boolean encipher ) throws Exception {
    if ( _subKeys == null ) {
      makeKey(_key);
    }

    if ( data.length < 16 ) {
      throw new Exception ( "data byte array to short, 16 bytes required" );
    }

    int[] k = _subKeys;
    int[] r = new int[4];
    for ( int i = 0; i < 4; i++ ) {
      // input whitening, or the output whitening undone with the last swap
      r[encipher ? i : (i + 2) & 3] = word ( data, i*4 ) ^ k[encipher ? i : i + 4];
    }
    int r0 = r[0], r1 = r[1], r2 = r[2], r3 = r[3], t0, t1;
    if ( encipher ) {
      for ( int i = 8; i < 40; i += 4 ) {
        t0 = g ( r0 );
        t1 = g ( Integer.rotateLeft ( r1, 8 ) );
        r2 = Integer.rotateRight ( r2 ^ (t0 + t1 + k[i]), 1 );
        r3 = Integer.rotateLeft ( r3, 1 ) ^ (t0 + 2*t1 + k[i + 1]);
        t0 = g ( r2 );
        t1 = g ( Integer.rotateLeft ( r3, 8 ) );
        r0 = Integer.rotateRight ( r0 ^ (t0 + t1 + k[i + 2]), 1 );
        r1 = Integer.rotateLeft ( r1, 1 ) ^ (t0 + 2*t1 + k[i + 3]);
      }
    }
    else {
      for ( int i = 36; i >= 8; i -= 4 ) {
        t0 = g ( r2 );
        t1 = g ( Integer.rotateLeft ( r3, 8 ) );
        r0 = Integer.rotateLeft ( r0, 1 ) ^ (t0 + t1 + k[i + 2]);
        r1 = Integer.rotateRight ( r1 ^ (t0 + 2*t1 + k[i + 3]), 1 );
        t0 = g ( r0 );
        t1 = g ( Integer.rotateLeft ( r1, 8 ) );
        r2 = Integer.rotateLeft ( r2, 1 ) ^ (t0 + t1 + k[i]);
        r3 = Integer.rotateRight ( r3 ^ (t0 + 2*t1 + k[i + 1]), 1 );
      }
    }
    r[0] = r0; r[1] = r1; r[2] = r2; r[3] = r3;
    for ( int i = 0; i < 4; i++ ) {
      int w = r[encipher ? (i + 2) & 3 : i] ^ k[encipher ? i + 4 : i];
      for ( int b = 0; b < 4; b++ ) {
        data[i*4 + b] = (byte)(w >> 8*b);
      }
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
   * return an array of key lengths ( in bits ) that
   * this algorithm supports
   */
  public int[] getKeyLengthsBits() {
    return new int[] { 128, 192, 256 };
  }

  /**
   * return an array with the block sizes ( in bits ) that
   * this algorithm supports
   */
  public int[] getBlockSizesBits() {
    return new int[] { 128 };
  }

  /**
   * test encryption and decryption
   */
  public void test() throws Exception {
    if ( _mode == AlgorithmFactoryConstants.MODE_ECB ) {
      byte[] key = new byte[16];
      byte[] pt = new byte[16];
      byte[] ct = { (byte)0x9F, (byte)0x58, (byte)0x9F, (byte)0x5C, (byte)0xF6, (byte)0x12, (byte)0x2C, (byte)0x32,
                    (byte)0xB6, (byte)0xBF, (byte)0xEC, (byte)0x2F, (byte)0x2A, (byte)0xE8, (byte)0xC3, (byte)0x5A };

      byte[] tmpBlock = new byte[16];
      AlgorithmTWOFISH twofish = new AlgorithmTWOFISH ( key, AlgorithmFactoryConstants.MODE_ECB );

      twofish._encipher(tmpBlock);

      if ( !areEqual ( tmpBlock, ct ) ) {
        throw new Exception ( "Encryption failed!" );
      }

      twofish._decipher(tmpBlock);

      if ( !areEqual ( tmpBlock, pt ) ) {
        throw new Exception ( "Decryption failed!" );
      }
    }
    else {
      throw new Exception ( "not yet implemented" );
    }
  }

}
