package com.jaltavik.util.security.algorithms;

import com.jaltavik.util.security.Algorithm;
import com.jaltavik.util.security.AlgorithmFactoryConstants;

/**
 * Rijndael algorithm, with 16, 24 or 32 byte keys and blocks
 */
public class AlgorithmRIJNDAEL extends Algorithm {

  /**
   * The S-box, its inverse, and the round tables made from them:
   * MixColumns of the S-box, InvMixColumns of the inverse S-box
   */
  private static final byte[] _S = new byte[256], _Si = new byte[256];
  private static final int[] _T = new int[256], _Ti = new int[256];

  /**
   * The round keys for enciphering and deciphering
   */
  private int[] _encKey, _decKey;

  static {
    for ( int i = 0; i < 256; i++ ) {
      // the inverse in GF(2^8) is i^254, 0 for 0
      int b = 1;
      for ( int k = 0; k < 254; k++ ) {
        b = mul(b, i);
      }
      // the affine map
      b ^= (b << 1) ^ (b << 2) ^ (b << 3) ^ (b << 4);
      b = (b ^ (b >> 8) ^ 0x63) & 0xFF;
      _S[i] = (byte)b;
      _Si[b] = (byte)i;
    }
    for ( int i = 0; i < 256; i++ ) {
      int s = _S[i] & 0xFF, t = _Si[i] & 0xFF;
      _T[i] = mul(2, s) << 24 | s << 16 | s << 8 | mul(3, s);
      _Ti[i] = mul(14, t) << 24 | mul(9, t) << 16 | mul(13, t) << 8 | mul(11, t);
    }
  }

  /**
   * Constructors
   */
  public AlgorithmRIJNDAEL ( byte[] key, int mode ) {
    super(key, mode, 16, "Rijndael");
  }

  /**
   * Reset method, the round keys depend on key and block size
   */
  public void reset ( byte[] IV ) {
    _encKey = null;
    _decKey = null;
    super.reset ( IV );
  }

  /**
   * Multiplies in GF(2^8)
   */
  private static int mul ( int a, int b ) {
    int r = 0;
    for ( ; b != 0; b >>= 1, a = (a << 1) ^ ((a >> 7) * 0x11B) ) {
      if ( (b & 1) != 0 ) r ^= a;
    }
    return r;
  }

  /**
   * The S-box on each byte of a word
   */
  private static int sub ( int w ) {
    return (_S[w >>> 24] & 0xFF) << 24 | (_S[w >>> 16 & 0xFF] & 0xFF) << 16 |
           (_S[w >>> 8 & 0xFF] & 0xFF) << 8 | (_S[w & 0xFF] & 0xFF);
  }

  private void makeKey ( byte[] key ) throws Exception {
    if ( key.length != 16 && key.length != 24 && key.length != 32 ) {
      throw new Exception ( "Keylength incorrect, Rijndael requires a 16, 24 or 32 byte key");
    }
    int nk = key.length / 4, nb = _blockSize / 4, rounds = Math.max(nk, nb) + 6,
        n = (rounds + 1) * nb;
    int[] w = new int[n];
    for ( int i = 0, rcon = 1; i < n; i++ ) {
      if ( i < nk ) {
        w[i] = (key[4*i] & 0xFF) << 24 | (key[4*i+1] & 0xFF) << 16 |
               (key[4*i+2] & 0xFF) << 8 | (key[4*i+3] & 0xFF);
        continue;
      }
      int t = w[i-1];
      if ( i % nk == 0 ) {
        t = sub(Integer.rotateLeft(t, 8)) ^ rcon << 24;
        rcon = mul(2, rcon);
      }
      else if ( nk > 6 && i % nk == 4 ) {
        t = sub(t);
      }
      w[i] = w[i-nk] ^ t;
    }
    // the equivalent inverse cipher: round keys backwards, InvMixColumns on the inner ones
    _decKey = new int[n];
    for ( int r = 0; r <= rounds; r++ ) {
      for ( int c = 0; c < nb; c++ ) {
        int t = w[(rounds - r) * nb + c];
        if ( r > 0 && r < rounds ) {
          t = _Ti[_S[t >>> 24] & 0xFF] ^ Integer.rotateRight(_Ti[_S[t >>> 16 & 0xFF] & 0xFF], 8) ^
              Integer.rotateRight(_Ti[_S[t >>> 8 & 0xFF] & 0xFF], 16) ^
              Integer.rotateRight(_Ti[_S[t & 0xFF] & 0xFF], 24);
        }
        _decKey[r * nb + c] = t;
      }
    }
    _encKey = w;
  }

