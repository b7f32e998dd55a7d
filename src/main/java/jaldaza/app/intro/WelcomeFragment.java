/*
 * Intro page that only inflates the intro_welcomemessage layout, and the pager attaches the
 * returned view.
 */
package jaldaza.app.intro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jaldaza.app.R;

public class WelcomeFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.intro_welcomemessage, container, false);
	}

}
