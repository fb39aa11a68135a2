package com.jaltavik.util.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * This class represents a cipher instance. It is used to encipher and decipher.
 */
public class Cipher {

  /**Algorithm Constants */

  /**
   * Use 3 DES algorithm
   */
  public static int ALGORITHM_3_DES = AlgorithmFactoryConstants.ALGORITHM_3_DES;
  /**
   * Use Blowfish algorithm
   */
  public static int ALGORITHM_BLOWFISH = AlgorithmFactoryConstants.ALGORITHM_BLOWFISH;
  /**
   * Use Des Block Algorithm
   */
  public static int ALGORITHM_DES = AlgorithmFactoryConstants.ALGORITHM_DES;
  /**
   * Use RC2 Algorithm
   */
  public static int ALGORITHM_RC2 = AlgorithmFactoryConstants.ALGORITHM_RC2;
  /**
   * Use Rijndael algorithm
   */
  public static int ALGORITHM_RIJNDAEL = AlgorithmFactoryConstants.ALGORITHM_RIJNDAEL;
  /**
   * Use Skipjack algorithm
   */
  public static int ALGORITHM_SKIPJACK = AlgorithmFactoryConstants.ALGORITHM_SKIPJACK;
  /**
   * Use TEA algorithm
   */
  public static int ALGORITHM_TEA = AlgorithmFactoryConstants.ALGORITHM_TEA;
  /**
   * Use Twofish algorithm
   */
  public static int ALGORITHM_TWOFISH = AlgorithmFactoryConstants.ALGORITHM_TWOFISH;
  /**
   * Use XTEA algorithm
   */
  public static int ALGORITHM_XTEA = AlgorithmFactoryConstants.ALGORITHM_XTEA;
  /**
   * Use Electronic Code Book mode.
   * 8 bytes need to be enciphered at a time.
   */
  public static int MODE_ECB = AlgorithmFactoryConstants.MODE_ECB;
  /**
   * Use Electronic Code Book Cipher text stealing mode.
   * 8 bytes need to be enciphered at a time.
   */
  public static int MODE_ECB_CTS = AlgorithmFactoryConstants.MODE_ECB_CTS;
  /**
   * Use Cipher Block Chaining mode
   */
  public static int MODE_CBC = AlgorithmFactoryConstants.MODE_CBC;
  /**
   * Use byte oriented CBC cipher text stealing mode
   */
  public static int MODE_CBC_CTS = AlgorithmFactoryConstants.MODE_CBC_CTS;
  /**
   * Use Cipher Feedback mode
   */
  public static int MODE_CFB = AlgorithmFactoryConstants.MODE_CFB;
  /**
   * Use Output Feedback mode
   */
  public static int MODE_OFB = AlgorithmFactoryConstants.MODE_OFB;
  /**
   * 1 byte per character encoding, which is limited to ASCII characters
   */
  public static int CHAR_MODE_1_BYTE = 1;
  /**
   * 2 byte per character encoding, which supports UTF-16 character format
   * This is the default setting
   */
  public static int CHAR_MODE_2_BYTE = 2;
  /**
   * Use count padding algorithm
   */
  public static int PADDING_COUNT = AlgorithmFactoryConstants.PADDING_COUNT;
  /**
   * Use counting padding algorithm
   */
  public static int PADDING_COUNTING = AlgorithmFactoryConstants.PADDING_COUNTING;
  /**
   * Use ones padding algorithm
   */
  public static int PADDING_ONES = AlgorithmFactoryConstants.PADDING_ONES;
  /**
   * Use normal padding algorithm, data buffer is padded with zeros
   * This is the default.
   */
  public static int PADDING_ZEROS = AlgorithmFactoryConstants.PADDING_ZEROS;

  //variables
  /**
   * The algorithm that is used for enciphering and deciphering
   */
  private Algorithm _algorithm = null;
  /**
   * Defines whether string chars are converted to 1 byte or 2 bytes
   * before enciphering.
   */
  private int _charMode = CHAR_MODE_2_BYTE ;

