package com.jaltavik.util.security;

import java.security.SecureRandom;

/**
 * The class holding all neccesary data and also the main process of ciphering.
 * Please read carefully before extending this class and use encipher and decipher
 */
public abstract class Algorithm
{
  // protected vars
  // The key of the algorithm
  protected byte[] _key;
  // the mode of the algorithm, AlgorithmFactoryConstants is used
  protected int _mode = -1;

  // The name of the de/encipher
  protected String _name = "UnDeFiNeD";

  // The key length used in bits
  protected int _keyLengthBits = -1;

  // The block length
  protected int _blockSize = -1;

  // private vars
  // The IV used for ciphering
  private byte[] _IV = null;

  // The last block encrypted used for CBC, CFB and OFB
  private byte[] _lastBlockEncipher = null;
  // The last block decrypted used for CBC, CFB and OFB
  private byte[] _lastBlockDecipher = null;

  // The block used for CFB
  private int _CFBBlockSize = 1;

  // The block used for OFB
  private int _OFBBlockSize = 1;

  // The counter for OFB
  private int _OFBCounterEncipher = 0;
  // The counter for OFB in the decryption
  private int _OFBCounterDecipher = 0;

  // holds how the padding should be done
  private int _padding = AlgorithmFactoryConstants.PADDING_ZEROS;

  // The random source used to create initial vectors
  private static final SecureRandom _random = new SecureRandom();

  /**
   * Implemented in subclasses so that the class knows its name, block size,
   * key and mode.
   */
  protected Algorithm(byte[] key, int mode, int blockSize, String name) {
    init(key, mode, blockSize, name);
  }

  /**
   * Invoked by the constuctor constructor. Don't use from
   * outside the subclass.
   */
  protected void init(byte[] key, int mode, int blockSize, String name) {
    _key = key;
    _mode = mode;
    _blockSize = blockSize;
    _name = name;
    reset();
  }

  /**
   * Use this method to supply a key which will be used to itializate
   * the class and also be used in the encryption
   */
  public void setKey(byte[] key) {
    _key = key;
    reset();
  }

  /**
   * Resets all data associated with the class. The same as calling
   * Algorithm.reset(byte[] IV) with a new random IV.
   * Note: This will have no effect on the key used.
   */
  public void reset() {
    // create random new IV
    byte[] tmpIV = new byte[_blockSize];
    _random.nextBytes(tmpIV);
    reset(tmpIV);
  }

  /**
   * Resets all data associated with the class using the supplied IV.
   * Note: This will have no effect on the key used.
   */
  public void reset(byte[] IV) {
    // permanent set the initial vector IV
    this._IV = new byte[this._blockSize];
    System.arraycopy(IV, 0, this._IV, 0, this._blockSize);
    // permanent set the _lastBlockEncipher
    this._lastBlockEncipher = new byte[this._blockSize];
    System.arraycopy(_IV, 0, this._lastBlockEncipher, 0, this._blockSize);
    // rember intilize the _lastBlockDecipher
    this._lastBlockDecipher = new byte[this._blockSize];
    System.arraycopy(_IV, 0, this._lastBlockDecipher, 0, this._blockSize);
  }

  /**
   * Supply a byte[] to have it paded in the way we want it
   * different padding modes:
   * PADDING_ZEROS;  // default
   * PADDING_ONES;
   * PADDING_COUNT;
   * PADDING_COUNTING;
   */
  private byte[] paddData(byte[] data) throws Exception {
    // paddingLength is the number of bytes to add to pad the buffer.
    int paddingLength = this._blockSize - data.length%this._blockSize;

    byte[] retData = new byte[data.length+paddingLength];
    System.arraycopy(data, 0, retData, 0, data.length);
    // the last byte holds the length of the padding i.e 1234567<padding byte>
    retData[retData.length - 1] = (byte)paddingLength;

    if (this._padding != AlgorithmFactoryConstants.PADDING_ZEROS) {
      for (int i=0; i<paddingLength-1; i++) {
        if (this._padding == AlgorithmFactoryConstants.PADDING_ONES) {
          retData[data.length+i] = (byte)255;
        } else if (this._padding == AlgorithmFactoryConstants.PADDING_COUNT) {
          retData[data.length+i] = (byte)paddingLength;
        } else if (this._padding == AlgorithmFactoryConstants.PADDING_COUNTING) {
          retData[data.length+i] = (byte)(i+1);
        } else {
          throw new Exception("Unknown _paddingMode: '"+_padding+"'");
        }
      }
    }
    return retData;
  }

