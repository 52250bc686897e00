package data;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlBuilder {
	
	Map<String, String> params =  new HashMap<String, String>();
	String url;
	public UrlBuilder(String url){
		this.url = url;
	}
	public UrlBuilder addParam(String k, String v){
		// a missing value (e.g. no push token yet) is left out rather than encoded
		if(v != null)
			params.put(k, v);
		return this;
	}
	
	/**
	 * Parameter order follows HashMap iteration and is not stable; the result always ends with
	 * "&", or "?" when no parameter was added.
	 */
	public String build(){
		StringBuffer sb = new StringBuffer();
		sb.append(url);
		sb.append("?");
		for(String k: params.keySet()){
			sb.append(k);
			sb.append("=");
			sb.append(URLEncoder.encode(params.get(k)));
			sb.append("&");
			
		}
		return sb.toString();
	}

}
