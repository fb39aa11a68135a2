/*
 * Implements a 64-bit block cipher with a 16-byte key, running 32 rounds of shifts, additions and
 * XORs over two 32-bit words. The byte-array _encipher and _decipher pack the first 8 bytes
 * big-endian into two ints, build the key words on first use, run the int routine and write the
 * result back into the same array. reset clears the key words so _key is read again.
 */
package com.jaltavik.util.security.algorithms;

import com.jaltavik.util.security.Algorithm;
import com.jaltavik.util.security.AlgorithmFactoryConstants;

/**
 * TEA algorithm
 */
public class AlgorithmTEA extends Algorithm {
  /**
   * Both are static and not final, so every instance and subclass shares them; _decipher's
   * starting sum assumes _rounds stays 32.
   */
  protected static int _DELTA = 0x9e3779b9,
                       _rounds = 32;
  /**
   * Four big-endian key words built lazily by makeKey; null means not yet built.
   */
  protected int[] _keyInt = null;
  
  /**
   * Constructors, used mainly by subclasses
   */
  protected AlgorithmTEA ( byte[] key, int mode, int blockSize, String name ) {
    super(key,mode, blockSize ,name );
  }
  /**
   * Constructors
   */
  public AlgorithmTEA ( byte[] key, int mode ) {
    super(key,mode, 8 ,"TEA" );
  }

  /**
   * Reset method, drops the key so that a new key takes effect
   */
  public void reset ( byte[] IV ) {
    _keyInt = null;
    super.reset (IV);
  }

  /**
   * Packs each group of 4 key bytes big-endian, e.g. aa bb cc dd gives word 0xaabbccdd; any length
   * other than 16 throws.
   */
  private void makeKey ( byte[] key) throws Exception {
    if ( key.length != 16 ) {
      throw new Exception ( "Keylength incorrect, " + getName() + " requires a 16 byte key");
    }
    _keyInt = new int[4];

    for ( int i = 0; i < 4; i++ ) {
      _keyInt[i] = ((key[(i*4)+0] & 0xFF)<<24) | ((key[(i*4)+1] & 0xFF)<<16) |
             ((key[(i*4)+2] & 0xFF)<<8) | (key[(i*4)+3] & 0xFF);

    }
  }

  /**
   *  Enciphers a block of data using the key.
   */
  protected int[] _encipher ( int[] data ) {

    int y = data[0], z = data[1];
    int sum = 0;
    int i;
    for (i = 0; i < _rounds; i++) {
      sum += _DELTA;
      // Since + binds tighter than ^, this is ((z<<4)+k0) ^ (z+sum) ^ ((z>>>5)+k1); int overflow
      // wraps, so _decipher's subtractions undo these additions exactly.
      y += (z << 4) + _keyInt[0] ^ z + sum ^ (z >>> 5) + _keyInt[1];
      z += (y << 4) + _keyInt[2] ^ y + sum ^ (y >>> 5) + _keyInt[3];
    }
    data[0] = y;
    data[1] = z;
    return data;
  }
  /**
   *  Enciphers a block of data
   */
  protected byte[] _encipher ( byte[] data ) throws Exception {

    // The key is built before the length check, so a bad key length is reported even for short
    // data.
    if ( _keyInt == null ) {
      makeKey(_key);
    }

    if ( data.length < 8 ) {
      throw new Exception ( "data byte array to short, 8 bytes required");
    }

    // Only data[0..7] is read and overwritten; any further bytes stay untouched.
    int[] dataInt = new int[2];
    
    dataInt[0] = ((data[0] & 0xFF)<<24) | ((data[1] & 0xFF)<<16) |
                  ((data[2] & 0xFF)<<8) | (data[3] & 0xFF);

    dataInt[1] = ((data[4] & 0xFF)<<24) | ((data[5] & 0xFF)<<16) |
                  ((data[6] & 0xFF)<<8) | (data[7] & 0xFF);

    _encipher(dataInt);

    // The byte casts keep the low 8 bits, so the sign-extending >> gives the same bytes as >>>.
    data[0] = (byte)(dataInt[0] >> 24);
    data[1] = (byte)(dataInt[0] >> 16);
    data[2] = (byte)(dataInt[0] >> 8);
    data[3] = (byte)(dataInt[0]);

    data[4] = (byte)(dataInt[1] >> 24);
    data[5] = (byte)(dataInt[1] >> 16);
    data[6] = (byte)(dataInt[1] >> 8);
    data[7] = (byte)(dataInt[1]);

    return data;
  }