  /**
   * This method will encipher the data depending on the _mode that should be used.
   */
  public byte[] encipher(byte[] data) throws Exception {
    // MODE_ECB or MODE_ECB_CTS if
    if (this._mode == AlgorithmFactoryConstants.MODE_ECB ||
        this._mode == AlgorithmFactoryConstants.MODE_ECB_CTS) {
      // pad data
      if (this._mode == AlgorithmFactoryConstants.MODE_ECB) {
        data = paddData(data);
      }
      // to low length ??
      else if (data.length < this._blockSize) {
        throw new Exception("Encipher mode ECB, CTS length have to be atleast on block.");
      }

      byte[] block = new byte[this._blockSize];
      for (int i=0; i<data.length/this._blockSize; i++) {
        System.arraycopy(data, i*this._blockSize, block, 0, this._blockSize);
        _encipher(block);
        System.arraycopy(block, 0, data, i*this._blockSize, this._blockSize);
      }

      // MODE_ECB_CTS if
      if (this._mode == AlgorithmFactoryConstants.MODE_ECB_CTS &&
          data.length%this._blockSize != 0) {
        // handle overflow bytes if any
        int overFlowLength = data.length%_blockSize;
        // save the last ralText block
        byte[] tmpOverflowBytes = new byte[overFlowLength];
        System.arraycopy(data, data.length-overFlowLength, 
          tmpOverflowBytes, 0, overFlowLength);
        // replace the saved block with the last block encrypted (came before the rest bytes)
        System.arraycopy(block, 0, data, data.length-overFlowLength, overFlowLength);
        // copy back the saved dat btyes to the end of the block
        System.arraycopy(tmpOverflowBytes, 0, block, 0, overFlowLength);
        // encipher this last resided block
        _encipher(block);
        // copy back the encrypted block last in the overflow array
        System.arraycopy(block, 0, data,
              data.length-this._blockSize-overFlowLength,
              this._blockSize);
      }
    }
    // MODE_CBC or MODE_CBC_CTS 
    else if (this._mode == AlgorithmFactoryConstants.MODE_CBC ||
               this._mode == AlgorithmFactoryConstants.MODE_CBC_CTS) {
      // pad data
      if (this._mode == AlgorithmFactoryConstants.MODE_CBC) {
        data = paddData(data);
      }
      // to low length ??
      else if (data.length < this._blockSize) {
        throw new Exception("Mode CBC, CTS, a minimum data length of the algorithm block size are required.");
      }

      // the block that holds the current block
      byte[] block = new byte[this._blockSize];
      // loop through every whole block of the data
      for (int i=0; i<data.length/this._blockSize; i++) {
        // Split the input into block of length blockLength
        System.arraycopy(data, i*this._blockSize, block, 0, this._blockSize);
        // first block is xored with the IV
        if (i == 0) {
          // xor with the last encipher block which is initially the IV
          for (int ii=0; ii<this._blockSize; ii++) {
            block[ii] ^= this._lastBlockEncipher[ii];
          }
        }
        // the other blocks are xored with the previous ciphered block
        else {
          // xor with the last encipher block which is held in the plaintext array allready encrypted
          for (int ii=0; ii<this._blockSize; ii++) {
            block[ii] ^= data[(i-1)*this._blockSize+ii];
          }
        }
        // encipher the block
        _encipher(block);
        // copy the encrypted block
        System.arraycopy(block, 0, data, i*this._blockSize, this._blockSize);
      }
      // Save the last block encrypted
      System.arraycopy(block, 0, this._lastBlockEncipher, 0, this._blockSize);

      // MODE_CBC_CTS if
      if (this._mode == AlgorithmFactoryConstants.MODE_CBC_CTS &&
          data.length%this._blockSize != 0) {
        // handle overflow bytes if any
        int overFlowLength = data.length%_blockSize;
        // save the last ralText block
        byte[] overFlowBytes = new byte[overFlowLength];
        System.arraycopy(data, data.length-overFlowLength, 
          overFlowBytes, 0, overFlowLength);
        // replace the saved block with the last block encrypted (came before the rest bytes)
        System.arraycopy(block, 0, data, data.length-overFlowLength, overFlowLength);

        block = new byte[this._blockSize];
        // copy back the saved dat btyes to the end of the block
        System.arraycopy(overFlowBytes, 0, block, 0, overFlowLength);
        // xor the padded data bits with last encrypted block
        for (int ii=0; ii<this._blockSize; ii++) {
          block[ii] ^= this._lastBlockEncipher[ii];
        }
        // encipher this last resided block
        _encipher(block);
        // copy back the encrypted block last in the overflow array
        System.arraycopy(block, 0, data, data.length-this._blockSize-overFlowLength, this._blockSize);
        // Save the last block encrypted 
        System.arraycopy(block, 0, this._lastBlockEncipher, 0, this._blockSize);
      }
    }
    // MODE_CFB
    else if (this._mode == AlgorithmFactoryConstants.MODE_CFB) {
      if (this._CFBBlockSize > this._blockSize) {
        throw new Exception("Size of CFB block should be smaller than the algorithm block size.");
      } else if (data.length%this._CFBBlockSize != 0) {
        throw new Exception("Size of data should be multiple of CFB block size.");
      }

      // the feedback block before it is enciphered, shifted into the next one
      byte[] tmpFeedbackBlock = new byte[this._blockSize];
      for (int i=0; i<data.length/this._CFBBlockSize; i++) {
        System.arraycopy(this._lastBlockEncipher, 0, tmpFeedbackBlock, 0, this._blockSize);
        _encipher(this._lastBlockEncipher);
        // xor
        for (int ii=0; ii<this._CFBBlockSize; ii++) {
          data[i*this._CFBBlockSize+ii] ^= this._lastBlockEncipher[ii];
        }
        // shift the feedback block - as in move bytes to the left
        System.arraycopy(tmpFeedbackBlock, this._CFBBlockSize, this._lastBlockEncipher, 0, this._blockSize-this._CFBBlockSize);
        // copy the cipheretext to the end of the last block buffer
        System.arraycopy(data, i*this._CFBBlockSize, this._lastBlockEncipher, this._blockSize-this._CFBBlockSize, this._CFBBlockSize);
      }
    }
    // MODE_OFB
    else if (this._mode == AlgorithmFactoryConstants.MODE_OFB) {
      if (this._OFBBlockSize > this._blockSize) {
        throw new Exception("Size of OFB block should be smaller than the algorithm block size.");
      }

      // the feedback block before it is enciphered, shifted into the next one
      byte[] tmpRegister = new byte[this._blockSize];
      for (int i=0; i<data.length; i++) {
        // encipher when the key stream bytes of the block are used up
        if (this._OFBCounterEncipher == 0) {
          System.arraycopy(this._lastBlockEncipher, 0, tmpRegister, 0, this._blockSize);
          _encipher(this._lastBlockEncipher);
          // set counter
           this._OFBCounterEncipher = this._OFBBlockSize;
        }

        // xor
        data[i] ^= this._lastBlockEncipher[this._OFBBlockSize-this._OFBCounterEncipher];
        this._OFBCounterEncipher--;

        // shift the feedback block - as in move the used bytes to the left
        if (this._OFBCounterEncipher == 0) {
          // save the block used
          byte[] tmpFeedbackBlock = new byte[this._OFBBlockSize];
          System.arraycopy(this._lastBlockEncipher, 0, tmpFeedbackBlock, 0, this._OFBBlockSize);
          // Shift all bytes of the block before it was enciphered to the left
          System.arraycopy(tmpRegister, this._OFBBlockSize, this._lastBlockEncipher, 0, this._blockSize-this._OFBBlockSize);
          // copy the saved bytes to the end of the block again
          System.arraycopy(tmpFeedbackBlock, 0, this._lastBlockEncipher, this._blockSize-this._OFBBlockSize, this._OFBBlockSize);
        }
      }
    }
    // unknown mode
    else {
      throw new Exception("unknown chaing mode");
    }

    // return the encrypted data
    return data;
  }

