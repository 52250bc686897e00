package util;

import android.os.Handler;
import android.os.Message;

import java.net.URLEncoder;

import data.UrlReader;
import util.json.JSONObject;

/**
 * One request to the app's servers: a JSON body is POSTed, without one the url is read with GET;
 * parameters go into the query string. Run as a thread (post or start), it hands the reply
 * text, or null on failure, to the handler in msg.obj.
 */
public class ServerRequest extends Thread {
    String url;
    JSONObject jso;
    Handler handler;
    StringBuilder params = new StringBuilder();

    public void setUrl(String url) {
        this.url = url;
    }

    public void setJso(JSONObject jso) {
        this.jso = jso;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void addParameter(String key, String value) {
        if (params.length() > 0)
            params.append('&');
        // The one-argument encode uses the platform's default charset; a null value throws.
        params.append(key).append('=').append(URLEncoder.encode(value));
    }

    public String getResponse() {
        String target = url;
        if (params.length() > 0)
            target += (url.indexOf('?') < 0 ? "?" : "&") + params;
        if (jso != null)
            return UrlReader.tradeRest(target, jso);
        return UrlReader.read(target, null);
    }

    public void post() {
        // A thread starts once, so posting the same request again throws
        // IllegalThreadStateException.
        start();
    }

    @Override
    public void run() {
        String res = getResponse();
        // Without a handler the reply is dropped; on failure msg.obj is null.
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.obj = res;
            handler.sendMessage(msg);
        }
    }
}
