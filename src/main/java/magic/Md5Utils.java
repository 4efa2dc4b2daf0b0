/*
 * Hashes a file by streaming it through MessageDigest in 8 KB chunks and hex-encodes the 16-byte
 * result, so the whole file is never held in memory.
 */
package magic;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {

    private Md5Utils() {
    }

    /** The file's MD5 as 32 lower-case hex digits, or null when it cannot be read. */
    public static String getFileMd5(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Every Java platform must provide MD5, so NoSuchAlgorithmException is caught only
            // because the API declares it.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff turns the signed byte into a value from 0 to 255 before
                // formatting. For example, byte -1 becomes 255 and prints "ff", and %02x pads 10
                // to "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