  /**
   * Virtual method that have to implemented.
   */
  protected abstract byte[] _encipher(byte[] data) throws Exception;

  /**
   * Enciphers the supplied data using the supplied key. Sets the key using
   * Algorithm.setKey(key). Also see setKey(key).
   */
  public byte[] encipher(byte[] data, byte[] key) throws Exception {
    setKey(key);
    return encipher(data);
  }

  /**
   * This method will decipher the data depending on the algorithm and _mode that should be used.
   */
  public byte[] decipher(byte[] data) throws Exception {
    // MODE_ECB or MODE_ECB_CTS if
    if (this._mode == AlgorithmFactoryConstants.MODE_ECB ||
        this._mode == AlgorithmFactoryConstants.MODE_ECB_CTS) {

      // wrong length ??
      if (this._mode == AlgorithmFactoryConstants.MODE_ECB &&
          data.length % this._blockSize != 0) {
        throw new Exception("When using ECB mode the number of bytes in the indata should be n*"+"blockSize where n is an integer and blockSize is the number of bytes in each block.");
      }
      // to low length if only CTS ??
      else if (this._mode == AlgorithmFactoryConstants.MODE_ECB_CTS &&
          data.length < this._blockSize) {
        throw new Exception("Encipher mode ECB, CTS length have to be atleast on block.");
      }

      byte[] block = new byte[this._blockSize];
      for (int i=0; i<data.length/this._blockSize; i++) {
        System.arraycopy(data, i*this._blockSize, block, 0, this._blockSize);
        _decipher(block);
        System.arraycopy(block, 0, data, i*this._blockSize, this._blockSize);
      }

      // remove the padding, the last byte holds its length
      if (this._mode == AlgorithmFactoryConstants.MODE_ECB) {
        int padding = data.length == 0 ? 0 : data[data.length-1];
        if (padding < 1 || padding > this._blockSize) {
          throw new Exception("Padding length incorrect, the last byte holds "+padding+", 1 to "+this._blockSize+" required.");
        }
        byte[] tmpData = new byte[data.length-padding];
        System.arraycopy(data, 0, tmpData, 0, data.length-padding);
        data = tmpData;
      }

      // MODE_ECB_CTS if
      if (this._mode == AlgorithmFactoryConstants.MODE_ECB_CTS &&
          data.length%this._blockSize != 0) {
        // handle overflow bytes if any
        int overFlowLength = data.length%_blockSize;
        // save the last ralText block
        byte[] tmpOverflowBytes = new byte[overFlowLength];
        System.arraycopy(data, data.length-overFlowLength, 
          tmpOverflowBytes, 0, overFlowLength);
        // replace the saved block with the last block decrypted (came before the rest bytes)
        System.arraycopy(block, 0, data, data.length-overFlowLength, overFlowLength);
        // copy back the saved dat btyes to the end of the block
        System.arraycopy(tmpOverflowBytes, 0, block, 0, overFlowLength);
        // decipher this last resided block
        _decipher(block);
        // copy back the decrypted block last in the overflow array
        System.arraycopy(block, 0, data, data.length-this._blockSize-overFlowLength, this._blockSize);
      }
    }
    // MODE_CBC or MODE_CBC_CTS 
    else if (this._mode == AlgorithmFactoryConstants.MODE_CBC ||
               this._mode == AlgorithmFactoryConstants.MODE_CBC_CTS) {

      // to low length ??
      if (this._mode == AlgorithmFactoryConstants.MODE_CBC &&
          data.length % this._blockSize != 0) {
        throw new Exception("When using CBC mode the number of bytes in the indata should be n*"+"blockSize where n is an integer and blockSize is the number of bytes in each block.");
      }
      // to low length if only CTS ??
      else if (this._mode == AlgorithmFactoryConstants.MODE_CBC_CTS &&
          data.length < this._blockSize) {
        throw new Exception("Mode CBC, CTS, a minimum data length of the algorithm block size are required.");
      }

      // holds the current cipher block
      byte[] block = new byte[this._blockSize];
      // holds the previous cipher block
      byte[] tmpLastBlock = new byte[this._blockSize];

      // loop through every whole block of the data
      for (int i=0; i<data.length/this._blockSize; i++) {
        // Split the input into block of length blockLength
        System.arraycopy(data, i*this._blockSize, block, 0, this._blockSize);
        // temp copy the last cipher block
        System.arraycopy(block, 0, tmpLastBlock, 0, this._blockSize);
        // decipher the block
        _decipher(block);
        // xor with the previous cipher block, initially the IV
        for (int ii=0; ii<this._blockSize; ii++) {
          block[ii] ^= this._lastBlockDecipher[ii];
        }

        // save the plaintext block that have been deciphered
        System.arraycopy(block, 0, data, i*this._blockSize, this._blockSize);
        // copy the last ciphered block
        if (i < data.length/this._blockSize-1 || 
            data.length%this._blockSize == 0) {
          System.arraycopy(tmpLastBlock, 0, this._lastBlockDecipher, 0, this._blockSize);
        }
      }

      // remove the padding, the last byte holds its length
      if (this._mode == AlgorithmFactoryConstants.MODE_CBC) {
        int padding = data.length == 0 ? 0 : data[data.length-1];
        if (padding < 1 || padding > this._blockSize) {
          throw new Exception("Padding length incorrect, the last byte holds "+padding+", 1 to "+this._blockSize+" required.");
        }
        byte[] tmpData = new byte[data.length-padding];
        System.arraycopy(data, 0, tmpData, 0, data.length-padding);
        data = tmpData;
      }

      // MODE_CBC_CTS if
      if (this._mode == AlgorithmFactoryConstants.MODE_CBC_CTS &&
          data.length%this._blockSize != 0) {
        int overFlowLength = data.length%_blockSize;
        byte[] overFlowBytes = new byte[overFlowLength];
        System.arraycopy(data, data.length-overFlowLength, overFlowBytes, 0, overFlowLength);

        // xor with the last ciphered block
        for (int i=0; i<this._blockSize; i++) {
          block[i] ^= this._lastBlockDecipher[i];
        }

        // xor the overflow bytes into the start of the block
        for (int i=0; i<overFlowLength; i++) {
          block[i] ^= overFlowBytes[i];
        }
        // copy back the resulting octets from the block above
        System.arraycopy(block, 0, data, data.length-overFlowLength, overFlowLength);
        System.arraycopy(overFlowBytes, 0, block, 0, overFlowLength);
        // decipher the block
        _decipher(block);

        // xor with the last ciphered block
        for (int i=0; i<this._blockSize; i++) {
          block[i] ^= this._lastBlockDecipher[i];
        }

        // save the deciphered data
        System.arraycopy(block, 0, data, data.length-this._blockSize-overFlowLength, this._blockSize);
        // copy the last cipher block
        System.arraycopy(tmpLastBlock, 0, this._lastBlockDecipher, 0, this._blockSize);
      }
    }
    // MODE_CFB
    else if (this._mode == AlgorithmFactoryConstants.MODE_CFB) {
      if (this._CFBBlockSize > this._blockSize) {
        throw new Exception("Size of CFB block should be smaller than the algorithm block size.");
      } else if (data.length%this._CFBBlockSize != 0) {
        throw new Exception("Size of data should be multiple of CFB block size.");
      }

      byte[] tmpCipheredData = new byte[this._CFBBlockSize];
      // the feedback block before it is enciphered, shifted into the next one
      byte[] tmpFeedbackBlock = new byte[this._blockSize];
      for (int i=0; i<data.length/this._CFBBlockSize; i++) {
        // save the ciphered data
        System.arraycopy(data, i*this._CFBBlockSize, tmpCipheredData, 0, this._CFBBlockSize);
        System.arraycopy(this._lastBlockDecipher, 0, tmpFeedbackBlock, 0, this._blockSize);
        // encipher
        _encipher(this._lastBlockDecipher);
        // xor
        for (int ii=0; ii<this._CFBBlockSize; ii++) {
          data[i*this._CFBBlockSize+ii] ^= this._lastBlockDecipher[ii];
        }
        // shift the feedback block - as in move bytes to the left
        System.arraycopy(tmpFeedbackBlock, this._CFBBlockSize, this._lastBlockDecipher, 0, this._blockSize-this._CFBBlockSize);
        // copy the saved bytes to the end of the block again
        System.arraycopy(tmpCipheredData, 0, this._lastBlockDecipher, this._blockSize-this._CFBBlockSize, this._CFBBlockSize);
      }
    }
    // MODE_OFB
    else if (this._mode == AlgorithmFactoryConstants.MODE_OFB) {
      if (this._OFBBlockSize > this._blockSize) {
        throw new Exception("Size of OFB block should be smaller than the algorithm block size.");
      }

      // the feedback block before it is enciphered, shifted into the next one
      byte[] tmpRegister = new byte[this._blockSize];
      for (int i=0; i<data.length; i++) {
        // encipher when the key stream bytes of the block are used up
        if (this._OFBCounterDecipher == 0) {
          System.arraycopy(this._lastBlockDecipher, 0, tmpRegister, 0, this._blockSize);
          _encipher(this._lastBlockDecipher);
          // set counter
           this._OFBCounterDecipher = this._OFBBlockSize;
        }

        // xor
        data[i] ^= this._lastBlockDecipher[this._OFBBlockSize-this._OFBCounterDecipher];
        this._OFBCounterDecipher--;

        // shift the feedback block - as in move the used bytes to the left
        if (this._OFBCounterDecipher == 0) {
          // save the block used
          byte[] tmpFeedbackBlock = new byte[this._OFBBlockSize];
          System.arraycopy(this._lastBlockDecipher, 0, tmpFeedbackBlock, 0, this._OFBBlockSize);
          // Shift all bytes of the block before it was enciphered to the left
          System.arraycopy(tmpRegister, this._OFBBlockSize, this._lastBlockDecipher, 0, this._blockSize-this._OFBBlockSize);
          // copy the saved bytes to the end of the block again
          System.arraycopy(tmpFeedbackBlock, 0, this._lastBlockDecipher, this._blockSize-this._OFBBlockSize, this._OFBBlockSize);
        }
      }
    }
    // unknown mode
    else {
      throw new Exception("unknown chaing mode");
    }

    // return the decrypted data
    return data;
  }

