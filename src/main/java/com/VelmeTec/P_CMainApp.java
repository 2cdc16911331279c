/*
 * Hosts the game's GL view and forwards Android lifecycle, focus, menu and back events into static
 * fields on GameView. FeatureFlags bits decide which services are attached in initGlView and
 * released in onDestroy. initGlView has to run before pause, resume or focus callbacks, because
 * those use GameView.mainView without a null check. Pause and resume decisions combine the stage
 * codes, the focused field and stateFlags bits, one of which P_CScreenReceiver writes.
 */
package com.VelmeTec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.VelmeTec.ads.millennial.MillennialBanner;
import com.VelmeTec.analytics.AppLifecycleTracker;
import com.VelmeTec.purchase.GoogleCheckout.P_CBillingService;
import com.VelmeTec.purchase.appstore.AdsHelper;
import com.Ama.StarsVsPaparazzi.R;
import com.flurry.android.FlurryAgent;

/**
 * Every lifecycle callback stores its stage code in GameView.lifecycleStage and moves the previous
 * code into GameView.previousStage: 1 initGlView, 2 restart, 3 start, 4 resume, 5 pause, 6 stop,
 * 7 destroy. Later checks read these codes.
 */
public class P_CMainApp extends Activity {
   /**
    * The single item added by addMenuItem; onOptionsItemSelected matches it by identity.
    */
   static MenuItem menuItem;
   /**
    * Last window focus state; it stays unchanged while frameAccumulator is 2.
    */
   boolean focused;

   public static boolean addMenuItem(Menu menu, String label) {
      if (label == null) {
         return false;
      }
      // Clearing first keeps exactly one item; a null label leaves the menu as it was.
      menu.clear();
      menuItem = null;
      menuItem = menu.add(label);
      return true;
   }

