/*
 * Encrypts and decrypts files with AES, streaming the data through a JCE Cipher in 1024-byte
 * chunks. Each operation has an overload that takes a Base64 key and a shorter overload that
 * passes default_key. The keyed methods decode the key through Base64Helper, wrap it with
 * toAesKey, and initialise Cipher.getInstance("AES"), which uses the provider's default mode and
 * padding. Encryption and decryption must therefore run with the same provider defaults to
 * interoperate. Encryption wraps the input in a CipherInputStream, while both decryption paths
 * wrap the output in a CipherOutputStream.
 */
package magic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Aes文件加密解密
 */
public class AesFileCrypto {

    /**
     * 默认可用秘钥
     */
    private static final String default_key = "AES_KEY_PLACEHOLDER";

    /**
     * 加密方法
     */
    public static void encryptFile(String src, String des) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        encryptFile(default_key, src, des);
    }

    /**
     * @param key 秘钥
     * @param src 源文件路径
     * @param des 结果文件存放路径
     */
    public static void encryptFile(String key, String src, String des) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        File file = new File(src);
        File resultFile = new File(des);
        // A missing src or a directory returns without creating des, so a caller cannot tell a
        // skipped call from a successful one.
        if (!file.exists() || !file.isFile()) {
            return;
        }
        // Missing parent directories are created before the output is opened.
        if (!resultFile.getParentFile().exists()) {
            resultFile.getParentFile().mkdirs();
        }
        resultFile.createNewFile();
        InputStream is = new FileInputStream(file);
        // FileOutputStream truncates an existing des, so earlier content is replaced even if
        // encryption later fails.
        OutputStream out = new FileOutputStream(resultFile);
        try {
            // The key is decoded only after both streams are open; a bad key throws here, finally
            // closes the streams, and des is left empty.
            Key k = toAesKey(Base64Helper.decodeBase64(key));
            byte[] encoded = k.getEncoded();
            SecretKeySpec secretKey = new SecretKeySpec(encoded, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // CipherInputStream returns ciphertext and emits the final padded block only when the
            // source hits end of stream, so the loop must read until -1.
            CipherInputStream cis = new CipherInputStream(is, cipher);
            byte[] bytes = new byte[1024];
            int b;
            while ((b = cis.read(bytes)) != -1) {
                out.write(bytes, 0, b);
                out.flush();
            }
            // Closing cis also closes is; the finally block closes it again on every path,
            // including the exception paths where this line is skipped.
            cis.close();
        } finally {
            out.close();
            is.close();
        }
    }

    /**
     * 解密方法
     **/
    public static void decryptStream(InputStream is, String des) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        decryptStream(default_key, is, des);
    }

    /**
     * @param key 秘钥
     * @param is  源文件输入流
     * @param des 结果文件存放路径
     */
    public static void decryptStream(String key, InputStream is, String des) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // The caller's stream is closed by this method in finally, so it must not be reused
        // afterwards.
        File resultFile = new File(des);
        if (!resultFile.getParentFile().exists()) {
            resultFile.getParentFile().mkdirs();
        }
        resultFile.createNewFile();
        OutputStream out = new FileOutputStream(resultFile);
        try {
            Key k = toAesKey(Base64Helper.decodeBase64(key));
            byte[] encoded = k.getEncoded();
            SecretKeySpec secretKey = new SecretKeySpec(encoded, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // Ciphertext read from is is written into cos, which writes the plaintext to out.
            CipherOutputStream cos = new CipherOutputStream(out, cipher);
            byte[] bytes = new byte[1024];
            int b;
            while ((b = is.read(bytes)) != -1) {
                cos.write(bytes, 0, b);
                cos.flush();
            }
            // The last block and the padding check are completed in cos.close(); without this call
            // the tail of the plaintext would never reach out.
            cos.close();
        } finally {
            out.close();
            is.close();
        }
    }

    /**
     * 解密方法
     */
    public static void decryptFile(String src, String des) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        decryptFile(default_key, src, des);
    }


    /**
     * @param key 秘钥
     * @param src 源文件路径
     * @param des 结果文件存放路径
     */
    public static void decryptFile(String key, String src, String des) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // Same flow as decryptStream, except it opens src itself and returns silently when src is
        // not a regular file.
        File file = new File(src);
        File resultFile = new File(des);
        if (!file.exists() || !file.isFile()) {
            return;
        }
        if (!resultFile.getParentFile().exists()) {
            resultFile.getParentFile().mkdirs();
        }
        resultFile.createNewFile();
        InputStream is = new FileInputStream(file);
        OutputStream out = new FileOutputStream(resultFile);
        try {
            Key k = toAesKey(Base64Helper.decodeBase64(key));
            byte[] encoded = k.getEncoded();
            SecretKeySpec secretKey = new SecretKeySpec(encoded, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            CipherOutputStream cos = new CipherOutputStream(out, cipher);
            byte[] bytes = new byte[1024];
            int b;
            while ((b = is.read(bytes)) != -1) {
                cos.write(bytes, 0, b);
                cos.flush();
            }

            cos.close();
        } finally {
            out.close();
            is.close();
        }
    }

    /**
     * Wraps the raw bytes as an AES key without checking their length; callers take getEncoded()
     * and wrap the result again under the same algorithm.
     */
    private static Key toAesKey(byte[] key) {
        return new SecretKeySpec(key, "AES");
    }
}