  /**
   * Virtual method that have to implemented.
   * note that the number of bytes in the indata has to be n*blockSize where
   * n is an integer and blockSize is the number of bytes in each block.
   */
  protected abstract byte[] _decipher(byte[] block) throws Exception;

  /**
   * Deciphers the supplied data using the supplied key. Sets the key as
   * Algorithm.setKey(key) does, but keeps the initial vector, so that data
   * enciphered with it is deciphered. Also see setKey(key).
   */
  public byte[] decipher(byte[] data, byte[] key) throws Exception {
    _key = key;
    reset(_IV);
    return decipher(data);
  }

  /**
   * @return the name of the algorithm.
   */
  public String getName() {
    return this._name;
  }

  /**
   * Returns the length of the set key in bits
   */
  public int getKeyLengthBits() {
    return this._key.length*8;
  }

  /**
   * Returns the key lengths used in bits
   */
  public abstract int[] getKeyLengthsBits();

  /**
   * Returns the length of the block used for computation
   */
  public int getBlockSize() {
    return this._blockSize;
  }

  /**
   * Sets the length of the block used for computation and resets the class
   */
  public void setBlockSize(int value) {
    this._blockSize = value;
    reset();
  }

  /**
   * Returns the length of the block used for computation in bits
   */
  public abstract int[] getBlockSizesBits();

