/*
 * Benchmarks and round-trip checks for block ciphers obtained from AlgorithmFactory. test does the
 * work: for every key length and block size the algorithm reports, it sets a key and block size,
 * enciphers and then deciphers a buffer of generated data loops times each, and throws if the
 * result differs from the input; otherwise it prints throughput. testAll runs test on nine
 * algorithms in ECB mode, and testModes runs Twofish through six modes. Results go to standard
 * output.
 */
package com.jaltavik.util.security.test;

import com.jaltavik.util.security.Algorithm;
import com.jaltavik.util.security.AlgorithmFactory;
import com.jaltavik.util.security.AlgorithmFactoryConstants;
import com.jaltavik.util.security.Key;

public class AlgorithmTest
{
    public AlgorithmTest ()
    {
    }
    
    public void testModes () throws Exception
    {
        Algorithm algorithm;
        // This is a block count, not a byte count: test multiplies it by the block size in bytes,
        // so a 16-byte block gives 65536 × 16 bytes, which is 1 MiB.
        int initialBlocks = 16*1024*4;
        
        System.out.println ("ECB");
        algorithm = AlgorithmFactory.getAlgorithm (AlgorithmFactoryConstants.ALGORITHM_TWOFISH, null, AlgorithmFactoryConstants.MODE_ECB);
        test (algorithm, 1, initialBlocks);
        
        System.out.println ("ECB CTS");
        algorithm = AlgorithmFactory.getAlgorithm (AlgorithmFactoryConstants.ALGORITHM_TWOFISH, null, AlgorithmFactoryConstants.MODE_ECB_CTS);
        test (algorithm, 1, initialBlocks);
        
        System.out.println ("CBC");
        algorithm = AlgorithmFactory.getAlgorithm (AlgorithmFactoryConstants.ALGORITHM_TWOFISH, null, AlgorithmFactoryConstants.MODE_CBC);
        test (algorithm, 1, initialBlocks);
        
        System.out.println ("CBC CTS");
        algorithm = AlgorithmFactory.getAlgorithm (AlgorithmFactoryConstants.ALGORITHM_TWOFISH, null, AlgorithmFactoryConstants.MODE_CBC_CTS);
        test (algorithm, 1, initialBlocks);
        
        System.out.println ("CFB");
        algorithm = AlgorithmFactory.getAlgorithm (AlgorithmFactoryConstants.ALGORITHM_TWOFISH, null, AlgorithmFactoryConstants.MODE_CFB);
        // The count is scaled by the CFB block size over the cipher block size, both read before
        // test changes the block size. The multiplication comes first, so a ratio below one does
        // not truncate to zero in integer arithmetic.
        test (algorithm, 1, initialBlocks*algorithm.getCFBBlockSize ()/algorithm.getBlockSize ());
        
        System.out.println ("OFB");
        algorithm = AlgorithmFactory.getAlgorithm (AlgorithmFactoryConstants.ALGORITHM_TWOFISH, null, AlgorithmFactoryConstants.MODE_OFB);
        test (algorithm, 1, initialBlocks*algorithm.getOFBBlockSize ()/algorithm.getBlockSize ());
    }

