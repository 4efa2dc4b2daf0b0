package magic;

public class KeyedRequest 
{
    Transport transport         = null;
    private byte[] key          = null;
    private byte[] token        = null;
    private int responseVersion = 0;
    private byte keyVersion     = 0;

    KeyedRequest(Transport transport, byte[] key, byte[] token, byte keyVersion)
    {
        this.transport = transport;
        this.key = key;
        this.token = token;
        this.keyVersion = keyVersion;
    }
    
    Response request(byte[] data)
    {
        Response resp = null;
        byte[] encryptedData = encode(data);
        if (encryptedData != null) {
            resp = transport.send(encryptedData);
            if (resp != null && resp.data != null) {
                resp.data = decode(resp.data);
            } else {
                resp = null;
            }
        }
        return resp;
    }
    
    int getVersion()
    {
        return this.responseVersion;
    }
    
    private byte[] encode(byte[] data)
    {
        byte[] ret = null;
        try {
            byte[] gzipped = Compression.compress(data);
            byte[] encrypt = Crypto.encrypt(this.key, gzipped);

            if (encrypt != null) {
                int offset = 12;
                ret = new byte[offset + encrypt.length];
                ret[0] = 0x0c;
                ret[1] = 0x0b;
                ret[2] = (byte) 2;
                ret[3] = 3;
                ret[4] = this.token[0];
                ret[5] = this.token[1];

                byte[] checksum = Codec.intToBytes(Checksums.compute(data), true);
                for (int i = 0; i < checksum.length; i++) {
                    ret[6 + i] = checksum[i];
                }
                ret[10] = this.keyVersion;
                ret[11] = 0;
                for (int i = 0; i < encrypt.length; i++) {
                    ret[offset + i] = encrypt[i];
                }
            }
        } catch (Exception ex) {
            ret = null;
        }
        return ret;
    }
    
    private byte[] decode(byte[] data)
    {
        byte[] decoded = null;
        try {
            if (data != null && data.length >= 12) {
                byte firstByte = data[0];
                byte secondByte = data[1];
                byte thirdByte = data[2];
                byte fourthByte = data [3];
                this.responseVersion = thirdByte >> 4;

                if (firstByte == 0x0c && secondByte == 0x0b && thirdByte == 0x02) {
                    byte[] encryptData = new byte[data.length - firstByte];
                    for (int i = firstByte; i < data.length; i ++) {
                        encryptData[i - firstByte] = data[i];
                    }
                    
                    byte[] checkSumBuf = new byte[4];
                    for (int i = 0; i < 4; i ++) {
                        checkSumBuf[i] = data[6 + i];
                    }
                    
                    byte[] decrypted = Crypto.decrypt(this.key, encryptData);
                    byte[] ungzipped = Compression.decompress(decrypted);
                    int checksum = Checksums.compute(ungzipped);
                    if (checksum == Codec.bytesToInt(checkSumBuf, true)) {
                        decoded = ungzipped;
                    }
                }
            }
        } catch (Exception ex) {
            decoded = null;
        }
        
        
        return decoded;
    }
}
