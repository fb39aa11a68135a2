/*
 * Variant of the TEA cipher that keeps its byte packing, lazy key words, round count and constant,
 * and replaces only the two-word round functions, so keys must still be 16 bytes and blocks 8
 * bytes.
 */
package com.jaltavik.util.security.algorithms;

import com.jaltavik.util.security.AlgorithmFactoryConstants;

/**
 * XTEA algorithm
 */
public class AlgorithmXTEA extends AlgorithmTEA {

  /**
   * Constructors
   */
  public AlgorithmXTEA ( byte[] key, int mode ) {
    // Goes through the protected TEA constructor so the reported name is XTEA with an 8-byte
    // block.
    super(key,mode, 8 ,"XTEA" );
  }
  /**
   *  Enciphers a block of data using the key.
   */
  protected int[] _encipher ( int[] data ) {
    int y = data[0], z = data[1];

    int sum = 0;

    for( int i = 0; i < _rounds; i++)
    {
        // y picks its key word from the low 2 bits of sum before it grows, z from bits 11-12
        // after, e.g. sum 0x1800 selects word 3.
        y += ((z << 4 ^ z >>> 5) + z ) ^ (sum + _keyInt[sum & 3]);
        sum += _DELTA;
        z += ((y << 4 ^ y >>> 5) + y) ^ (sum + _keyInt[sum>>>11 & 3]);
    }
    data[0] = y;
    data[1] = z;
    return data;
  }

  /**
   *  Deciphers a block of data using the key.
   */
  protected int[] _decipher ( int[] data ) {
    int y = data[0], z = data[1];
    // The sum after _rounds encipher steps, wrapped to 32 bits; the loop then undoes each step in
    // opposite order.
    int sum = _DELTA * _rounds;

    for( int i = 0; i < _rounds; i++ )
    {
        z -= ((y << 4 ^ y >>> 5) + y ) ^ (sum + _keyInt[(sum>>>11) & 3]);
        sum -= _DELTA;
        y -= ((z << 4 ^ z >>> 5) + z ) ^ (sum + _keyInt[sum & 3]);
    }

    data[0] = y;
    data[1] = z;
    return data;
  }

  /**
   * test encryption and decryption
   */
  public void test() throws Exception {
    if ( _mode == AlgorithmFactoryConstants.MODE_ECB ) {
      byte[] key = { (byte)0xaa, (byte)0xbb, (byte)0xcc, (byte)0xdd, (byte)0xee,
                     (byte)0xff, (byte)0x00, (byte)0x11, (byte)0x22, (byte)0x33,
                     (byte)0x44, (byte)0x55, (byte)0x66, (byte)0x77, (byte)0x88,
                     (byte)0x99};

      byte[] pt = { (byte)0x00, (byte)0xff, (byte)0xaa, (byte)0x33,
                    (byte)0x44, (byte)0x55, (byte)0x00, (byte)0x11 };

      byte[] ct = new byte[8];

      System.arraycopy( pt, 0, ct, 0, 8);

      AlgorithmXTEA xtea = new AlgorithmXTEA ( key, AlgorithmFactoryConstants.MODE_ECB );

      xtea._encipher(ct);
      xtea._decipher(ct);

      if ( !areEqual ( ct, pt ) ) {
        throw new Exception ( "Test failed" );
      }
    }
    else {
      throw new Exception ( "not yet implemented" );
    }
  }

}
