/*
 * Fetches text over HTTP with blocking calls: tradeRest posts a JSON body, read sends a GET with
 * an optional cookie and a fixed browser User-Agent, and rest sends a plain GET. Each one sets
 * 30-second connect and read timeouts and reads the whole response in 2048-byte chunks. Each
 * returns the response as a string, or null on any exception, including error status codes that
 * make getInputStream throw.
 */
package data;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import util.json.JSONObject;

public class UrlReader {
	
	/**
	 * Writes data.toString() as UTF-8. The response is read only after the writer is closed, which
	 * completes the request body.
	 */
	public static String tradeRest(String urlStr, JSONObject data) {
		
		try {
			URL url = new URL(urlStr);
			StringBuffer result = new StringBuffer();
			String param = data.toString();
			int len;
			byte[] buffer = new byte[2048];
			 
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(30000);
			conn.setConnectTimeout(30000);
			
			
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStreamWriter wr= new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
			wr.write( param );
			wr.flush();
			wr.close();
			
			InputStream ins = conn.getInputStream();
			
			// read returns −1 at end of stream, which ends the loop. Each chunk is decoded with
			// the platform default charset.
			while((len=ins.read(buffer))>=0){
				result.append(new String(buffer,0,len));
				if(len<0)break;
				
			}
			
			return result.toString();
			
		}catch (Exception e) {
			e.printStackTrace();
		}

		return null;
		
	}

	/**
	 * Adds the Cookie header only when cookie is non-null. Failures return null silently, while
	 * tradeRest prints the stack trace.
	 */
	public static String read(String urlStr, String cookie){
		try {
			URL url = new URL(urlStr);
			StringBuffer result = new StringBuffer();
			int len;
			byte[] buffer = new byte[2048];
			URLConnection conn = url.openConnection();
			conn.setReadTimeout(30000);
			conn.setConnectTimeout(30000);
			
			if(cookie != null){
				conn.addRequestProperty("Cookie", cookie);
			}
			conn.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:25.0) Gecko/20100101 Firefox/25.0");
			
			InputStream ins = conn.getInputStream();
			
			while((len=ins.read(buffer))>=0){
				result.append(new String(buffer,0,len));
				if(len<0)break;
				
			}
			
			return result.toString();
			
		} catch (Exception e) {
		}

		return null;
		
	}

	/**
	 * Same as read, but with no Cookie or User-Agent header.
	 */
	public static String rest(String urlStr) {
		
		try {
			URL url = new URL(urlStr);
			StringBuffer result = new StringBuffer();
			int len;
			byte[] buffer = new byte[2048];
			URLConnection conn = url.openConnection();
			conn.setReadTimeout(30000);
			conn.setConnectTimeout(30000);
			
			InputStream ins = conn.getInputStream();
			
			while((len=ins.read(buffer))>=0){
				result.append(new String(buffer,0,len));
				if(len<0)break;
				
			}
			
			return result.toString();
			
		}catch (Exception e) {
		}

		return null;
		
	}

}
