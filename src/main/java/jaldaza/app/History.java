/*
 * Activity listing saved call history. onCreate reads the entries from HistoryStore, turns each
 * into a row map for a SimpleAdapter, and wires item clicks, the delete icon and two ads. Tapping
 * a row opens showEntryDialog, whose call button reaches callNumber. The delete icon opens
 * confirmClearHistory, whose yes button clears the store and restarts this activity.
 * HistoryItemClickListener gets the same list the rows were built from, so list positions map to
 * entries in order.
 */
package jaldaza.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import data.HistoryEntry;
import data.HistoryStore;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class History extends Activity {

	private ListView lv;
	private boolean hasEntries = false;
	private ImageView delbtn;
    private InterstitialAd interstitial;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history);
        
	    // On API 21 and later, drawing system bar backgrounds and clearing translucency are both
	    // needed for setStatusBarColor to take effect.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
		     Window window = getWindow();
		     window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		     window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		     window.setStatusBarColor(getResources().getColor(R.color.statusBar));
		}
        
        lv = (ListView) findViewById(R.id.historylist);

        HistoryStore hstore = new HistoryStore(getApplicationContext());
        List<HistoryEntry> entries = hstore.getEntries();

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();

        for(HistoryEntry entry : entries){
            Map<String, String> row = new HashMap<String, String>();

            row.put("historyname", entry.getName());
            row.put("historyaddress", entry.getAddress());
            row.put("historynumber", entry.getNumber());
            // The icon is stored as a string holding a resource id; SimpleAdapter parses a numeric
            // string into the ImageView's image resource.
            row.put("img", getCallerIcon(entry.getNumber()));

            data.add(row);
            // Only when at least one entry exists is the delete button wired.
            hasEntries = true;
        }

        // Keys in from and view ids in to pair up by index, so "historyname" fills
        // R.id.historyname and "img" fills R.id.callerservice.
        String[] from = {"historyname","historyaddress","historynumber","img"};

        int[] to = { R.id.historyname, R.id.historyaddress, R.id.historynumber, R.id.callerservice };

        SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), data, R.layout.historyitem, from, to);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener( new HistoryItemClickListener(this,entries));

        delbtn = (ImageView) findViewById(R.id.deletebtn);

        if(hasEntries) {
            delbtn.setOnClickListener(new DeleteButtonClickListener(this));
        }else{
            delbtn.setVisibility(View.INVISIBLE);
        }

        // The interstitial is requested each time this activity is created, including the restart
        // after clearing.
        interstitial = new InterstitialAd(this);
        // Insert the Ad Unit ID
        interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

        // This request serves test ads to the emulator and the listed device id; the banner
        // request below names no test devices.
        AdRequest adRequestI = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("TEST_DEVICE_ID").build();

        // Add the AdRequest object to our interstitial.
        interstitial.loadAd(adRequestI);

        // HistoryAdListener calls showAd() from its onAdLoaded() callback.
        interstitial.setAdListener(new HistoryAdListener(this));


        AdView adView = (AdView) findViewById(R.id.adViewHistory);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    /**
     * Shows the number, address and date of one entry, with a positive button that dials and a
     * negative one that only closes.
     */
    void showEntryDialog(HistoryEntry historyentry){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle(historyentry.getName());

        // set dialog message
        alertDialogBuilder
                .setMessage(historyentry.getNumber()+"\n"+historyentry.getAddress()+"\n"+"Date: "+historyentry.getDate())
                .setPositiveButton("Appeler ?", new CallDialogClickListener(this,historyentry))
                .setNegativeButton("Revenir", new CallDialogCancelListener(this));

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Maps a number to a drawable id returned as a string. A leading "+" first becomes "00", then
     * prefixes are tested in order: a "00" number not starting with "00213" gets the generic icon,
     * while "05", "06", "07" or "02" to "04", or their "002135"-style forms, each pick a drawable.
     * Example: "+213551234567" becomes "00213551234567", escapes the first test and matches
     * "002135". Expects a non-empty number, because the first character is read unguarded.
     */
    private String getCallerIcon(String number){
        String firstChar = number.substring(0,1);
        if(firstChar.equals("+")){
            number = "00"+number.substring(1);
        }

        // Numbers shorter than six characters get the generic icon; this guard also keeps
        // substring(0, 6) in range, so "12345" falls through to the default.
        if(number.length()>=6) {

            if (number.substring(0, 2).equals("00") && !number.substring(0, 5).equals("00213")) {
                return String.valueOf(R.drawable.caller);
            } else if (number.substring(0, 2).equals("05") || number.substring(0, 6).equals("002135")) {
                return String.valueOf(R.drawable.ooredoo);
            } else if (number.substring(0, 2).equals("06") || number.substring(0, 6).equals("002136")) {
                return String.valueOf(R.drawable.mobilis);
            } else if (number.substring(0, 2).equals("07") || number.substring(0, 6).equals("002137")) {
                return String.valueOf(R.drawable.djezzy);
            } else if (number.substring(0, 2).equals("02") || number.substring(0, 6).equals("002132")
                    || number.substring(0, 2).equals("03") || number.substring(0, 6).equals("002133")
                    || number.substring(0, 2).equals("04") || number.substring(0, 6).equals("002134")) {
                return String.valueOf(R.drawable.at);
            } else {
                return String.valueOf(R.drawable.caller);
            }
        }
        return String.valueOf(R.drawable.caller);
    }

    /**
     * Asks before clearing; only the "Oui" button reaches ClearHistoryClickListener, which wipes
     * the store.
     */
    final void confirmClearHistory(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(History.this);

        // set title
        alertDialogBuilder.setTitle("Confirmation");

        // set dialog message
        alertDialogBuilder
                .setMessage("Veux-tu vraiment supprimer l'historique ?")
                .setPositiveButton("Oui", new ClearHistoryClickListener(this) )
                .setNegativeButton("Non",new ClearDialogCancelListener(this));

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Called from HistoryAdListener.onAdLoaded; the isLoaded check makes a call made before
     * loading finishes show nothing.
     */
    public void showAd() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call;
     * Uri.fromParts builds a tel: URI with the number encoded.
     */
    public void callNumber(String phonenumber){
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",phonenumber, null));
        startActivity(callIntent);
    }
}
