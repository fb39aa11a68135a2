package com.jaltavik.util.security.algorithms;

import com.jaltavik.util.security.AlgorithmFactoryConstants;

/**
 * 3DES algorithm
 */
public class Algorithm3DES extends AlgorithmDES {
  
  /**
   * DES objects that compose the 3 Des algorithm
   */
  private Algorithm3DES _des1 = null;

  private Algorithm3DES _des2 = null;

  private Algorithm3DES _des3 = null;

  /**
   * Constructors
   */
  public Algorithm3DES ( byte[] key, int mode ) {
    super( key, mode, 8, "3-Des");
  }

  /**
   * Reset method
   */
  public void reset ( byte[] IV ) {
    _des3 = null;
    _des2 = null;
    _des1 = null;
    super.reset (IV);
  }

  private void createDESes ( byte[] key) throws Exception {
    int tmpKeyLength = 8;

    if ( key.length == 21 || key.length == 14) {
      tmpKeyLength = 7;    
    }
    else if ( key.length == 16 || key.length == 24) {
      tmpKeyLength = 8;
    }
    else {
      throw new Exception ( "Key length not supported" );
    } 
    byte[] key1 = new byte[tmpKeyLength];
    System.arraycopy(key, 0, key1, 0, tmpKeyLength );

    byte[] key2 = new byte[tmpKeyLength];
    System.arraycopy(key, tmpKeyLength, key2, 0, tmpKeyLength );

    byte[] key3 = new byte[tmpKeyLength];
    if ( key.length > 16 ){
      System.arraycopy(key, tmpKeyLength*2, key3, 0, tmpKeyLength );
    }
    _des1 = new Algorithm3DES ( key1, _mode );
    _des2 = new Algorithm3DES ( key2, _mode );

    // with a two-part key, the first key is used again
    if ( key.length > 16 ) {
      _des3 = new Algorithm3DES ( key3, _mode );
    }
    else {
      _des3 = _des1;
    }
    
  }

  private byte[] _encipherBase(byte[] data) throws Exception {
    return super._encipher(data);
  }
  /**
   * Encipher the specified block of data using the key. The
   * result is stored in the data buffer.
   * @param data Block of data to be enciphered.
   * @exception if the specified data buffer is smaller than required or
   * if the key is incorrect.
   */
  protected byte[] _encipher ( byte[] data ) throws Exception  {

    if ( _des1 == null || _des2 == null || _des3 == null ) {
      createDESes(_key);
    }
    
    if ( data.length < 8 ) {
      throw new Exception ( "data byte array to short, 8 bytes required");
    }

    _des1._encipherBase(data);

    _des2._decipherBase(data);

    _des3._encipherBase(data);
    
    return data;
    
  }

  private byte[] _decipherBase(byte[] data) throws Exception {
    return super._decipher(data);
  }

  /**
   * Decipher the specified block of data using the key. The
   * result is stored in the data buffer.
   * @param data Block of data to be deciphered.
   * @exception if the specified data buffer is smaller than required or
   * if the key is incorrect.
   */
  protected byte[] _decipher ( byte[] data ) throws Exception {

    if ( _des1 == null || _des2 == null || _des3 == null ) {
      createDESes(_key);
    }
    
    if ( data.length < 8 ) {
      throw new Exception ( "data byte array to short, 8 bytes required");
    }
    
    _des3._decipherBase(data);
    
    _des2._encipherBase(data);

    _des1._decipherBase(data);
    
    return data;

  }

  /**
   * return an array of key lengths ( in bits ) that
   * this algorithm supports
   */
  public int[] getKeyLengthsBits() {
    int[] lengths = new int[4];
    lengths[0] = 112;
    lengths[1] = 128;
    lengths[2] = 168;
    lengths[3] = 192;

    return lengths;
  }

  /**
   * test encryption and decryption
   */
  public void test () throws Exception {
    if ( _mode == AlgorithmFactoryConstants.MODE_ECB ) {
      
      byte[] key1 = {   (byte)0x04,  (byte)0xB9,  (byte)0x15,  (byte)0xBA,
                                (byte)0x43,  (byte)0xFE,  (byte)0xB5,  (byte)0xB6,
                                (byte)0x04,  (byte)0xB9,  (byte)0x15,  (byte)0xBA,
                                (byte)0x43,  (byte)0xFE,  (byte)0xB5,  (byte)0xB6,
                                (byte)0x04,  (byte)0xB9,  (byte)0x15,  (byte)0xBA,
                                (byte)0x43,  (byte)0xFE,  (byte)0xB5,  (byte)0xB6 };
      
      byte[] pt1 = { (byte)0x42,  (byte)0xFD,  (byte)0x44,  (byte)0x30,
                               (byte)0x59,  (byte)0x57,  (byte)0x7F,  (byte)0xA2 };

      byte[] ct1 = { (byte)0xAF,  (byte)0x37,  (byte)0xFB,  (byte)0x42,
                               (byte)0x1F,  (byte)0x8C,  (byte)0x40,  (byte)0x95 };

      byte[] tmpBlock = new byte[8];
      Algorithm3DES des = new Algorithm3DES( key1, AlgorithmFactoryConstants.MODE_ECB );

      System.arraycopy( pt1, 0, tmpBlock, 0, 8);

      des._encipher(tmpBlock);
      
      if ( !areEqual ( tmpBlock, ct1 ) ) {
        throw new Exception ( "Encryption failed!" );
      }

      des._decipher(tmpBlock);

      if ( !areEqual ( tmpBlock, pt1 ) ) {
        throw new Exception ( "Decryption failed!" );
      }
    }
    else {
      throw new Exception ( "not yet implemented" );
    }
  }
  
}