  /**
   * Returns the chaining _mode used
   */
  public int getMode() {
    return this._mode;
  }

  /**
   * Set the chaining _mode
   */
  public void setMode(int value) {
    _mode = value;
    reset();
  }

  /**
   * Get the block size of the CFB mode
   */
  public int getCFBBlockSize() {
    return this._CFBBlockSize;
  }

  /**
   * Get the block size of the OFB mode
   */
  public int getOFBBlockSize() {
    return this._OFBBlockSize;
  }

  /**
   * Returns the initial vector used
   */
  public byte[] getInintialVector() {
    return this._IV;
  }

  /**
   * Sets the initial vector used
   */
  public void setInitialVector(byte[] value) {
    reset(value);
  }

  public int getPadding() {
    return this._padding;
  }

  public void setPadding(int padding) {
    this._padding = padding;
  }

  /**
   * Abstract method test - must be implementet in subclasses.
   * Purpose of this is to test different aspects of the ciphering classes
   * thus commit tests frominside the class.<br>
   * Implementations must throw an exception it there should be a failure.
   */
  public abstract void test() throws Exception;

  /**
   * Test if the to byte[] areEquals<br>
   */
  protected static boolean areEqual(byte[] first, byte[] second) {
    if (first.length != second.length) return false;
    for (int i=0; i<first.length; i++) {
      if (first[i] != second[i]) return false;
    }
    return true;
  }

}
