package magic;

import android.net.http.AndroidHttpClient;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;

public class Transport {

    class DnsQuery implements Callable<Response> {

        byte[] bytes = null;

        @Override
        public Response call() {
            return query();
        }

        DnsQuery(byte[] bytes) {
            this.bytes = bytes;
        }

        public Response query() {
            return Transport.this.queryDns(bytes);
        }

    }

    class HttpTask extends FutureTask<Response> {

        HttpPost request = null;

        HttpTask(Callable<Response> callable) {
            super(callable);
        }

        void setRequest(HttpPost request) {
            this.request = request;
        }

        @Override
        protected void done() {
            try {
                if (request != null) {
                    request.abort();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    private static ExecutorService executor = null;
    private int connectTimeout              = 0;															// connect
																											// timeout
																											// in ms
    private int socketTimeout               = 0;															// read
																											// timeout
																											// in
																											// ms
    private String url                      = null;
    private String dnsServer                = null;
    private boolean useHttp                 = false;
    private Map<String, String> headers     = null;

    Transport(String url, String dnsServer, boolean useHttp)
    {
        this.url = url;
        this.dnsServer = dnsServer;
        this.useHttp = useHttp;
        if (this.useHttp && executor == null) {
            this.executor = Executors.newSingleThreadExecutor();
        }
    }
    
    Response send(byte[] bytes) 
    {
        HttpTask task = null;
        boolean useDns = false;
        Response response = null;
        if (useHttp) {
            // Start a DNS query first; if it answers quickly its result is used directly
            DnsQuery query = new DnsQuery(bytes);
            task = new HttpTask(query);
            executor.submit(task);
            useDns = true;
            
            try {
                response = task.get(500, TimeUnit.MILLISECONDS);
                if (response != null && response.data != null) {
                    return response;
                }
                useDns = false;
            } catch (TimeoutException e) {
            } catch (Exception e) {
                useDns = false;
            }
        }

        if (useDns) {
            response = sendHttp(bytes, task);
        } else {
            response = sendHttp(bytes, null);
        }
        
        if ((response == null || response.data == null) && useDns) {
            try {
                response = task.get();
            } catch (Exception e) {
                response = null;
            }
        }
        return response;
    }
    
    private Response sendHttp(byte[] bytes, HttpTask task)
    {
        Response resp = new Response();
        AndroidHttpClient httpClient = AndroidHttpClient.newInstance("");

        if (connectTimeout > 0) {
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), connectTimeout);
        }
        if (socketTimeout > 0) {
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), socketTimeout);
        }

        HttpPost request = new HttpPost(url);

        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                String val = headers.get(key);
                if (!TextUtils.isEmpty(val)) {
                    request.setHeader(key, val);
                }
            }
        }

        ByteArrayEntity entity = new ByteArrayEntity(bytes);
        request.setEntity(entity);

        if (task != null) {
            task.setRequest(request);
        }

        try {
            HttpResponse response = httpClient.execute(request);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity he = response.getEntity();
                InputStream stream = null;
                ByteArrayOutputStream baos = null;

                try {
                    stream = he.getContent();
                    baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int read = -1;
                    while ((read = stream.read(buffer)) > 0) {
                        baos.write(buffer, 0, read);
                    }
                    resp.data = baos.toByteArray();
                    resp.code = 0;

                } catch (Throwable t) {

                } finally {
                    if (baos != null) {
                        baos.close();
                    }

                    if (stream != null) {
                        stream.close();
                    }
                }
            } else {
                resp.code = -1000;
            }
        } catch (Error e) {

        } catch (Exception e) {

        } finally {
            httpClient.close();
        }
        return resp;
    }
    
    private Response queryDns(byte[] bytes) {
        Response ret = null;

        try {
            InetAddress server = InetAddress.getByName(dnsServer);
            DatagramSocket socket = new DatagramSocket();
            DatagramPacket packet = new DatagramPacket(bytes, bytes.length, server, 53);

            socket.setSoTimeout(5000);
            socket.send(packet);
            byte[] buffer = new byte[1472];
            packet = new DatagramPacket(buffer, buffer.length);
            socket.receive(packet);

            int size = packet.getLength();
            buffer = packet.getData();
            ret = new Response();
            ret.data = new byte[size];
            for (int i = 0; i < size; i++) {
                ret.data[i] = buffer[i];
            }
            socket.close();
        } catch (Exception ex) {

        }
        return ret;
    }
}
