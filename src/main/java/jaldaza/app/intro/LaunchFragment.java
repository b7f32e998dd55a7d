/*
 * Last intro page, which shows a launch button. Tapping it starts MainActivity and finishes the
 * hosting activity.
 */
package jaldaza.app.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jaldaza.app.MainActivity;
import jaldaza.app.R;

public class LaunchFragment extends Fragment implements android.view.View.OnClickListener {
	private View rootView;
	private Button launchButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false lets the pager attach the view itself.
		rootView = inflater.inflate(R.layout.intro_ads, container, false);
		launchButton = (Button) rootView.findViewById(R.id.launchapp);
		launchButton.setOnClickListener(this);
		return rootView;
	}
	@Override
	public void onClick(View v) {
		Intent mainActivity = new Intent(getActivity(), MainActivity.class);
		startActivity(mainActivity);
		// Finishing the host after the start means Back from MainActivity does not return to the
		// intro.
		getActivity().finish();
	}

}
