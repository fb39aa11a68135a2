package com.jaltavik.util.security.algorithms;

import com.jaltavik.util.security.Algorithm;
import com.jaltavik.util.security.AlgorithmFactoryConstants;

/**
 * DES algorithm (FIPS 46-3). Takes an 8 byte key (the parity bits are ignored)
 * or a 7 byte key holding the 56 key bits without parity bits.
 */
public class AlgorithmDES extends Algorithm {

  /**
   * The tables of the standard, bits numbered from 1, the most significant first.
   * The expansion E is done by rotating R, the final permutation is the inverse of IP.
   */
  private static final byte[] _IP = {
    58, 50, 42, 34, 26, 18, 10, 2, 60, 52, 44, 36, 28, 20, 12, 4,
    62, 54, 46, 38, 30, 22, 14, 6, 64, 56, 48, 40, 32, 24, 16, 8,
    57, 49, 41, 33, 25, 17, 9, 1, 59, 51, 43, 35, 27, 19, 11, 3,
    61, 53, 45, 37, 29, 21, 13, 5, 63, 55, 47, 39, 31, 23, 15, 7 };

  private static final byte[] _P = {
    16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23, 26, 5, 18, 31, 10,
    2, 8, 24, 14, 32, 27, 3, 9, 19, 13, 30, 6, 22, 11, 4, 25 };

  private static final byte[] _PC1 = {
    57, 49, 41, 33, 25, 17, 9, 1, 58, 50, 42, 34, 26, 18,
    10, 2, 59, 51, 43, 35, 27, 19, 11, 3, 60, 52, 44, 36,
    63, 55, 47, 39, 31, 23, 15, 7, 62, 54, 46, 38, 30, 22,
    14, 6, 61, 53, 45, 37, 29, 21, 13, 5, 28, 20, 12, 4 };

  private static final byte[] _PC2 = {
    14, 17, 11, 24, 1, 5, 3, 28, 15, 6, 21, 10, 23, 19, 12, 4, 26, 8, 16, 7, 27, 20, 13, 2,
    41, 52, 31, 37, 47, 55, 30, 40, 51, 45, 33, 48, 44, 49, 39, 56, 34, 53, 46, 42, 50, 36, 29, 32 };

  private static final String _SHIFTS = "1122222212222221";

  /**
   * The S-boxes, each row after row, one hex digit an entry
   */
  private static final String[] _S = {
    "E4D12FB83A6C59070F74E2D1A6CB953841E8D62BFC973A50FC8249175B3EA06D",
    "F18E6B34972DC05A3D47F28EC01A69B50E7BA4D158C6932FD8A13F42B67C05E9",
    "A09E63F51DC7B428D709346A285ECBF1D6498F30B12C5AE71AD069874FE3B52C",
    "7DE3069A1285BC4FD8B56F03472C1AE9A690CB7DF13E52843F06A1D8945BC72E",
    "2C417AB6853FD0E9EB2C47D150FA3986421BAD78F9C5630EB8C71E2D6F09A453",
    "C1AF92680D34E75BAF427C9561DE0B389EF528C3704A1DB6432C95FABE17608D",
    "4B2EF08D3C975A61D0B7491AE35C2F8614BDC37EAF6805926BD814A7950FE23C",
    "D2846FB1A93E50C71FD8A374C56B0E927B419CE206ADF35821E74A8DFC90356B" };

  /**
   * Each S-box followed by P, and IP and its inverse a byte at a time
   */
  private static final int[][] _SP = new int[8][64];

  private static final long[][] _IPT = new long[8][256],
                                 _FPT = new long[8][256];

  static {
    byte[] fp = new byte[64];
    for ( int i = 0; i < 64; i++ ) {
      fp[_IP[i] - 1] = (byte)(i + 1);
    }
    for ( int j = 0; j < 8; j++ ) {
      for ( int v = 0; v < 64; v++ ) {
        long s = Character.digit(_S[j].charAt((v >> 4 & 2 | v & 1) * 16 + (v >> 1 & 15)), 16);
        _SP[j][v] = (int)perm(s << (28 - 4 * j), _P, 32);
      }
      for ( int b = 0; b < 256; b++ ) {
        _IPT[j][b] = perm((long)b << (56 - 8 * j), _IP, 64);
        _FPT[j][b] = perm((long)b << (56 - 8 * j), fp, 64);
      }
    }
  }

  /**
   * The 16 round keys, 8 six bit values each
   */
  private int[] _ks = null;

  /**
   * Constructors, used mainly by subclasses
   */
  protected AlgorithmDES ( byte[] key, int mode, int blockSize, String name ) {
    super(key, mode, blockSize, name );
  }

  /**
   * Constructors
   */
  public AlgorithmDES ( byte[] key, int mode ) {
    super(key, mode, 8, "DES" );
  }

