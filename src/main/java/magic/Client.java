package magic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class Client 
{
    private static Map<String, Handshake.Keys> cache = new HashMap<String, Handshake.Keys>();
    private static final byte[][] defaultKeys = new byte[][] 
    {
        new byte[32],
        new byte[32],
    };
    
    private final Dispatcher handler  = new Dispatcher(Looper.getMainLooper());
    private byte[][] keys             = defaultKeys;
    private int version               = 0x0a;
    private Transport transport       = null;

    public Client(String url, String dnsServer, boolean useHttp)
    {
        transport = new Transport(url, dnsServer, useHttp);
    }

    public Response send(byte[] data)
    {
        return sendInternal(data);
    }

    private Handshake.Keys cachedKeys()
    {
        Handshake.Keys ret = null;
        synchronized (cache) {
            long now = System.currentTimeMillis();
            ret = cache.get(cacheKey());
            if (ret != null && now < ret.expiry && ret.key != null) {
                return ret;
            } else {
                return null;
            }
        }
    }
    
    private void storeKeys(Handshake.Keys k)
    {
        synchronized (cache) {
            cache.put(cacheKey(), k);
        }
    }
    
    private String cacheKey()
    {
        return (new String(this.keys[0]) + new String(this.keys[1]));
    }
    
    private Response sendInternal(byte[] data)
    {
        Response ret = new Response();
        if (data == null || data.length == 0) {
            return ret;
        }
        Handshake.Keys token = cachedKeys();
        
        if (token == null) {
            token = new Handshake.Keys();
            Handshake req = new Handshake(transport, this.keys, (byte) this.version);
            ret = req.send(data, token);
            
            if (ret != null && ret.data != null) {
                storeKeys(token);
            }
        } else {
            byte[] sessionKey = token.key;
            byte[] credential = token.token;
            KeyedRequest req = new KeyedRequest(transport, sessionKey, credential, (byte) this.version);
            ret = req.request(data);
            
            if ((ret == null || ret.data == null) && req.getVersion() == 2) {
                token = new Handshake.Keys();
                Handshake request = new Handshake(transport, this.keys, (byte) this.version);
                ret = request.send(data, token);
                
                if (ret != null && ret.data != null) {
                    storeKeys(token);
                }
            } 
        }
        return ret;
    }

    private class Dispatcher extends Handler 
    {
        Dispatcher (Looper looper) 
        {
            super(looper);
        }

        public void handleMessage(Message msg) 
        {
            switch (msg.what) 
            {
                case 1:
                    Pending pending = (Pending) msg.obj;
                    pending.callback.onResult(pending.data, pending.response);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
    
    private static class Pending 
    {
        Callback callback;
        byte[] data;
        Response response;
    }

    public interface Callback 
    {
        void onResult(byte[] data, Response response);
    }
}