  /**
   *  Deciphers a block of data using the key.
   */
  protected int[] _decipher ( int[] data ) {
    int y = data[0], z = data[1];
    // Shifting left by 5 multiplies by 32, giving the sum reached after 32 encipher rounds,
    // wrapped to 32 bits.
    int sum = _DELTA << 5;
    int i;

    for (i = 0; i < _rounds; i++) {
      // Reverses an encipher round: z first, using the y that produced it, then y, then sum steps
      // back.
      z -= (y << 4) + _keyInt[2] ^ y + sum ^ (y >>> 5) + _keyInt[3];
      y -= (z << 4) + _keyInt[0] ^ z + sum ^ (z >>> 5) + _keyInt[1];
      sum -= _DELTA;
    }

    data[0] = y;
    data[1] = z;
    return data;
  }
  
  /**
   *  Deciphers a block of data
   */
  protected byte[] _decipher ( byte[] data ) throws Exception {

    if ( _keyInt == null ) {
      makeKey(_key);
    }

    if ( data.length < 8 ) {
      throw new Exception ( "data byte array to short, 8 bytes required");
    }

    int[] dataInt = new int[2];

    dataInt[0] = ((data[0] & 0xFF)<<24) | ((data[1] & 0xFF)<<16) |
                  ((data[2] & 0xFF)<<8) | (data[3] & 0xFF);

    dataInt[1] = ((data[4] & 0xFF)<<24) | ((data[5] & 0xFF)<<16) |
                  ((data[6] & 0xFF)<<8) | (data[7] & 0xFF);

    _decipher(dataInt);

    data[0] = (byte)(dataInt[0] >> 24);
    data[1] = (byte)(dataInt[0] >> 16);
    data[2] = (byte)(dataInt[0] >> 8);
    data[3] = (byte)(dataInt[0]);

    data[4] = (byte)(dataInt[1] >> 24);
    data[5] = (byte)(dataInt[1] >> 16);
    data[6] = (byte)(dataInt[1] >> 8);
    data[7] = (byte)(dataInt[1]);

    return data;
  }

  /**
   * return an array of key lengths ( in bits ) that
   * this algorithm supports
   */
  public int[] getKeyLengthsBits() {
    int[] lengths = new int[1];
    lengths[0] = 128;

    return lengths;
  }
  /**
   * return an array with the block sizes ( in bits ) that
   * this algorithm supports
   */
  public int[] getBlockSizesBits() {
     int[] blockSize = new int[1];
    blockSize[0] =64;

    return blockSize;
  }

   /**
    * test encryption and decryption
    */
   public void test() throws Exception {
     if ( _mode == AlgorithmFactoryConstants.MODE_ECB ) {
       // Uses its own fixed key, not this instance's, and checks only that deciphering restores
       // the plaintext; no expected ciphertext is compared.
       byte[] key = { (byte)0xaa, (byte)0xbb, (byte)0xcc, (byte)0xdd, (byte)0xee,
                      (byte)0xff, (byte)0x00, (byte)0x11, (byte)0x22, (byte)0x33,
                      (byte)0x44, (byte)0x55, (byte)0x66, (byte)0x77, (byte)0x88,
                      (byte)0x99};

       byte[] pt = { (byte)0x00, (byte)0xff, (byte)0xaa, (byte)0x33,
                     (byte)0x44, (byte)0x55, (byte)0x00, (byte)0x11 };

       byte[] ct = new byte[8];

       System.arraycopy( pt, 0, ct, 0, 8);

       AlgorithmTEA tea = new AlgorithmTEA ( key, AlgorithmFactoryConstants.MODE_ECB );
       
       tea._encipher(ct);
       tea._decipher(ct);
       
       if ( !areEqual ( ct, pt ) ) {
         throw new Exception ( "Test failed" );
       }
     }
     else {
       throw new Exception ( "not yet implemented" );
     }
   }

}