  /**
   * Constructor:
   * Initialize the cipher with the specified algorithm, the specified properties and the key.
   * @param algorithm - the algorithm to be used.
   * @param key hex encoded key to be used for enciphering and deciphering
   * @param mode Mode of operation for the algorithm ( i.e. CBC, CFB, ECB etc. )
   */
  public Cipher ( int algorithm, String key, int mode, int charMode )
    throws Exception {
    byte[] keyByte = hexDecode(key);
    init ( algorithm, keyByte, mode, charMode );
  }
  /**
   * Constructor:
   * Initialize the cipher with the specified algorithm, the specified properties and the key.
   * @param algorithm - the algorithm to be used.
   * @param key hex encoded key to be used for enciphering and deciphering
   * @param mode Mode of operation for the algorithm ( i.e. CBC, CFB, ECB etc. )
   */
  public Cipher ( int algorithm, String key, int mode )
    throws Exception {
       byte[] keyByte = hexDecode(key);
       init ( algorithm, keyByte, mode, CHAR_MODE_2_BYTE );
   }
  /**
   * Constructor:
   * Initialize the cipher with the specified algorithm, the specified properties and the key.
   * @param algorithm - the algorithm to be used.
   * @param key key bytes to be used for enciphering and deciphering
   * @param mode Mode of operation for the algorithm ( i.e. CBC, CFB, ECB etc. )
   */
  public Cipher ( int algorithm, byte[] key, int mode, int charMode )
    throws Exception {
    init ( algorithm, key, mode, charMode );
  }
  /**
   * Constructor:
   * Initialize the cipher with the specified algorithm, the specified properties and the key.
   * @param algorithm - the algorithm to be used.
   * @param key key bytes to be used for enciphering and deciphering
   * @param mode Mode of operation for the algorithm ( i.e. CBC, CFB, ECB etc. )
   */
  public Cipher ( int algorithm, byte[] key, int mode )
    throws Exception {
      init ( algorithm, key, mode, CHAR_MODE_2_BYTE );
  }
  /**
   * Get method returns the algorithm object that implements the enciphering
   * and deciphering of the specified algorithm
   */
  public Algorithm getAlgorithm() {
    return _algorithm;
  }
  /**
   * Get the char mode, that is, the number of bytes per character
   */
  public int getCharMode() {
    return _charMode;
  }
  /**
   * Set the char mode, that is, the number of bytes per character
   */
  public void setCharMode( int charMode ) {
    _charMode = charMode;
  }
 
  /*
   * Get the padding that is used by the algorithm
   */
  public int getPadding() {
    return _algorithm.getPadding();
  }

  /*
   * set the padding for the algorithm
   */
  public void setPadding( int padding ){
    _algorithm.setPadding( padding );
  }

  /**
   * private initialization of algorithm
   */
  private void init ( int algorithm, byte[] key, int mode, int charMode)
       throws Exception {

    _charMode = charMode;
    _algorithm = AlgorithmFactory.getAlgorithm(algorithm, key, mode);

  }

  /** Start actual enciphering */
  public byte[] encipher( byte[] data ) throws Exception {
     
    return _algorithm.encipher(data);
       
  }

  /**
   * Encipher the chars of the specified string; the result is returned
   * hex encoded.
   */
  public String encipher ( String data ) throws Exception {

    char[] charArray = new char[data.length()];
    
    data.getChars(0, data.length(), charArray, 0);

    byte[] dataByte = null;
    
    if ( _charMode == CHAR_MODE_2_BYTE ) {
        dataByte = new byte[charArray.length*2];
    }
    else {
      dataByte = new byte[charArray.length];
    }

    for ( int i = 0; i < charArray.length; i++ ){
      
      if ( _charMode == CHAR_MODE_2_BYTE ){
        
        dataByte[i*2] = (byte)(charArray[i] >> 8);
        dataByte[i*2+1] = (byte)charArray[i];
      }
      else { // 1 byte per char encoding
        dataByte[i] = (byte)charArray[i];
      }
    }

    return hexEncode( encipher(dataByte) );

  }

  
  /**
   * encipher the specified file, the same file specified will be used as output.
   */
  public void encipherFile( File file ) throws Exception {
    
    encipherFile ( file, file);
    
  }
  /**
   * Encipher the specified input file and write the output to the specified output file.
   */
  public void encipherFile( File input, File output )
      throws Exception {

    if ( ! input.exists() ) {
      throw new Exception ( "File: " + input.getName() + ", could not be found" );
    }

    byte[] data = new byte[(int)input.length()];
    FileInputStream in = new FileInputStream(input);
    in.read(data);
    in.close();

    data = encipher ( data );

    FileOutputStream o = new FileOutputStream(output);

    o.write(data);

    o.close();

  }

