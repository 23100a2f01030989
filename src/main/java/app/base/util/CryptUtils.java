/*
 * Small byte and file helpers: an MD5 hex digest of a string, a whole-buffer write and a
 * length-capped read at the start of a file, and an in-place XOR of a buffer with one char. The
 * file methods report failure as false or null, and they log through Logger after an IOException.
 * Each one closes its RandomAccessFile on the paths shown.
 */
package app.base.util;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;

/**
 * password crypt helper
 */
public class CryptUtils {
    /**
     * get MD5 digest as hex string
     *
     * @param password password for crypting
     */
    public static String md5(String password) {
        // Null or empty input returns null, while an exception inside the try returns an empty
        // string instead.
        if (TextUtils.isEmpty(password)) {
            return null;
        }
        String result = "";
        try {
            MessageDigest md_5 = null;
            StringBuffer sb = new StringBuffer();
            md_5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so for non-ASCII text the digest
            // follows that charset.
            md_5.update(password.getBytes());
            byte[] digest = md_5.digest();
            for (int n = 0; n < digest.length; n++) {
                int temp = 0;
                // Maps the signed byte to 0..255, for example -1 becomes 255 and prints as ff.
                // Values below 16 get a leading zero, so each byte yields exactly two hex digits
                // and the result is 32 characters.
                if (digest[n] < 0) {
                    temp = 256 + digest[n];
                } else {
                    temp = digest[n];
                }
                if (temp < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(temp));
            }
            result = sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * write file process
     *
     * @param filePath file path
     * @param data data will be wrote into file
     * @return true if success
     */
    public static boolean writeFileData(String filePath, byte[] data) {
        // An empty path or null data returns false before any file is opened.
        if (TextUtils.isEmpty(filePath) || data == null) {
            return false;
        }
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(filePath, "rw");
            // Writes from offset 0 in rw mode without truncating, so a longer existing file keeps
            // its bytes after data.length.
            file.seek(0);
            file.write(data, 0, data.length);
            file.close();
            // Clearing the reference after a successful close stops the finally block from closing
            // the file a second time.
            file = null;
            return true;
        } catch (IOException ex) {
            Logger.error("Crypt", "setFileData error " + ex.toString());
        } finally {
            if (null != file) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                file = null;
            }
        }
        return false;
    }

    /**
     * read file data with fixed length
     *
     * @param filePath file path
     * @param len target length for reading
     * @return data after read process
     */
    public static byte[] readFileData(String filePath, long len) {
        int fileLen;
        byte bs[];
        RandomAccessFile file = null;
        try {
            File crfile = new File(filePath);
            // A missing or zero-length file returns null before anything is opened.
            if (!crfile.exists() || crfile.length() <= 0) {
                return null;
            }
            // Reads at most len bytes: a 100-byte file with len 40 gives 40 bytes, and with len
            // 500 it gives 100. A negative len, or a long too large for the int cast, can come out
            // negative, and the check below rejects it.
            fileLen = (int) ((crfile.length() < len)? crfile.length() : len);
            if (fileLen < 0) {
                Logger.error("Crypt", "getFileData error len " + fileLen);
                return null;
            }
            file = new RandomAccessFile(filePath, "rw");
            file.seek(0);
            bs = new byte[fileLen];
            file.read(bs, 0, fileLen);
            file.close();
            return bs;
        } catch (IOException e) {
            Logger.error("Crypt", "getFileData exception : " + e.getMessage());
            if(file != null){
                try {
                    file.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            e.printStackTrace();
            return null;
        }
    }

    /**
     * XOR bytes
     *
     * @param buffer byte data
     * @param ch char
     * @return byte data after xor process
     */
    public static byte[] xorBytes(byte[] buffer, char ch) {
        // Changes the buffer in place and returns the same array; null comes back as null.
        if (null == buffer) return buffer;
        // Each byte is XORed with the low 8 bits of ch, because the compound assignment narrows
        // back to byte. Applying the same char a second time restores the original bytes.
        for (int i = 0, len = buffer.length; i < len; ++i)
            buffer[i] ^= ch;
        return buffer;
    }
}