    public void test (Algorithm algorithm, int loops, int initialBlocks) throws Exception
    {
        long timeEnc, timeDec;
        int sumDataEnc, sumDataDec;
        double encSpeed, decSpeed;
        // A three-entry array with -1 in the middle is treated below as a range from entry 0 to
        // entry 2; any other array is used as a list of sizes.
        int[] keyLengthsBits = algorithm.getKeyLengthsBits ();
        int[] blockSizesBits = algorithm.getBlockSizesBits ();
        
        // A range is expanded into ten points: the minimum, eight steps of interval/9, then the
        // maximum. For 40 to 128 the interval is 88 and the step is 9, giving 40, 49, 58, ..., 112
        // and then 128. Because of integer division, the last gap can be wider than the others.
        if ((keyLengthsBits.length==3) && (keyLengthsBits[1]==-1))
        {
            keyLengthsBits = new int [10];
            keyLengthsBits[0] = algorithm.getKeyLengthsBits ()[0];
            
            int interval = algorithm.getKeyLengthsBits ()[2]-algorithm.getKeyLengthsBits ()[0];
            int i;
            for (i = 1; i < 9; i++)
                keyLengthsBits[i] = keyLengthsBits[0] + (interval/9) * i;
            keyLengthsBits[9] = algorithm.getKeyLengthsBits ()[2];
        }
        
        // Block sizes get the same ten-point expansion as key lengths.
        if ((blockSizesBits.length==3) && (blockSizesBits[1]==-1))
        {
            blockSizesBits = new int [10];
            blockSizesBits[0] = algorithm.getBlockSizesBits ()[0];
            
            int interval = algorithm.getBlockSizesBits ()[2]-algorithm.getBlockSizesBits ()[0];

            int i;
            for (i = 1; i < 9; i++)
                blockSizesBits[i] = blockSizesBits[0] + (interval/9) * i;
            blockSizesBits[9] = algorithm.getBlockSizesBits ()[2];
        }
        
        for (int i = 0; i < keyLengthsBits.length; i++)
        {
            // Bits are divided by 8 with truncation, so a sampled 49 bits yields a 6-byte key. One
            // key serves every block size tried under this key length.
            byte[] key = Key.generateLowRandomKey (keyLengthsBits[i] / 8);
            algorithm.setKey (key);

            for (int ii = 0; ii < blockSizesBits.length; ii++)
            {
                algorithm.setBlockSize (blockSizesBits[ii] / 8);
                // The plaintext length is the block size in bytes times initialBlocks, so it is
                // always a whole number of blocks.
                byte[] pt = Key.generateLowRandomKey (((blockSizesBits[ii] / 8)) * initialBlocks);
                // This is a working copy, so pt stays untouched for the final comparison.
                byte[] tmpData = new byte [pt.length];
                
                System.arraycopy (pt, 0, tmpData, 0, pt.length);

                //Cript once to get the right dimension
                tmpData = algorithm.encipher (tmpData);
                // The result replaces tmpData, so the timed loops start from whatever length this
                // round trip returns.
                tmpData = algorithm.decipher (tmpData);
                
                sumDataEnc = 0;
                timeEnc = System.currentTimeMillis ();
                // Each pass enciphers the previous output. With loops above one, the data is
                // enciphered several times and must be deciphered the same number of times to
                // match pt. Output lengths are summed for the speed figure.
                for (int iii = 0; iii < loops; iii++)
                {
                    tmpData = algorithm.encipher (tmpData);
                    sumDataEnc += tmpData.length;
                }
                
                // Times come from currentTimeMillis, so a run shorter than its resolution can
                // measure as 0 ms.
                timeEnc = System.currentTimeMillis () - timeEnc;

                timeDec = System.currentTimeMillis ();
                sumDataDec = 0;
                for (int iii = 0; iii < loops; iii++)
                {
                    tmpData = algorithm.decipher (tmpData);
                    sumDataDec += tmpData.length;
                }
                timeDec = System.currentTimeMillis () - timeDec;
                
                // A mismatch in length or in any byte ends the whole run; later key lengths and
                // block sizes are not tried.
                if (!areEqual (tmpData, pt))
                    throw new Exception (algorithm.getName () + ", key length " +
                        algorithm.getKeyLengthBits () + ", Test FAILED.");
                else 
                {
                    // Bytes divided by 131072 (128 × 1024) gives megabits, counting 1 Mbit as 1024
                    // × 1024 bits; dividing by ms and multiplying by 1000 makes it per second. For
                    // example, 1 MiB in 100 ms is 8 Mbit, or 80 Mbit/s. The math is in double, so
                    // a 0 ms time gives Infinity, not an exception.
                    encSpeed = ((double)sumDataEnc/(128*1024))/timeEnc*1000;
                    decSpeed = ((double)sumDataDec/(128*1024))/timeDec*1000;
                    System.out.println (algorithm.getName () + ", key length " +
                        algorithm.getKeyLengthBits () + ", block " +
                        algorithm.getBlockSize()*8 + ", " +
                        "encipher: " + encSpeed + "MBit/s , " +
                        "decipher: " + decSpeed + "MBit/s. Test Done.");
                }
            }
        }
    }

    public void testAll () throws Exception
    {
        int initialBlocks = 16*1024*4;
        int loops = 1;
        Algorithm algorithm;
        
        // null is passed as the key because test sets a generated key before any enciphering.
        algorithm = AlgorithmFactory.getAlgorithm (AlgorithmFactoryConstants.ALGORITHM_3_DES, null, AlgorithmFactoryConstants.MODE_ECB);
        test (algorithm, loops, initialBlocks);
        
        algorithm = AlgorithmFactory.getAlgorithm (AlgorithmFactoryConstants.ALGORITHM_BLOWFISH, null, AlgorithmFactoryConstants.MODE_ECB);
        test (algorithm, loops, initialBlocks);
        
        algorithm = AlgorithmFactory.getAlgorithm (AlgorithmFactoryConstants.ALGORITHM_DES, null, AlgorithmFactoryConstants.MODE_ECB);
        test (algorithm, loops, initialBlocks);
        
        algorithm = AlgorithmFactory.getAlgorithm (AlgorithmFactoryConstants.ALGORITHM_RC2, null, AlgorithmFactoryConstants.MODE_ECB);
        test (algorithm, loops, initialBlocks);
        
        algorithm = AlgorithmFactory.getAlgorithm (AlgorithmFactoryConstants.ALGORITHM_RIJNDAEL, null, AlgorithmFactoryConstants.MODE_ECB);
        test (algorithm, loops, initialBlocks);
        
        algorithm = AlgorithmFactory.getAlgorithm (AlgorithmFactoryConstants.ALGORITHM_SKIPJACK, null, AlgorithmFactoryConstants.MODE_ECB);
        test (algorithm, loops, initialBlocks);
        
        algorithm = AlgorithmFactory.getAlgorithm (AlgorithmFactoryConstants.ALGORITHM_TEA, null, AlgorithmFactoryConstants.MODE_ECB);
        test (algorithm, loops, initialBlocks);
        
        algorithm = AlgorithmFactory.getAlgorithm (AlgorithmFactoryConstants.ALGORITHM_TWOFISH, null, AlgorithmFactoryConstants.MODE_ECB);
        test (algorithm, loops, initialBlocks);
        
        algorithm = AlgorithmFactory.getAlgorithm (AlgorithmFactoryConstants.ALGORITHM_XTEA, null, AlgorithmFactoryConstants.MODE_ECB);
        test (algorithm, loops, initialBlocks);
    }
    
    private static boolean areEqual (byte[] a, byte[] b)
    {
        // Arrays of different lengths are unequal without comparing any bytes; two empty arrays
        // are equal.
        if (a.length != b.length)
            return false;
        for (int i = 0; i < a.length; i++)
        {
            if (a[i] != b[i])
                return false;
        }
        return true;
    }
}
