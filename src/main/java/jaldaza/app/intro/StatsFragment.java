/*
 * Intro page that only inflates the intro_stats layout, leaving attachment to the pager.
 */
package jaldaza.app.intro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jaldaza.app.R;

public class StatsFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.intro_stats, container, false);
	}

}