  /**
   * Reset method
   */
  public void reset ( byte[] IV ) {
    _ks = null;
    super.reset ( IV );
  }

  /**
   * Takes the bits of x (n bits wide) in the order of table t.
   */
  private static long perm ( long x, byte[] t, int n ) {
    long out = 0;
    for ( int i = 0; i < t.length; i++ ) {
      out = out << 1 | x >>> (n - t[i]) & 1;
    }
    return out;
  }

  private void makeKey ( byte[] key ) throws Exception {
    if ( key.length != 7 && key.length != 8 ) {
      throw new Exception ( "Keylength incorrect, DES requires a 7 or 8 byte key");
    }
    long k = 0;
    for ( int i = 0; i < key.length; i++ ) {
      k = k << 8 | key[i] & 0xFF;
    }
    // 56 bits: spread them over the top 7 bits of 8 bytes
    if ( key.length == 7 ) {
      long s = 0;
      for ( int i = 0; i < 8; i++ ) {
        s = s << 8 | (k >>> (49 - 7 * i) & 0x7F) << 1;
      }
      k = s;
    }
    long cd = perm(k, _PC1, 64);
    int c = (int)(cd >>> 28), d = (int)cd & 0xFFFFFFF;
    _ks = new int[128];
    for ( int i = 0; i < 16; i++ ) {
      int n = _SHIFTS.charAt(i) - '0';
      c = (c << n | c >>> (28 - n)) & 0xFFFFFFF;
      d = (d << n | d >>> (28 - n)) & 0xFFFFFFF;
      long sub = perm((long)c << 28 | d, _PC2, 56);
      for ( int j = 0; j < 8; j++ ) {
        _ks[i * 8 + j] = (int)(sub >>> (42 - 6 * j)) & 63;
      }
    }
  }

  /**
   * Runs the 16 rounds on the first block of data, the round keys in reverse order to decipher.
   */
  private byte[] crypt ( byte[] data, boolean decipher ) throws Exception {
    if ( _ks == null ) {
      makeKey(_key);
    }

    if ( data.length < 8 ) {
      throw new Exception ( "data byte array to short, 8 bytes required");
    }

    long x = 0;
    for ( int i = 0; i < 8; i++ ) {
      x |= _IPT[i][data[i] & 0xFF];
    }
    int l = (int)(x >>> 32), r = (int)x;
    for ( int i = 0; i < 16; i++ ) {
      int k = (decipher ? 15 - i : i) * 8, f = l;
      for ( int j = 0; j < 8; j++ ) {
        f ^= _SP[j][(Integer.rotateLeft(r, 4 * j + 5) ^ _ks[k + j]) & 63];
      }
      l = r;
      r = f;
    }
    // the halves are swapped after the last round
    x = (long)r << 32 | l & 0xFFFFFFFFL;
    long y = 0;
    for ( int i = 0; i < 8; i++ ) {
      y |= _FPT[i][(int)(x >>> (56 - 8 * i)) & 0xFF];
    }
    for ( int i = 0; i < 8; i++ ) {
      data[i] = (byte)(y >>> (56 - 8 * i));
    }
    return data;
  }

  /**
   * Enciphers a block of data
   */
  protected byte[] _encipher ( byte[] data ) throws Exception {
    return crypt(data, false);
  }

  /**
   * Deciphers a block of data
   */
  protected byte[] _decipher ( byte[] data ) throws Exception {
    return crypt(data, true);
  }

  /**
   * return an array of key lengths ( in bits ) that
   * this algorithm supports
   */
  public int[] getKeyLengthsBits() {
    return new int[] { 56, 64 };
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
      byte[] key = { (byte)0x13, (byte)0x34, (byte)0x57, (byte)0x79,
                     (byte)0x9B, (byte)0xBC, (byte)0xDF, (byte)0xF1 };

      byte[] pt = { (byte)0x01, (byte)0x23, (byte)0x45, (byte)0x67,
                    (byte)0x89, (byte)0xAB, (byte)0xCD, (byte)0xEF };

      byte[] ct = { (byte)0x85, (byte)0xE8, (byte)0x13, (byte)0x54,
                    (byte)0x0F, (byte)0x0A, (byte)0xB4, (byte)0x05 };

      byte[] tmpBlock = new byte[8];
      AlgorithmDES des = new AlgorithmDES( key, AlgorithmFactoryConstants.MODE_ECB );

      System.arraycopy( pt, 0, tmpBlock, 0, 8);

      des._encipher(tmpBlock);

      if ( !areEqual ( tmpBlock, ct ) ) {
        throw new Exception ( "Encryption failed!" );
      }

      des._decipher(tmpBlock);

      if ( !areEqual ( tmpBlock, pt ) ) {
        throw new Exception ( "Decryption failed!" );
      }
    }
    else {
      throw new Exception ( "not yet implemented" );
    }
  }

}
