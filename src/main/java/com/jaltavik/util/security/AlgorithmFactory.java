package com.jaltavik.util.security;

import com.jaltavik.util.security.algorithms.Algorithm3DES;
import com.jaltavik.util.security.algorithms.AlgorithmBLOWFISH;
import com.jaltavik.util.security.algorithms.AlgorithmDES;
import com.jaltavik.util.security.algorithms.AlgorithmRC2;
import com.jaltavik.util.security.algorithms.AlgorithmRIJNDAEL;
import com.jaltavik.util.security.algorithms.AlgorithmSKIPJACK;
import com.jaltavik.util.security.algorithms.AlgorithmTEA;
import com.jaltavik.util.security.algorithms.AlgorithmTWOFISH;
import com.jaltavik.util.security.algorithms.AlgorithmXTEA;

/**
 * This class get a instance of an Algorithm given the specifications supplied
 * in the methods parameters.
 */
public class AlgorithmFactory
{
  /**
   * Creates and return a instance of the {@link Algorithm} class depending on the {@link AlgorithmFactoryConstants}
   * supplied.
   * @param algorithm which algorithm i.e {@link AlgorithmFactoryConstants#ALGORITHM_DES}
   * @param key the key to set
   * @param mode the _mode the algorithm should use on the data {@link AlgorithmFactoryConstants#MODE_ECB}
   */
  public static Algorithm getAlgorithm(int algorithm, byte[] key, int mode) throws Exception {
    switch(algorithm) {
      case AlgorithmFactoryConstants.ALGORITHM_3_DES: return new Algorithm3DES(key, mode);
      case AlgorithmFactoryConstants.ALGORITHM_DES: return new AlgorithmDES(key, mode);
      case AlgorithmFactoryConstants.ALGORITHM_BLOWFISH: return new AlgorithmBLOWFISH(key, mode);
      case AlgorithmFactoryConstants.ALGORITHM_RC2: return new AlgorithmRC2(key, mode);
      case AlgorithmFactoryConstants.ALGORITHM_RIJNDAEL: return new AlgorithmRIJNDAEL(key, mode);
      case AlgorithmFactoryConstants.ALGORITHM_SKIPJACK: return new AlgorithmSKIPJACK(key, mode);
      case AlgorithmFactoryConstants.ALGORITHM_TEA: return new AlgorithmTEA(key, mode);
      case AlgorithmFactoryConstants.ALGORITHM_TWOFISH: return new AlgorithmTWOFISH(key, mode);
      case AlgorithmFactoryConstants.ALGORITHM_XTEA: return new AlgorithmXTEA(key, mode);
      default: throw new Exception("Algorithm not implemented: "+algorithm);
    }
  }

  /**
   * Same as creating the algorithm object by hand but instead here only the speficied
   * algorithm is created. Used in the regression testing of subclasses to the Algorithm
   * class.
   */
  public static Algorithm getAlgorithmTest(int algorithm, int mode) throws Exception {
    if (mode != AlgorithmFactoryConstants.MODE_ECB) {
      throw new Exception("Mode not implemented: "+mode);
    }
    switch(algorithm) {
      case AlgorithmFactoryConstants.ALGORITHM_3_DES: return new Algorithm3DES(null, mode);
      case AlgorithmFactoryConstants.ALGORITHM_DES: return new AlgorithmDES(null, mode);
      case AlgorithmFactoryConstants.ALGORITHM_BLOWFISH: return new AlgorithmBLOWFISH(null, mode);
      case AlgorithmFactoryConstants.ALGORITHM_RC2: return new AlgorithmRC2(null, mode);
      case AlgorithmFactoryConstants.ALGORITHM_RIJNDAEL: return new AlgorithmRIJNDAEL(null, mode);
      case AlgorithmFactoryConstants.ALGORITHM_SKIPJACK: return new AlgorithmSKIPJACK(null, mode);
      case AlgorithmFactoryConstants.ALGORITHM_TEA: return new AlgorithmTEA(null, mode);
      case AlgorithmFactoryConstants.ALGORITHM_TWOFISH: return new AlgorithmTWOFISH(null, mode);
      case AlgorithmFactoryConstants.ALGORITHM_XTEA: return new AlgorithmXTEA(null, mode);
      default: throw new Exception("Algorithm not implemented: "+algorithm);
    }
  }

}
