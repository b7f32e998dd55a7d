/*
 * Runs one identification request off the main thread. doInBackground checks the active network,
 * POSTs the request's form-encoded parameters to its url and reads the whole reply as UTF-8 text.
 * onPostExecute then passes that string, on the main thread, to listener. Only the first request
 * given to execute is used, and listener has to be set before the task finishes.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import toaster.ResultListener;

/** @description
 * Sends an IdentifyRequest in the background and hands the server's answer to the listener:
 * "nonet" without a connected network, null when the request fails
 */
public class IdentifyTask extends AsyncTask<IdentifyRequest, Void, String>{
  public ResultListener listener;
  private final Context context;

  public IdentifyTask(Context context){
    this.context = context;
  }

  @Override
  protected String doInBackground(IdentifyRequest... requests){
    NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    // The "nonet" marker is returned before any connection is opened, so the listener can tell a
    // missing network apart from a failed request, which gives null.
    if(network == null || !network.isConnected()) return "nonet";

    try{
      HttpURLConnection connection = (HttpURLConnection) new URL(requests[0].url).openConnection();
      try{
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(requests[0].body().getBytes("UTF-8"));
        out.close();

        // An error status makes getInputStream throw, so that case also ends in the catch below
        // and yields null.
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The loop stops at the first read that returns 0 or -1; everything read before that is
        // kept in body.
        for(int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        in.close();
        return body.toString("UTF-8");
      } finally{
        connection.disconnect();
      }
    } catch(Exception e){
      return null;
    }
  }

  @Override
  protected void onPostExecute(String result){
    listener.onResult(result);
  }
}
