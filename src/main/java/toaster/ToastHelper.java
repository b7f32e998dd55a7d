package toaster;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import jaldaza.app.MainActivity;
import jaldaza.app.R;

/** @description
 * This class generates the different Toast views and display it
 */
public class ToastHelper{

  /**
   * At most one toast and one repeat timer exist at a time; a new message replaces both.
   */
  public static Toast toast;
  public static CountDownTimer timer;

  /** @description
   * Actually show the toast to the user
   */
  public static void showToast(){
    // pendingCount 0 means the call ended, so timer ticks stop re-showing the toast.
    if (MainActivity.pendingCount == 1) toast.show();
  }

  /** @description
   * Compose a "Toast" object depending on the function arguments and who-cares-what-else ;)
   * @param mContext : The context called from
   * @param id       : The toast's id (1 = "we are searching for the number, please wait", 2 = "the number parameters have been found", other = the "bug" toast with the error code)
   * @param caller   : The name of the caller to show depending on the id
   * @param address  : The complement (address, timezone...) to show depending on the id
   */
  public static void showMessage(Context mContext,int id,String caller,String address){
    // Discreet mode keeps only the result toast (id 2); searching and error toasts are skipped.
    if (PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("discreet", false) && id != 2) {
      return;
    }

    LayoutInflater inflater = LayoutInflater.from(mContext);
    View toastView;
    TextView title;

    switch(id){
      case 1:  //ID number 1 : The "we are searching for the number, please wait" message
        toastView   = inflater.inflate(R.layout.toast_searching, null);
        title       =  (TextView)toastView.findViewById(R.id.toast_searchingtext);
        break;
      case 2: //ID number 2, The "the number parameters have been found" message
        toastView    = inflater.inflate(R.layout.toast_newfound, null);
        title        = (TextView)toastView.findViewById(R.id.toast_stepfound_caller);
        TextView add = (TextView)toastView.findViewById(R.id.toast_stepfound_address);

        title.setText(caller);
        add.setText(address);
        /** /* Set the font */
        add.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/ROBOTO-THIN.TTF"));
        break;

      default: //All other ID's : The "bug" message with errorcode provided
        toastView = inflater.inflate(R.layout.toast_impossible, null);
        title     = (TextView)toastView.findViewById(R.id.toast_impossibletext);
        // Fallback error code when none is given.
        if(caller == null) caller="9721";
        title.setText("Identification impossible\n(Err. #"+caller+")");
        break;
    }

    /** /* Set the font */
    title.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/ROBOTO-LIGHT.TTF"));

    /** /* if id is 1, we make the blinking effect */
    if (id == 1) {
      // Fades from 0 to 1 over 500 ms and back, repeating forever after a 20 ms offset.
      AlphaAnimation blink = new AlphaAnimation(0.0f, 1.0f);
      blink.setDuration(500);
      blink.setStartOffset(20);
      blink.setRepeatMode(Animation.REVERSE);
      blink.setRepeatCount(Animation.INFINITE);
      title.startAnimation(blink);
    } else if(id == 3 && caller.equals("nonet")){
      // For "nonet", a no-Internet message replaces the numbered error text.
      title.setText("Impossible d'identifier le numéro sans Internet");
    }

    /** /* If there is already an alert showing, discard it */
    if(toast != null){
      // hideToast zeroes pendingCount, so it is set back to 1 here; otherwise showToast below
      // would suppress the new toast.
      hideToast();
      MainActivity.pendingCount = 1;
    }

    /** /* Center the toast vertically */
    toast = new Toast(mContext);
    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    toast.setDuration(Toast.LENGTH_SHORT);
    
    /** /* Set the view */
    toast.setView(toastView);

    /** /* Show the Toast */
    showToast();

    // Ids 1 and 2 are kept up by the timer. Id 3 shows once and cancels any timer left from the
    // search toast.
    if(id != 3)
      startTimer(); //We start the timer that keeps the toast on screen for a period of time
    else
      timer.cancel();
  }

  /** @description
   * Start a count of 15 sec (so, 15000 ms) during which the toast is shown again every second
   */
  public static void startTimer(){
    // A LENGTH_SHORT toast alone is brief. Re-showing it about every 1000 ms for 15000 ms keeps it
    // up roughly 15 s.
    timer = new ToastTimer(15000, 1000).start();
  }

  /** @description
   * Dismiss the Toast and cancel the timer (to not show we received result after the user action)
   */
  public static void hideToast(){
    MainActivity.pendingCount = 0;

    try{
      // Either field can still be null before the first toast. The exception is swallowed, and
      // pendingCount has already been reset.
      timer.cancel();
      toast.cancel();
    }catch(Exception e){}
  }
}