  /**
   * hex encode the data
   */
  private String hexEncode(byte[] data){

    StringBuffer strBuf = new StringBuffer(data.length*2);
    char[] hexArray = { '0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};

    for ( int i = 0; i < data.length; i++ ){
      strBuf.append(hexArray[(data[i] >> 4 & 0xF)]);
      strBuf.append(hexArray[data[i] & 0xF]);
    }
    return strBuf.toString();
  }

  /**
   * hex decode a String to a byte array
   */
  private byte[] hexDecode ( String data )
      throws Exception {

    if ( data.length()%2 != 0 ) {
      throw new Exception ( "Hex data incorrect length, Length%2 should be zero.");
    }

    byte[] byteArray = new byte[data.length()/2];

    byte[] charArray = data.getBytes();

    for ( int i = 0; i < byteArray.length; i++ ) {
   
      if ( charArray[i*2] > 47 && charArray[i*2] < 58 ) { // 0 - 9
        charArray[i*2] -= 48;
      }
      else if ( charArray[i*2] > 64 && charArray[i*2] < 71 ) { // A - F
        charArray[i*2] -= 55;
      }
      else if ( charArray[i*2] > 96 && charArray[i*2] < 103 ) { // a - f
        charArray[i*2] -= 87;
      }
      else {
        throw new Exception ( "unknown hex char found: " + charArray[i*2]);
      }
      if ( charArray[i*2+1] > 47 && charArray[i*2+1] < 58 ) {
        charArray[i*2+1] -= 48;
      }
      else if ( charArray[i*2+1] > 64 && charArray[i*2+1] < 71 ) {
        charArray[i*2+1] -= 55;
      }
      else if ( charArray[i*2+1] > 96 && charArray[i*2+1] < 103 ) { // a - f
        charArray[i*2+1] -= 87;
      }
      else {
        throw new Exception ( "unknown hex char found: " + charArray[i*2+1] );
      }
      
      byteArray[i] = (byte)(charArray[i*2] << 4 | charArray[i*2+1]);
    }

    return byteArray;
    
  }

  /**
   * Start the actual deciphering. The specified data is hex decoded, and that is
   * deciphered. The deciphered bytearray is stored in the chars of a string.
   */
  public String decipher( String data ) throws Exception {
    
    byte[] byteData = hexDecode(data);
    byteData = _algorithm.decipher( byteData );
    
    char[] charArray = null;

    if ( _charMode == CHAR_MODE_2_BYTE ) {
      if ( byteData.length%2 != 0 ) {
        throw new Exception ( "Length of data % 2 should be zero if 2 byte per char mode.");
      }
      charArray = new char[byteData.length/2];
      for ( int i = 0; i < charArray.length; i++ ) {
        charArray[i] = (char)((byteData[i*2] & 0xFF) << 8 | (byteData[i*2+1] & 0xFF));
      }
    }
    else {
      charArray = new char[byteData.length];

      for ( int i = 0; i < charArray.length; i++ ) {
        charArray[i] = (char)( 255 & byteData[i]);
      }
    }
    return new String(charArray);
  }
  /**
   * Start the actual deciphering.
   */
  public byte[] decipher( byte[] data ) throws Exception {
     return _algorithm.decipher( data );
  }

  /**
   * decipher the specified file, the same file specified will be used as output.
   */
  public void decipherFile( File file ) throws Exception {

    decipherFile ( file, file);

  }
  /**
   * Decipher the specified input file and write the output to the specified output file.
   */
  public void decipherFile( File input, File output )
      throws Exception {

    if ( ! input.exists() ) {
      throw new Exception ( "File: " + input.getName() + ", could not be found" );
    }

    byte[] data = new byte[(int)input.length()];
    FileInputStream in = new FileInputStream(input);
    in.read(data);
    in.close();

    data = decipher ( data );

    FileOutputStream o = new FileOutputStream(output);

    o.write(data);

    o.close();

  }

}
