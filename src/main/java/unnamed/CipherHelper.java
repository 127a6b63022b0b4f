/*
 * Encrypts and decrypts bytes and strings with one key, turning ciphertext into text of two-digit
 * groups in base radix and back. The static radix and transformation must be set before any
 * instance is built or any conversion runs, since the constructor and both helpers read them. Both
 * ciphers are made once in the constructor from the same key and reused for every call.
 */
package unnamed;

import java.security.Key;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

public class CipherHelper {
    public static int radix;
    public static String transformation;
    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;

    /**
     * Each byte is taken as 0 to 255 and written in base radix, with a leading '0' when it is
     * below radix, so it can be read back two characters at a time.
     */
    public static String byteArr2HexStr(byte[] arrB) {
        int iLen = arrB.length;
        StringBuffer sb = new StringBuffer(iLen * 2);
        for (int i = 0; i < iLen; i++) {
            int intTmp = arrB[i];
            // Java bytes are signed, so negatives are shifted up: -1 becomes 255 and -128 becomes
            // 128.
            while (intTmp < 0) {
                intTmp += 256;
            }
            if (intTmp < radix) {
                sb.append('0');
            }
            sb.append(Integer.toString(intTmp, radix));
        }
        return sb.toString();
    }

    /**
     * Reads the text two characters per byte, so its length must be even; an odd length makes the
     * last read run past the end and throw.
     */
    public static byte[] hexStr2ByteArr(String strIn) {
        byte[] arrB = strIn.getBytes();
        int iLen = arrB.length;
        byte[] arrOut = new byte[(iLen / 2)];
        for (int i = 0; i < iLen; i += 2) {
            arrOut[i / 2] = (byte) Integer.parseInt(new String(arrB, i, 2), radix);
        }
        return arrOut;
    }

    public CipherHelper(String key) {
        try {
            Key k = getKey(key.getBytes());
            this.encryptCipher = Cipher.getInstance(transformation);
            this.encryptCipher.init(Cipher.ENCRYPT_MODE, k);
            this.decryptCipher = Cipher.getInstance(transformation);
            this.decryptCipher.init(Cipher.DECRYPT_MODE, k);
        } catch (Exception e) {
        }
    }

    public byte[] encrypt(byte[] src) throws BadPaddingException, IllegalBlockSizeException {
        return this.encryptCipher.doFinal(src);
    }

    /**
     * String bytes use the platform default charset; decrypt reverses this with the same charset.
     */
    public String encrypt(String strIn) throws BadPaddingException, IllegalBlockSizeException {
        return byteArr2HexStr(encrypt(strIn.getBytes()));
    }

    public byte[] decrypt(byte[] src) throws BadPaddingException, IllegalBlockSizeException {
        return this.decryptCipher.doFinal(src);
    }

    public String decrypt(String strIn) throws BadPaddingException, IllegalBlockSizeException {
        return new String(decrypt(hexStr2ByteArr(strIn)));
    }

    // Uses the first 8 bytes of the key, zero-padded when shorter.
    private Key getKey(byte[] arrBTmp) {
        byte[] arrB = new byte[8];
        for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
            arrB[i] = arrBTmp[i];
        }
        return new SecretKeySpec(arrB, transformation);
    }
}
