package network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** @description
 * A request to the identification server: its url and the parameters to POST
 */
public class IdentifyRequest{
  final String url;
  private final Map<String, String> params = new LinkedHashMap<String, String>();

  public IdentifyRequest(String url){
    this.url = url;
  }

  public void addParam(String name, String value){
    params.put(name, value);
  }

  /** @description
   * The parameters, form-encoded
   */
  String body() throws UnsupportedEncodingException{
    StringBuilder body = new StringBuilder();
    for(Map.Entry<String, String> p : params.entrySet()){
      if(body.length() > 0) body.append('&');
      body.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
    }
    return body.toString();
  }
}
