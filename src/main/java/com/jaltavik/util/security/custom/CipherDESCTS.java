/*
 * Wraps the generic Cipher with DES, ECB CTS mode and the one-byte char mode fixed, and adds
 * helpers that work on hex text. The two static helpers decode hex input to bytes, run a new
 * Cipher with those same settings over them, and hex-encode the result. hexEncode and hexDecode
 * are inverses for even-length hex, except that hexEncode always writes upper-case digits.
 */
package com.jaltavik.util.security.custom;

import com.jaltavik.util.security.Cipher;

public class CipherDESCTS extends Cipher
{
    public CipherDESCTS (byte[] key) throws Exception
    {
        super (ALGORITHM_DES, key, MODE_ECB_CTS, CHAR_MODE_1_BYTE);
    }
    
    public CipherDESCTS (String key) throws Exception
    {
        super (ALGORITHM_DES, key, MODE_ECB_CTS, CHAR_MODE_1_BYTE);
    }
    
    public static String encipherHEXStr (String data, String key) throws Exception
    {
        // A new Cipher gets the key string on every call, so no cipher state carries from one call
        // to the next.
        Cipher cipher = new Cipher (ALGORITHM_DES, key, MODE_ECB_CTS, CHAR_MODE_1_BYTE);
        byte[] byteArrayPlain = hexDecode (data);
        byte[] byteArrayCipher = cipher.encipher (byteArrayPlain); 
        return hexEncode (byteArrayCipher);
    }
    
    public static String decipherHEXStr (String data, String key) throws Exception
    {
        Cipher cipher = new Cipher (ALGORITHM_DES, key, MODE_ECB_CTS, CHAR_MODE_1_BYTE);
        byte[] byteArrayCipher = hexDecode (data);
        byte[] byteArrayPlain = cipher.decipher (byteArrayCipher); 
        return hexEncode (byteArrayPlain);
    }
    
    public static String hexEncode (byte[] data)
    {
        // Each input byte becomes two digits, so the buffer is sized exactly; an empty array
        // yields an empty string.
        StringBuffer stringBuffer = new StringBuffer (data.length*2);
        char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        int i;
        
        for (i = 0; i < data.length; i++)
        {
            // The shift keeps the sign of a negative byte, so the mask is needed: byte 0xA7 (-89)
            // shifts to -6, -6 & 0x0F is 10 and gives 'A', and 0xA7 & 0x0F then gives '7'.
            stringBuffer.append (hexArray[(data[i]>>4) & 0x0F]);
            stringBuffer.append (hexArray[data[i] & 0x0F]);
        }
        
        return stringBuffer.toString ();
    }
    
    public static byte[] hexDecode (String data) throws Exception
    {
        int i;
        byte[] byteArray;
        byte[] charArray;
        
        // Each byte needs two digits, so odd lengths are rejected before any decoding; an empty
        // string passes and returns an empty array.
        if (data.length ()%2 != 0)
            throw new Exception ("Hex data incorrect length, Length%2 should be zero.");
            
        byteArray = new byte[data.length ()/2];
        charArray = data.getBytes ();
        for (i = 0; i < byteArray.length; i++)
        {
            // Digits map by ASCII range, giving 0 to 15: '0'-'9' minus 48, 'A'-'F' minus 55 and
            // 'a'-'f' minus 87. Anything else throws. The values are written back into charArray
            // in place.
            if ((charArray[i*2] > 47) && (charArray[i*2] < 58))
                charArray[i*2] -= 48;
            else if ((charArray[i*2] > 64) && (charArray[i*2] < 71))
                charArray[i*2] -= 55;
            else if ((charArray[i*2] > 96) && (charArray[i*2] < 103))
                charArray[i*2] -= 87;
            else
                throw new Exception ("unknown hex char found: "+charArray[i*2]);
            
            if ((charArray[i*2+1] > 47) && (charArray[i*2+1] < 58))
                charArray[i*2+1] -= 48;
            else if ((charArray[i*2+1] > 64) && (charArray[i*2+1] < 71))
                charArray[i*2+1] -= 55;
            else if ((charArray[i*2+1] > 96) && (charArray[i*2+1] < 103))
                charArray[i*2+1] -= 87;
            else
                throw new Exception ("unknown hex char found: "+charArray[i*2+1]);
            
            // The high digit goes first: for "1F", 1 << 4 is 16, and 16 OR 15 gives 31 (0x1F).
            byteArray[i] = (byte)((charArray[i*2]<<4) | charArray[i*2+1]);
        }
        
        
        return byteArray;
    }
    
    public static void main (String[] args) throws Exception
    {
        String plainText = "1234FFFFFFFFFFFF";
        String key = "1111111111111111";
        String cipherText = "EA40966544AB4654";
        
        // Prints the encryption of plainText and the decryption of cipherText, both under the same
        // key, as upper-case hex.
        System.out.println ("Cipher text: "+encipherHEXStr (plainText, key));
        System.out.println ("Plain text: "+decipherHEXStr (cipherText, key));
    }
}
