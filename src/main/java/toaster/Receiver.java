package toaster;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Base64;

import jaldaza.app.MainActivity;

/** @description
 * Here are received all the call-related broadcasts
 */
public class Receiver extends BroadcastReceiver{
  
  /** @description
   * Pass a string, get a boolean
   * @param s The string you want to see if is a number or not
   * @return true if it is a number, false otherwise
   */
  private boolean isNumeric(String s){  
    // Needs at least one digit. One leading sign and one decimal point are allowed, so
    // "+33612345678" passes but "06 12" and "" do not.
    return s.matches("[-+]?\\d*\\.?\\d+");  
  }

  @Override
  public void onReceive(Context context, Intent intent){
    String callerName;
    boolean contactFound = false;
    String number = "";
    String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

    // No call state means a new outgoing call broadcast, whose number is in EXTRA_PHONE_NUMBER.
    if(state == null){ //Outgoing call detection
      state = "OFFHOOK";
      number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);  
    } else if(state.equals(TelephonyManager.EXTRA_STATE_RINGING)){
      number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
    } else if(state.equals("IDLE")){
      // Hang-up removes the toast. The IDLE state then fails the OFFHOOK/RINGING test below, so no
      // lookup starts.
      ToastHelper.hideToast(); 
    }

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // Calls within 5000 ms of the last identification are skipped, and the default of 1 lets the
    // first call through. For example, a last check at 10000 and a call at 14000 give 4000, so the
    // call is skipped.
    long lastcheck = prefs.getLong("lastcheck", 1);
    long time = System.currentTimeMillis();

    /** /* Begin the call identification */
    if(prefs.getBoolean("activate", true) && ((time - lastcheck) > 5000)){
      if((state.equals("OFFHOOK") || state.equals("RINGING")) && number != null && isNumeric(number)){
        /** /* Set the preferences */
        SharedPreferences.Editor mEditor = prefs.edit();
        // The time is stored before the lookup, so the 5 s window holds even when identification
        // later fails.
        mEditor.putLong("lastcheck", time).commit();

        //Get caller name from address book
        callerName = "noOne";

        if(number != null && number.length() > 1){
          Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
          ContentResolver cr = context.getContentResolver();
          Cursor cursor = cr.query(contactUri, new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
          
          try{
            if(cursor != null && cursor.getCount() > 0){
              contactFound = true;
              cursor.moveToNext();
              callerName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            } else {
              callerName = "noOne";
            }
          } catch(Exception e){
            contactFound = false;
          } finally{
            if(cursor != null){
              cursor.close();
            }
          }
        }
        
        // Unknown numbers are always looked up. Address-book contacts are looked up unless
        // "numberknown" is off.
        if(!contactFound || prefs.getBoolean("numberknown", true)) {
          if(state.equals("RINGING") || (state.equals("OFFHOOK") && prefs.getBoolean("outgoingcalls", true))){
            MainActivity.pendingCount = 1;
            // callerName stays "noOne" when no contact matched. Base64.DEFAULT ends the text with a
            // newline.
            CallerIdentifier.start(context, state, number, Base64.encodeToString(callerName.getBytes(), Base64.DEFAULT));
          }
        }
      }
    }
  }
}
