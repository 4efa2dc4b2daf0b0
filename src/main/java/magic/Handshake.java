package magic;

import android.text.format.Time;
import android.util.Log;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class Handshake
{
    private static final byte[] keyMaterial = new byte[32];

    private static final byte[] keyIdBytes = new byte[24];
    
    private static byte[] sessionKey = null;

    private byte[][] keys = null;
    private byte version = 0;
    private Transport transport = null;
    
    Handshake(Transport transport, byte[][] keys, byte version)
    {
        this.transport = transport;
        this.keys = keys;
        this.version = version;
    }
    
    Response send(byte[] data, Keys token)
    {
        Response resp = null;
        byte[] encrypted = buildRequest(data);
        if (encrypted != null) {
            resp = transport.send(encrypted);
            if (resp != null && resp.data != null) {
                resp.data = decodeResponse(resp.data, token);
            } else {
                resp = null;
            }
        }
        return resp;
    }
    
    private byte[] buildRequest(byte[] data)
    {
        byte[] ret = null;
        if (sessionKey == null) {
            sessionKey = newSessionKey();
        }

        try {
            Time time = new Time();
            time.setToNow();
            // alternate between the two keys depending on the current second
            int keySel = time.second % 2 + 1;

            byte[] keyId = Codec.wrapSessionKey(keys[keySel - 1], keyIdBytes, sessionKey);

            byte[] gzipped = Compression.compress(data);
            byte[] encrypted = Crypto.encrypt(sessionKey, gzipped);

            if (keyId != null && encrypted != null) {
                int offset = 14;
                ret = new byte[offset + keyId.length + encrypted.length];
                ret[0] = 0x0e;
                ret[1] = 6;
                ret[2] = (byte) 0x34;
                ret[3] = 0x32;
                if (keySel == 1) {
                    ret[4] = 1;
                } else {
                    ret[4] = 2;
                }
                ret[5] = (byte) (keyId.length / 8);
                byte[] checksum = Codec.intToBytes(Checksums.compute(data), true);
                for (int i = 0; i < checksum.length; i++) {
                    ret[6 + i] = checksum[i];
                }
                ret[10] = 0;
                ret[11] = 0;
                ret[12] = version;
                ret[13] = 0;

                for (int i = 0; i < keyId.length; i++) {
                    ret[offset + i] = keyId[i];
                }
                for (int i = 0; i < encrypted.length; i++) {
                    ret[offset + keyId.length + i] = encrypted[i];
                }
            }

        } catch (Exception ex) {

        }

        return ret;
    }
    private byte[] decodeResponse(byte[] data, Keys tokens)
    {
        byte[] ret = null;

        try {
            if (data != null && data.length >= 16) {
                byte firstByte = data[0];
                byte secondByte = data[1];
                byte thirdByte = data[2];
                byte fourthByte = data [3];
                byte keyLength = data[11];

                if (thirdByte != 0) {
                    Log.d("V6Protocol", "V6Protocol error:" + String.valueOf(thirdByte));
                }

                if (firstByte == 0x10 && secondByte == 6 && thirdByte == 0) {
                    byte[] encryptData = new byte[data.length - firstByte];
                    for (int i = firstByte; i < data.length; i ++) {
                        encryptData[i - firstByte] = data[i];
                    }

                    byte[] decrypted = Crypto.decrypt(sessionKey, encryptData);
                    byte[] ungzipped = Compression.decompress(decrypted);
                    
                    byte[] checkSumBuf = new byte[4];
                    for (int i = 0; i < 4; i ++) {
                        checkSumBuf[i] = data[4 + i];
                    }
                    int checksum = Codec.bytesToInt(checkSumBuf, true);

                    if (checksum == Checksums.compute(ungzipped)) {
                        tokens.key = new byte[keyLength];
                        for (int i = 0; i < keyLength; i ++) {
                            tokens.key[i] = ungzipped[i];
                        }
                        byte[] realResult = new byte[ungzipped.length - keyLength];
                        for (int i = 0; i < realResult.length; i ++) {
                            realResult[i] = ungzipped[keyLength + i];
                        }
                        ret = realResult;

                        tokens.token = new byte[2];
                        tokens.token[0] = data[12];
                        tokens.token[1] = data[13];
                        
                        byte[] expiryBuf = new byte[2];
                        expiryBuf[0] = data[14];
                        expiryBuf[1] = data[15];
                        int expiresIn = Codec.bytesToInt(expiryBuf, true);
                        tokens.expiry = System.currentTimeMillis() + 60 * 1000L * expiresIn;
                    }
                }
            }
        } catch (Exception ex) {

        }

        return ret;
    }
    private static byte[] newSessionKey() 
    {
        byte[] ret = null;
        try {
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
            ret = new byte[16];
            random.nextBytes(ret);
        } catch (NoSuchAlgorithmException e) {
            SecureRandom random = new SecureRandom();
            ret = new byte[16];
            random.nextBytes(ret);
        }

        return ret;
    }

    static class Keys
    {
        public long expiry = 0;
        public byte[] key = null;
        public byte[] token = null;
    }
}
