/*
 * Integer codes pick the cipher, chaining mode and padding. AlgorithmFactory switches on the
 * algorithm codes, Algorithm.encipher and decipher branch on the mode codes, and paddData branches
 * on the padding codes. Each group uses its own numeric range, so codes from different groups
 * never coincide.
 */
package com.jaltavik.util.security;

/**
 * This interface holds the different constants for a algorithm instance set.
 */
public interface AlgorithmFactoryConstants {
  // algorithms

  public final static int ALGORITHM_3_DES         = 10;
  public final static int ALGORITHM_BLOWFISH      = 20;
  public final static int ALGORITHM_DES           = 30;
  public final static int ALGORITHM_RC2           = 40;
  public final static int ALGORITHM_RIJNDAEL      = 50;
  public final static int ALGORITHM_SKIPJACK      = 60;
  public final static int ALGORITHM_TEA           = 70;
  public final static int ALGORITHM_TWOFISH       = 80;
  public final static int ALGORITHM_XTEA          = 90;
  
  // Modes
  
  // classical modes
  public final static int MODE_ECB      = 100;
  /**
   * CTS modes skip padding but require at least one whole block of data.
   */
  public final static int MODE_ECB_CTS  = 110;
  public final static int MODE_CBC      = 120;
  public final static int MODE_CBC_CTS  = 130;
  public final static int MODE_CFB      = 140;
  public final static int MODE_OFB      = 150;
  
  // modes for padding bytes
  public final static int PADDING_ZEROS  = 200;
  /**
   * Only the filler bytes differ; the last padded byte always holds the pad length.
   */
  public final static int PADDING_ONES  = 210;
  public final static int PADDING_COUNT = 220;
  public final static int PADDING_COUNTING = 230;
}
