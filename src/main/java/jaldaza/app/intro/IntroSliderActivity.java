/*
 * Runs the intro as a full-screen activity with no title bar. It builds three page fragments in a
 * fixed order and hands them, through a FragmentListAdapter, to the pager in its layout.
 */
package jaldaza.app.intro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import jaldaza.app.R;

import java.util.List;
import java.util.Vector;

public class IntroSliderActivity extends FragmentActivity {

	private PagerAdapter pagerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before the content view is set below, or the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.setContentView(R.layout.intro_viewpager);
		//Simply add as many fragments as you want inside the viewpager.
		List<Fragment> fragments = new Vector<Fragment>();
		// List order is page order, so the welcome page comes first and the launch page, whose
		// button leaves the intro, comes last.
		fragments.add(Fragment.instantiate(this, WelcomeFragment.class.getName()));
		fragments.add(Fragment.instantiate(this, StatsFragment.class.getName()));
		fragments.add(Fragment.instantiate(this, LaunchFragment.class.getName()));

		
		//ViewPager and its adapter use support library fragments, so use getSupportFragmentManager.
		this.pagerAdapter = new FragmentListAdapter(super.getSupportFragmentManager(), fragments);
		ViewPager viewPager = (ViewPager) super.findViewById(R.id.intro_viewpager);
		viewPager.setAdapter(this.pagerAdapter);
		
	}
	
}