  /**
   * One block through the rounds with the round keys k, round table t and S-box s;
   * the rows shift left by 1, 2, 3 (1, 3, 4 for 8 words) enciphering, right deciphering
   */
  private byte[] crypt ( byte[] data, int[] k, int[] t, byte[] s, boolean enc ) throws Exception {
    if ( data.length < _blockSize ) {
      throw new Exception ( "data byte array to short, " + _blockSize + " bytes required");
    }
    int nb = _blockSize / 4, rounds = k.length / nb - 1,
        c1 = enc ? 1 : nb - 1, c2 = enc ? (nb == 8 ? 3 : 2) : nb - (nb == 8 ? 3 : 2),
        c3 = enc ? (nb == 8 ? 4 : 3) : nb - (nb == 8 ? 4 : 3);
    int[] a = new int[nb], b = new int[nb], tmp;
    for ( int c = 0; c < nb; c++ ) {
      a[c] = ((data[4*c] & 0xFF) << 24 | (data[4*c+1] & 0xFF) << 16 |
              (data[4*c+2] & 0xFF) << 8 | (data[4*c+3] & 0xFF)) ^ k[c];
    }
    for ( int r = 1; r <= rounds; r++ ) {
      for ( int c = 0; c < nb; c++ ) {
        int w = a[c] >>> 24, x = a[(c + c1) % nb] >>> 16 & 0xFF,
            y = a[(c + c2) % nb] >>> 8 & 0xFF, z = a[(c + c3) % nb] & 0xFF;
        b[c] = k[r * nb + c] ^ (r < rounds
          ? t[w] ^ Integer.rotateRight(t[x], 8) ^ Integer.rotateRight(t[y], 16) ^ Integer.rotateRight(t[z], 24)
          : (s[w] & 0xFF) << 24 | (s[x] & 0xFF) << 16 | (s[y] & 0xFF) << 8 | (s[z] & 0xFF));
      }
      tmp = a; a = b; b = tmp;
    }
    for ( int c = 0; c < nb; c++ ) {
      data[4*c] = (byte)(a[c] >> 24);
      data[4*c+1] = (byte)(a[c] >> 16);
      data[4*c+2] = (byte)(a[c] >> 8);
      data[4*c+3] = (byte)a[c];
    }
    return data;
  }

  /**
   *  Enciphers a block of data
   */
  protected byte[] _encipher ( byte[] data ) throws Exception {
    if ( _encKey == null ) {
      makeKey(_key);
    }
    return crypt(data, _encKey, _T, _S, true);
  }

  /**
   *  Deciphers a block of data
   */
  protected byte[] _decipher ( byte[] data ) throws Exception {
    if ( _decKey == null ) {
      makeKey(_key);
    }
    return crypt(data, _decKey, _Ti, _Si, false);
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
    return new int[] { 128, 192, 256 };
  }

  /**
   * test encryption and decryption
   */
  public void test () throws Exception {
    if ( _mode == AlgorithmFactoryConstants.MODE_ECB ) {
      byte[] key = { (byte)0x00, (byte)0x01, (byte)0x02, (byte)0x03, (byte)0x04, (byte)0x05, (byte)0x06, (byte)0x07,
                     (byte)0x08, (byte)0x09, (byte)0x0A, (byte)0x0B, (byte)0x0C, (byte)0x0D, (byte)0x0E, (byte)0x0F };

      byte[] pt = { (byte)0x00, (byte)0x11, (byte)0x22, (byte)0x33, (byte)0x44, (byte)0x55, (byte)0x66, (byte)0x77,
                    (byte)0x88, (byte)0x99, (byte)0xAA, (byte)0xBB, (byte)0xCC, (byte)0xDD, (byte)0xEE, (byte)0xFF };

      byte[] ct = { (byte)0x69, (byte)0xC4, (byte)0xE0, (byte)0xD8, (byte)0x6A, (byte)0x7B, (byte)0x04, (byte)0x30,
                    (byte)0xD8, (byte)0xCD, (byte)0xB7, (byte)0x80, (byte)0x70, (byte)0xB4, (byte)0xC5, (byte)0x5A };

      byte[] tmpBlock = new byte[16];
      AlgorithmRIJNDAEL rijndael = new AlgorithmRIJNDAEL( key, AlgorithmFactoryConstants.MODE_ECB );

      System.arraycopy( pt, 0, tmpBlock, 0, 16);

      rijndael._encipher(tmpBlock);

      if ( !areEqual ( tmpBlock, ct ) ) {
        throw new Exception ( "Encryption failed!" );
      }

      rijndael._decipher(tmpBlock);

      if ( !areEqual ( tmpBlock, pt ) ) {
        throw new Exception ( "Decryption failed!" );
      }
    }
    else {
      throw new Exception ( "not yet implemented" );
    }
  }

}
