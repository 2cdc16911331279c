/*
 * Drives the game's view and optional services from Android activity lifecycle callbacks. Each
 * callback stores the previous stage code in e_2.cb_ and the new one in e_2.cc_ (1 create, 2
 * restart, 3 start, 4 resume, 5 pause, 6 stop, 7 destroy), and other callbacks branch on these
 * codes. Bits of a_2.a_3 turn purchase, billing and Flurry hooks on or off, and bits of e_2.bT_
 * carry flags shared with other code. Pausing and resuming the view depend on both the stage codes
 * and the focus state in windowFocused.
 */
package com.VelmeTec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.VelmeTec.i.a.a.a;
import com.VelmeTec.purchase.GoogleCheckout.P_CBillingService;
import com.Ama.StarsVsPaparazzi.R;
import com.flurry.android.FlurryAgent;

public class MainApp extends Activity implements p
{
	/**
	 * Written only by onWindowFocusChanged when e_2.ce_ is not 2, and read by onPause and
	 * onResume.
	 */
	public static boolean windowFocused = false;
	/**
	 * Created in onPrepareOptionsMenu and matched by identity in onOptionsItemSelected.
	 */
	static MenuItem menuItem;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		a.a(requestCode, resultCode, data);
	}
	@Override
	public void onBackPressed()
	{
		// Key code 4 is the Android back key, so the press goes to the view instead of the default
		// finish, and nothing happens when no view exists.
		if(e_2.bP_!=null)
			e_2.bP_.onKeyDown(4,null);
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// save old activity state
		if(e_2.cc_!=1)
		{
			e_2.cb_=e_2.cc_;
			e_2.cc_=1;
		}
		e_2 oldcbP_=e_2.bP_;
		e_2.bP_=new com.Game.a.a_2(this);
		e_2.a(this);
		if((a_2.a_3&0x2000)!=0)
			com.VelmeTec.purchase.a.a.a(this,e_2.bP_);
		if((a_2.a_3&0x400)!=0)
		{
			P_CBillingService.a(this);
		}
		// The six values in a_2.b are passed in order as the chooser's arguments, and false is
		// passed when a_2.b is null.
		if(a_2.b!=null)
			e_2.bP_.setEGLConfigChooser(a_2.b[0],a_2.b[1],a_2.b[2],a_2.b[3],a_2.b[4],a_2.b[5]);
		else
			e_2.bP_.setEGLConfigChooser(false);
		e_2.bP_.setRenderer(e_2.bQ_);
		// must make sure this view has capability to be focused
		e_2.bP_.requestFocus();
		e_2.bP_.setFocusableInTouchMode(true);
		// set preference for turning off screen locking for app
		if((a_2.a_3&0x8000000)!=0)
		{
			Window w=getWindow();
			w.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else
		{
			Window w=getWindow();
			w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// link gl view and ad view
		setContentView(R.layout.main);
		e_2.bX_=((RelativeLayout)findViewById(R.id.openGlLayout));
		e_2.bX_.addView(e_2.bP_);
		e_2.bY_=(FrameLayout)findViewById(R.id.bannerAdLayout);
		com.VelmeTec.f.c.a.a(e_2.bR_,e_2.bP_);
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(e_2.cc_!=7)
		{
			e_2.cb_=e_2.cc_;
			e_2.cc_=7;
		}
		if((a_2.a_3&0x2000)!=0)
			com.VelmeTec.purchase.a.a.a(e_2.bP_);
		if((a_2.a_3&0x400)!=0)
		{
			P_CBillingService.b(this);
		}
		e_2.m();
		com.VelmeTec.f.c.a.a();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item==menuItem)
		{
			// Sets the top bit of e_2.bT_ and consumes the selection, while any other item goes to
			// the default handler.
			e_2.bT_|=0x80000000;
			return true;
		}
		else
			return super.onOptionsItemSelected(item);
	}
	@Override
	public void onPause()
	{
		super.onPause();
		if(e_2.cc_!=5)
		{
			e_2.cb_=e_2.cc_;
			e_2.cc_=5;
		}
		if(e_2.ce_!=2)
		{
			e_2.bP_.onPause();
			// wait until the flag is cleared by the other thread
			while((e_2.bT_&0x4000000)!=0);
			e_2.n();
			// If focus was lost earlier at stage 4, onWindowFocusChanged skipped l.a(), so it runs
			// here.
			if(!windowFocused)
				l.a();
		}
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// A null label hides the menu, and otherwise the menu is rebuilt each time with one item
		// carrying that label.
		String s=e_2.bP_.k();
		if(s==null)
			return false;
		else
		{
			menu.clear();
			menuItem=null;
			menuItem=menu.add(s);
			return true;
		}
	}
	@Override
	public void onRestart()
	{
		super.onRestart();
		if(e_2.cc_!=2)
		{
			e_2.cb_=e_2.cc_;
			e_2.cc_=2;
		}
		e_2.bT_|=0x10000000;
	}
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	public void onResume()
	{
		super.onResume();
		if(e_2.cc_!=4)
		{
			e_2.cb_=e_2.cc_;
			e_2.cc_=4;
		}
		// Acts only on a resume that comes straight after a pause. After a stop, the steps
		// restart, start and resume leave cb_ at 3, so the view is resumed later by
		// onWindowFocusChanged.
		if(e_2.cb_==5)
		{
			if((e_2.bT_&0x8000)!=0)
				e_2.bT_|=0x10000000;
			// make sure window has focus
			if(windowFocused)
			{
				if((e_2.bT_&0x20000)!=0)
					l.a();
				else
				{
					e_2.o();
					e_2.bP_.onResume();
				}
			}
		}
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		if(e_2.ce_==2){}
	}
	@Override
	public void onStart()
	{
		super.onStart();
		if(e_2.cc_!=3)
		{
			e_2.cb_=e_2.cc_;
			e_2.cc_=3;
		}
		Activity m=e_2.bR_;
		// settings for flurry
		if((a_2.a_3&0x10)!=0)
		{
			FlurryAgent.setReportLocation(false);
			FlurryAgent.onStartSession(m,"YOUR_FLURRY_API_KEY");
		}
	}
	@Override
	public void onStop()
	{
		super.onStop();
		if(e_2.cc_!=6)
		{
			e_2.cb_=e_2.cc_;
			e_2.cc_=6;
		}
		Activity m=e_2.bR_;
		// settings for flurry
		if((a_2.a_3&0x10)!=0)
		{
			// Exceptions from ending the session are ignored so that onStop still completes.
			try
			{
				FlurryAgent.onEndSession(m);
			}
			catch(Exception ex){}
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if(e_2.ce_!=2)
		{
			windowFocused=hasFocus;
			if(hasFocus)
			{
				// Stages 1 to 4 come before a pause, so gaining focus then resumes the view.
				if(e_2.cc_<=4)
				{
					e_2.o();
					e_2.bP_.onResume();
				}
			}
			else
			{
				// At stage 5, 6 or 7 a focus loss calls l.a(), and at stage 4 or below onPause
				// calls it instead.
				if(e_2.cc_>4)
					l.a();
			}
		}
	}
}
