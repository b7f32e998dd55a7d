package toaster;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import data.HistoryEntry;
import data.HistoryStore;
import network.IdentifyRequest;
import network.IdentifyTask;
import jaldaza.app.History;
import jaldaza.app.MainActivity;
import jaldaza.app.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

/** @description
 * This class creates the Identifier object and launch a server-side request to get the identity of the number
 * Then, inform the user with a (silent) notification or a toast
 */
public class CallerIdentifier implements ResultListener{
  /** @description
   * Single shared instance (singleton)
   */
  private static CallerIdentifier instance;

  private String caller;
  private String number;
  private String state;
  private Context context;

  /** @description
   * Launch the identification task
   * @param context The context object
   * @param state The "state" of the call (RINGING, OFFHOOK)
   * @param number The number to check
   * @param caller The name (if known) of the call (base64 encoded)
   */
  public static CallerIdentifier start(Context context, String state, String number, String caller){
    /** /* If there is no instance of the class, create it */
    if(instance == null){
      // One instance serves every call. Each start overwrites state, number, context and caller,
      // so a late result is read against the latest call's fields.
      instance = new CallerIdentifier();
    }

    instance.state = state;
    instance.number = number;
    instance.context = context;
    instance.caller = caller;

    /** /* Launch the JSOn request to server */
    instance.requestIdentification();

    return instance;
  }

  /** @description
   * Create a new notification
   * @param pn The phonenumber identified
   * @param name The "calledby" name
   * @param complement The "complement" (location, timezone...) name
   */
  private final void showNotification(String pn, String name, String complement){
    /** /* Open-layout request */
    Intent history = new Intent(context, History.class);
    // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent that opens History.
    PendingIntent pi = PendingIntent.getActivity(context, 0, history, PendingIntent.FLAG_UPDATE_CURRENT);
    
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.notification).setContentTitle(name).setContentText(complement).setAutoCancel(true).setContentIntent(pi);
    
    /** /* Get the notification manager object and get ready to broadcast the notification */
    NotificationManager notificationManager = (NotificationManager)(context.getSystemService(Context.NOTIFICATION_SERVICE));
    // Fixed id 1, so each new identification replaces the previous notification rather than
    // stacking.
    notificationManager.notify(1, builder.build());
  }

  /** @description
   * Launch the identification by calling the identification server
   */
  private void requestIdentification(){
    /** /* If the Number is not null, show the Toast */
    if(number != null){
      // Id 1 is the blinking "searching" toast, shown while the request runs.
      ToastHelper.showMessage(context, 1, "", "");

      /** /* load the url (the "server" setting, else the identification server) */
      IdentifyRequest request = new IdentifyRequest(PreferenceManager.getDefaultSharedPreferences(context).getString("server", "https://callerid.example/identify"));

      /** /* Load the parameters */
      request.addParam("number", number);
      // caller is the Base64 of the contact name, or of "noOne" when none matched.
      request.addParam("caller", caller);
      request.addParam("state", state);

      /** /* Launch the identification task */
      IdentifyTask task = new IdentifyTask(context);
      task.listener = this;

      /** /* Execute */
      task.execute(request);
    }
    else dismiss();
  }

  /** @description
   * Dismiss the Toast
   */
  public void dismiss(){
    ToastHelper.hideToast();
  }

  /** @description
   * Parse the request result, launch the noficiation and show the toast
   * @param result : The result of the JSON request
   */
  @Override
  public void onResult(String result){
    // A null result passes this test, then fails JSON parsing and ends in the 5721 error toast.
    if(result == null || !result.equals("nonet")){
      /** /* If this call is the last pending one (i.e. only this one is needing to be identified, show the toast) */
      if(MainActivity.pendingCount == 1){
        // After hideToast, pendingCount is 0, so a result arriving after hang-up is dropped: no
        // toast, notification or history entry.
        String calledBy;
        String complement;

        try{
          /** /* Parse the result */
          JSONObject jObject = new JSONObject(result);

          // Expected keys are result, and on "ok" also name, complement and pn. getString throws
          // on a missing key, which lands in the catch below.
          if(jObject.getString("result").equals("ok")){
            calledBy   = jObject.getString("name");
            complement = jObject.getString("complement");

            /** /* Notification or not depending on the settings */
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if(preferences.getBoolean("notify", true)) showNotification(jObject.getString("pn"), jObject.getString("name"), jObject.getString("complement"));

            /* * Show the toast with the informations found */
            ToastHelper.showMessage(context, 2, jObject.getString("name"), jObject.getString("complement"));

            // Stored as local time in year/month/day à hour:minute:second form, using the device's
            // default time zone.
            String hTime = new SimpleDateFormat("yyyy/MM/dd à HH:mm:ss").format(Calendar.getInstance().getTime());
            HistoryStore h = new HistoryStore(context);
            h.add(new HistoryEntry(jObject.getString("pn"), calledBy, complement, hTime));
          } else {
            // A reply without errorcode throws here and is shown as 5721 instead.
            String code = jObject.getString("errorcode");
            if (code == null) code = "8721";
            ToastHelper.showMessage(context, 3, code, "");
          }
        } catch(Exception e){
          /** /* Show the toast with the error */
          ToastHelper.showMessage(context, 3, "5721", "");
        }
      }
    } else {
      // Only the literal "nonet" reaches here, and this path does not check pendingCount.
      ToastHelper.showMessage(context, 3, "nonet", "");
    }
  }
}
