/*
 * Launch router: on the first run it records the initializedYet preference and opens the intro
 * slider, on later runs it opens MainActivity, and then it finishes itself.
 */
package jaldaza.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import jaldaza.app.intro.IntroSliderActivity;

public class Switch extends Activity {
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        /* first launch shows the intro, later launches the main screen */
	        final SharedPreferences prefs = 
	        	    PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	        // The flag defaults to false, so a fresh install or cleared app data goes to the
	        // intro.
	        boolean initializedYet = prefs.getBoolean("initializedYet", false);
	        Intent mainintent;
	        
	        if(!initializedYet){
	        	  SharedPreferences.Editor editor = prefs.edit();
	        	  editor.putBoolean("initializedYet", true);
	        	  // commit writes synchronously, so the flag is stored before the intro opens.
	        	  editor.commit();
	        	  mainintent = new Intent(this,IntroSliderActivity.class);
	        }else{
	        	mainintent = new Intent(this,MainActivity.class);
	        }
	        
	        startActivity(mainintent);
	        // Finishing keeps this routing screen out of the back stack, so Back from the next
	        // screen does not return here.
	        finish();
	 }

}