   public final void initGlView(GameView targetView) {
      focused = false;
      // Only a change of stage shifts the old code into previousStage, so a repeated callback
      // keeps the last distinct stage.
      if (GameView.lifecycleStage != 1) {
         GameView.previousStage = GameView.lifecycleStage;
         GameView.lifecycleStage = 1;
      }
      GameView.mainView = targetView;
      GameView.initEngine();
      if ((FeatureFlags.flags & 8192) != 0) {
         AdsHelper.attach(this, GameView.mainView);
      }
      if ((FeatureFlags.flags & 1024) != 0) {
         P_CBillingService.bind(this);
      }
      // GLSurfaceView needs the config chooser set before setRenderer; without a full eglConfig,
      // it asks for a config with no depth buffer.
      if (FeatureFlags.eglConfig != null) {
         GameView.mainView.setEGLConfigChooser(FeatureFlags.eglConfig[0], FeatureFlags.eglConfig[1], FeatureFlags.eglConfig[2], FeatureFlags.eglConfig[3], FeatureFlags.eglConfig[4], FeatureFlags.eglConfig[5]);
      } else {
         GameView.mainView.setEGLConfigChooser(false);
      }
      GameView.mainView.setRenderer(GameView.gameRenderer);
      GameView.mainView.requestFocus();
      GameView.mainView.setFocusableInTouchMode(true);
      // With the ScreenTO bit the screen may time out; otherwise it is kept on.
      if ((FeatureFlags.flags & 134217728) != 0) {
         getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      } else {
         getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      }
      // The layout must be inflated before findViewById can return the container that receives
      // mainView.
      setContentView(R.layout.main);
      GameView.overlayLayout = (RelativeLayout) findViewById(R.id.openGlLayout);
      GameView.overlayLayout.addView(GameView.mainView);
      GameView.parentFrameLayout = (FrameLayout) findViewById(R.id.bannerAdLayout);
      MillennialBanner.createBanner(GameView.parentActivity, GameView.mainView);
   }

   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
   }

   public void onBackPressed() {
      if (GameView.mainView != null) {
         // The back press goes to the game view instead of finishing the activity.
         GameView.mainView.onKeyDown(KeyEvent.KEYCODE_BACK, null);
      }
   }

   public void onDestroy() {
      super.onDestroy();
      if (GameView.lifecycleStage != 7) {
         GameView.previousStage = GameView.lifecycleStage;
         GameView.lifecycleStage = 7;
      }
      // The same bits as in initGlView decide what is released.
      if ((FeatureFlags.flags & 8192) != 0) {
         AdsHelper.detach(GameView.mainView);
      }
      if ((FeatureFlags.flags & 1024) != 0) {
         P_CBillingService.unbind(this);
      }
      GameView.destroyEngine();
      MillennialBanner.destroyBanner();
   }

   public boolean onOptionsItemSelected(MenuItem item) {
      if (item == menuItem) {
         // Raises the top bit of stateFlags and consumes the event.
         GameView.stateFlags |= Integer.MIN_VALUE;
         return true;
      }
      return super.onOptionsItemSelected(item);
   }

   public void onPause() {
      super.onPause();
      if (GameView.lifecycleStage != 5) {
         GameView.previousStage = GameView.lifecycleStage;
         GameView.lifecycleStage = 5;
      }
      // With frameAccumulator 2, pause only records the stage.
      if (GameView.frameAccumulator != 2) {
         GameView.mainView.onPause();
         // spin until another thread clears this flag
         while ((GameView.stateFlags & 67108864) != 0) {
         }
         // After bit 67108864 clears, one tick runs; the texture is released now only if focus is
         // already gone, otherwise onWindowFocusChanged releases it when focus is lost.
         GameView.tickGame();
         if (!focused) {
            GameRenderer.releaseTexture();
         }
      }
   }

   public void onRestart() {
      super.onRestart();
      if (GameView.lifecycleStage != 2) {
         GameView.previousStage = GameView.lifecycleStage;
         GameView.lifecycleStage = 2;
      }
      GameView.stateFlags |= 268435456;
   }

   public void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
   }

   public void onResume() {
      super.onResume();
      if (GameView.lifecycleStage != 4) {
         GameView.previousStage = GameView.lifecycleStage;
         GameView.lifecycleStage = 4;
      }
      // Acts only straight after pause. Pause, stop, restart, start, resume leaves previousStage
      // 3, so the game resumes when focus returns instead.
      if (GameView.previousStage == 5) {
         if ((GameView.stateFlags & 32768) != 0) {
            GameView.stateFlags |= 268435456;
         }
         if (focused) {
            // Bit 131072 is set on screen off and cleared on unlock, so in between the texture is
            // released instead of resuming.
            if ((GameView.stateFlags & 131072) != 0) {
               GameRenderer.releaseTexture();
            } else {
               GameView.resumeGame();
               GameView.mainView.onResume();
            }
         }
      }
   }

   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      if (GameView.frameAccumulator == 2) {
      }
   }

   public void onStart() {
      super.onStart();
      if (GameView.lifecycleStage != 3) {
         GameView.previousStage = GameView.lifecycleStage;
         GameView.lifecycleStage = 3;
      }
      AppLifecycleTracker.track(GameView.parentActivity);
   }

   public void onStop() {
      super.onStop();
      if (GameView.lifecycleStage != 6) {
         GameView.previousStage = GameView.lifecycleStage;
         GameView.lifecycleStage = 6;
      }
      Activity activity = GameView.parentActivity;
      // Exceptions are swallowed so that stop always completes.
      if ((FeatureFlags.flags & 16) != 0) {
         try {
            FlurryAgent.onEndSession(activity);
         } catch (Exception e) {
         }
      }
   }

   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      if (GameView.frameAccumulator != 2) {
         focused = hasFocus;
         if (focused) {
            // Stage above 4 means paused, stopped or destroyed; regaining focus then does nothing,
            // and losing it releases the texture.
            if (GameView.lifecycleStage > 4) {
               return;
            }
            GameView.resumeGame();
            GameView.mainView.onResume();
            return;
         }
         if (GameView.lifecycleStage > 4) {
            GameRenderer.releaseTexture();
         }
      }
   }
}
