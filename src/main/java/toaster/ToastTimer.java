/*
 * Re-shows the current toast on every tick and at the finish, so it stays visible beyond its short
 * duration; showToast skips it unless pendingCount is 1.
 */
package toaster;

import android.os.CountDownTimer;

/* ************************ */
/*  PRIVATE TIMER CLASS */
/* ************************ */

final class ToastTimer extends CountDownTimer{
  ToastTimer(long millisInFuture, long interval){
    super(millisInFuture, interval);
  }

  @Override
  public void onFinish(){
    ToastHelper.showToast();
  }

  @Override
  public void onTick(long millisUntilFinished) {
    ToastHelper.showToast();
  }
}
