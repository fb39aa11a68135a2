package com.jaltavik.util.security.test;

import com.jaltavik.util.security.Algorithm;
import com.jaltavik.util.security.AlgorithmFactory;
import com.jaltavik.util.security.Key;

public class AlgorithmTest
{
    public AlgorithmTest ()
    {
    }
    
    // Algorithm 80 is Twofish; modes 100..150 are ECB, ECB CTS, CBC, CBC CTS, CFB, OFB
    public void testModes () throws Exception
    {
        Algorithm algorithm;
        int initialBlocks = 16*1024*4;
        
        System.out.println ("ECB");
        algorithm = AlgorithmFactory.getAlgorithm (80, null, 100);
        test (algorithm, 1, initialBlocks);
        
        System.out.println ("ECB CTS");
        algorithm = AlgorithmFactory.getAlgorithm (80, null, 110);
        test (algorithm, 1, initialBlocks);
        
        System.out.println ("CBC");
        algorithm = AlgorithmFactory.getAlgorithm (80, null, 120);
        test (algorithm, 1, initialBlocks);
        
        System.out.println ("CBC CTS");
        algorithm = AlgorithmFactory.getAlgorithm (80, null, 130);
        test (algorithm, 1, initialBlocks);
        
        System.out.println ("CFB");
        algorithm = AlgorithmFactory.getAlgorithm (80, null, 140);
        test (algorithm, 1, initialBlocks*algorithm.getCFBBlockSize ()/algorithm.getBlockSize ());
        
        System.out.println ("OFB");
        algorithm = AlgorithmFactory.getAlgorithm (80, null, 150);
        test (algorithm, 1, initialBlocks*algorithm.getOFBBlockSize ()/algorithm.getBlockSize ());
    }

    public void test (Algorithm algorithm, int loops, int initalBlocks) throws Exception
    {
        long timeEnc, timeDec;
        int sumDataEnc, sumDataDec;
        double encSpeed, decSpeed;
        int[] keyLengthsBits = algorithm.getKeyLengthsBits ();
        int[] blockSizesBits = algorithm.getBlockSizesBits ();
        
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
            byte[] key = Key.generateLowRandomKey (keyLengthsBits[i] / 8);
            algorithm.setKey (key);

            for (int ii = 0; ii < blockSizesBits.length; ii++)
            {
                algorithm.setBlockSize (blockSizesBits[ii] / 8);
                byte[] pt = Key.generateLowRandomKey (((blockSizesBits[ii] / 8)) * initalBlocks);
                byte[] tmpData = new byte [pt.length];
                
                System.arraycopy (pt, 0, tmpData, 0, pt.length);

                //Cript once to get the right dimension
                tmpData = algorithm.encipher (tmpData);
                tmpData = algorithm.decipher (tmpData);
                
                sumDataEnc = 0;
                timeEnc = System.currentTimeMillis ();
                for (int iii = 0; iii < loops; iii++)
                {
                    tmpData = algorithm.encipher (tmpData);
                    sumDataEnc += tmpData.length;
                }
                
                timeEnc = System.currentTimeMillis () - timeEnc;

                timeDec = System.currentTimeMillis ();
                sumDataDec = 0;
                for (int iii = 0; iii < loops; iii++)
                {
                    tmpData = algorithm.decipher (tmpData);
                    sumDataDec += tmpData.length;
                }
                timeDec = System.currentTimeMillis () - timeDec;
                
                if (!areEqual (tmpData, pt))
                    throw new Exception (algorithm.getName () + ", key length " +
                        algorithm.getKeyLengthBits () + ", Test FAILED.");
                else 
                {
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

    // Algorithms 10..90 are 3-DES, Blowfish, DES, RC2, Rijndael, Skipjack, TEA, Twofish, XTEA; mode 100 is ECB
    public void testAll () throws Exception
    {
        int initialBlocks = 16*1024*4;
        int loops = 1;
        Algorithm algorithm;
        
        algorithm = AlgorithmFactory.getAlgorithm (10, null, 100);
        test (algorithm, loops, initialBlocks);
        
        algorithm = AlgorithmFactory.getAlgorithm (20, null, 100);
        test (algorithm, loops, initialBlocks);
        
        algorithm = AlgorithmFactory.getAlgorithm (30, null, 100);
        test (algorithm, loops, initialBlocks);
        
        algorithm = AlgorithmFactory.getAlgorithm (40, null, 100);
        test (algorithm, loops, initialBlocks);
        
        algorithm = AlgorithmFactory.getAlgorithm (50, null, 100);
        test (algorithm, loops, initialBlocks);
        
        algorithm = AlgorithmFactory.getAlgorithm (60, null, 100);
        test (algorithm, loops, initialBlocks);
        
        algorithm = AlgorithmFactory.getAlgorithm (70, null, 100);
        test (algorithm, loops, initialBlocks);
        
        algorithm = AlgorithmFactory.getAlgorithm (80, null, 100);
        test (algorithm, loops, initialBlocks);
        
        algorithm = AlgorithmFactory.getAlgorithm (90, null, 100);
        test (algorithm, loops, initialBlocks);
    }
    
    private static boolean areEqual (byte[] a, byte[] b)
    {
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
