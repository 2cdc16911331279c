/*
 * Abstract base view that keeps the engine's global state in static fields and turns Android
 * input, media, sensor, ad and billing callbacks into calls on the subclass hooks. Once mainView
 * is set, initEngine resets the state and starts the subsystems. The renderer then calls
 * updateGame each frame, which runs input, pending scene switches and scene ticks until a tick
 * result ends the loop. stateFlags bits gate the flow: 0x1000, set by suspendGame, stops ticks and
 * media callbacks, 0x1004 stops input, and 0x2000 marks a pause. destroyEngine suspends the game
 * and releases the subsystems.
 */
package com.VelmeTec;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.VelmeTec._social.Facebook.v2.P_CFacebook;
import com.VelmeTec._social.twitter.TwitterManager;
import com.VelmeTec.info.AppVersionInfo;
import com.VelmeTec.ads.ama.AmaAds;
import com.VelmeTec.math.fixedpoint.FixedMath;
import com.VelmeTec.graphics.GlCanvas;
import com.engine.TouchInput;
import com.VelmeTec.media.audio.AudioPlayer;
import com.VelmeTec.media.bridge.NativeBridge;
import com.VelmeTec.sensor.SensorBridge;
import com.VelmeTec.connectivity.ConnectivityChecker;
import com.VelmeTec.ads.millennial.MillennialBanner;
import com.VelmeTec.purchase.appstore.AdsHelper;
import com.VelmeTec.ads.tapjoy.TapjoyAds;
import com.Ama.billingmanager.AMABillingObserver;
import com.Ama.billingmanager.AMAPaymentStatus;
import com.ama.ads.AMAAdMobListener;
import com.ama.ads.AMAAdView;
import com.millennialmedia.android.MMAdView;
import com.mopub.mobileads.MoPubView;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyDisplayAdNotifier;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyFeaturedAppNotifier;
import com.tapjoy.TapjoyFeaturedAppObject;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

public abstract class GameView extends GLSurfaceView
   implements SensorEventListener,
                        MediaPlayer.OnCompletionListener,
                        MediaPlayer.OnErrorListener,
                        MediaPlayer.OnPreparedListener,
                        AMABillingObserver,
                        AMAAdMobListener,
                        MMAdView.MMAdListener,
                        MoPubView.OnAdClosedListener,
                        MoPubView.OnAdFailedListener,
                        MoPubView.OnAdLoadedListener,
                        MoPubView.OnAdPresentedOverlayListener,
                        MoPubView.OnAdWillLoadListener,
                        TapjoyAwardPointsNotifier,
                        TapjoyDisplayAdNotifier,
                        TapjoyEarnedPointsNotifier,
                        TapjoyFeaturedAppNotifier,
                        TapjoyNotifier,
                        TapjoySpendPointsNotifier {

  public static GameView mainView;
  public static GameRenderer gameRenderer;
  public static Activity parentActivity;
  public static int globalTick;
  /**
   * Shared with GameRenderer, which sets and clears many of the same bits from the GL thread.
   */
  public static int stateFlags;
  /**
   * updateGame returns true, which finishes the activity, while any of pauseFlags 0x444 or
   * blockFlags 0xc is set.
   */
  public static int pauseFlags;
  public static int blockFlags;
  public static int frameIndex;
  public static RelativeLayout overlayLayout;
  public static FrameLayout parentFrameLayout;
  protected static boolean initialized;
  public static int previousStage;
  public static int lifecycleStage;
  public static String[] stringTable;
  /**
   * Result of the last updateGame loop. 0 keeps ticking, 1 or 2 lead to suspension, and other
   * values let the per-frame service updates run.
   */
  protected static int frameAccumulator;
  public static float offsetX;
  public static float offsetY;
  public static float displayWidth;
  public static float displayHeight;
  public static int sceneId;
  public static int nextSceneId;
  public static int pendingKey;
  /**
   * Display pixels per game unit; touch coordinates are divided by these.
   */
  public static float scaleX;
  public static float scaleY;
  public static int screenWidth;
  public static int screenHeight;
  protected static int scaleMode = 1;

  public static void markUninitialized() {
    initialized = false;
  }

  /**
   * Order matters here. The renderer and updateScale must run before screenWidth and screenHeight
   * are copied into Screen. initGame runs last, just before initialized is set.
   */
  public static void initEngine() {

    DeviceInfo.releaseMemory();
    GameView.gameRenderer = new GameRenderer();

    // Starts at -1 so the first increment in updateGame yields tick 0; frameIndex works the same
    // way with onDrawFrame.
    GameView.globalTick = -1;
    GameView.stateFlags = 0;
    GameView.pauseFlags = 0;

    GameView.blockFlags = 0;
    GameView.frameIndex = -1;
    GameView.parentFrameLayout = null;
    GameView.overlayLayout = null;
    GameView.sceneId = -1;

    GameRenderer.updateScale(1024, 600);

    int screenW = GameView.screenWidth;
    int screenH = GameView.screenHeight;

    ConnectivityChecker.init();
    FeatureFlags.loadFeatures();
    AudioPlayer.start();
    FixedMath.init();

    Screen.m_screenWidth = screenW;
    Screen.m_screenHeight = screenH;

    TouchInput.init();
    Sprite.init();

    StringSplitter.buffer = new StringBuffer(512);

    TwitterManager.reset();
    P_CFacebook.resetState();

    TapjoyAds.init();

    // mainView must already be set here, since AmaAds.init and initGame below both receive or call
    // it.
    AmaAds.init( GameView.parentActivity, GameView.mainView );
    DeviceInfo.registerScreenReceiver();
    AppVersionInfo.init();

    GameView.mainView.initGame();

    GameView.initialized = true;
  }

  public abstract void updateLogic();
  public abstract void processInput();

  public abstract void releaseGame();

  public abstract void shutdown();
  public abstract void onSceneEnd();

  public abstract void drawScene(GlCanvas glCanvas);
  public abstract int drawPauseScreen(GlCanvas glCanvas);
  public abstract void initGame();
  public abstract void loadStringTable();
  public abstract void releaseStringTable();
  public abstract void keyReleased(int id);
  public abstract void keyPressed(int i);
  public abstract void onSoundDone(int i);
  public abstract void enterScene(int i);
  /**
   * A result of 0 runs another tick in the same step; 1 and 2 end the step and suspend the engine.
   */
  public abstract int tickScene();
  public abstract int pollEvent();

  // ------ TapJoy callbacks
  public void earnedTapPoints(int amount) {
    // Earned points are added to the stored total, while the responses below replace it.
    TapjoyAds.addPoints( amount );
  }

  /**
   * Award, spend and update responses all carry the new total, and each one stores it through
   * spendPointTotal. Failure responses are ignored.
   */
  public void getAwardPointsResponse(String currencyName, int pointTotal) {
    TapjoyAds.spendPointTotal( pointTotal );
  }

  public void getAwardPointsResponseFailed(String error) {}

  public void getDisplayAdResponse(View view) { }

  public void getDisplayAdResponse(byte[] data, int width, int height) {
    TapjoyAds.loadImage(data, width, height);
  }

  public void getDisplayAdResponseFailed(String error) {}
  public void getFeaturedAppResponse(TapjoyFeaturedAppObject fao) {}
  public void getFeaturedAppResponseFailed(String error) {}
  public void getSpendPointsResponse(String currencyName, int pointTotal) {
    TapjoyAds.spendPointTotal( pointTotal );
  }
  public void getSpendPointsResponseFailed(String error) {}

  public void getUpdatePoints(String currencyName, int pointTotal) {
    TapjoyAds.spendPointTotal( pointTotal );
  }
  public void getUpdatePointsFailed(String error) {}


  /**
   * The view is built on the application context, while the activity itself is kept for UI work
   * such as finish and runOnUiThread.
   */
  public GameView(P_CMainApp activity) {
    super(activity.getApplicationContext());
    GameView.parentActivity = activity;
  }

  public static void destroyEngine() {
    // suspendGame runs first and mainView is cleared last, because suspendGame and shutdown both
    // call through mainView.
    suspendGame();
    FeatureFlags.eglConfig = null;
    FixedMath.release();
    BitReader.clearBuffer();
    TouchInput.release();
    StringSplitter.buffer = null;
    TwitterManager.logout();
    P_CFacebook.clearUserData();
    TapjoyAds.release();
    AmaAds.destroyAd();
    DeviceInfo.unregisterScreenReceiver();
    AudioPlayer.stop();

    ConnectivityChecker.release();

    Sprite.shutdown();
    // Glcanvas
    GlCanvas.releaseResources();
    GameView.gameRenderer = null;

    GameView.mainView.shutdown();

    GameView.mainView = null;
  }

  public static void tickGame() {
    // No logic update runs once suspendGame has set 0x1000.
    if ((GameView.stateFlags & 0x1000) == 0) {
      GameView.mainView.updateLogic();
    }
  }

  public static void resumeGame() {
    // Undoes pauseGame's 0x2000. If 0x80000 is set, it is cleared along with 0x20, and 0x48 is
    // set.
    if ((GameView.stateFlags & 0x1000) == 0) {
      GameView.stateFlags &= ~0x2000;
      if ((GameView.stateFlags & 0x80000) != 0) {
        GameView.stateFlags &= ~0x80020;
        GameView.stateFlags |= 0x48;
      }
      TapjoyAds.resumeBanner();
      AmaAds.onPause();
      MillennialBanner.onPause();
    }
  }

  public static void pauseGame() {
    // Has no effect when already paused (0x2000) or suspended (0x1000); otherwise it sets 0x2000
    // and 0x20.
    if ((GameView.stateFlags & 0x3000) == 0) {
      GameView.stateFlags |= 0x2020;
      NativeBridge.setFlags(0xffffffff, 0x200);
      TapjoyAds.pauseBanner();
      AmaAds.onResume();
      MillennialBanner.onResume();
    }
  }

  // Runs one game step; returns true when the application must finish
  public static boolean updateGame() {
    // Clears the slow-frame bit that onDrawFrame sets after a frame over 45 ms.
    GameView.stateFlags &= ~0x100;
    if ((GameView.pauseFlags & 0x444) != 0) {
      return true;
    }
    if ((GameView.blockFlags & 0xc) != 0) {
      return true;
    }
    // Queued input is processed at most once per step, and only when 0x200 is set.
    if ((GameView.stateFlags & 0x200) != 0) {
      GameView.mainView.processInput();
      GameView.stateFlags &= ~0x200;
    }
    GameView.frameAccumulator = 0;
    // A nonzero result from runPendingFrames, 1 or 4, skips the tick loop entirely.
    GameView.frameAccumulator = GameRenderer.runPendingFrames();
    while (GameView.frameAccumulator == 0) {
      GameView.globalTick++;
      // globalTick counts loop iterations, so it can advance several times within one frame.
      int state = GameView.mainView.pollEvent();
      int result;
      // pollEvent 1 (the pause screen waits) yields 3 at once. Any other state brackets the tick,
      // tickScene, with beginUpdate, but endUpdate and the cleanup run only for results other
      // than 1 and 2.
      if (state != 1) {
        NativeBridge.beginUpdate();
        result = GameView.mainView.tickScene();
        if (state == 2) {
          GameView.stateFlags &= ~0x20;
        }
        if (result != 1 && result != 2) {
          NativeBridge.endUpdate();
          if ((GameView.stateFlags & 0x10) != 0) {
            DeviceInfo.releaseMemory();
          }
          GameView.stateFlags &= ~0x10;
          GameView.stateFlags &= ~4;
        }
      } else {
        result = 3;
      }
      GameView.frameAccumulator = result;
    }
    // Results other than 1 and 2 keep the game running, unless 0x80000000 was set earlier.
    // Example: 3 from a waiting pause screen, or 4 from runPendingFrames, runs the social and ad
    // updates below.
    if (GameView.frameAccumulator != 1 && GameView.frameAccumulator != 2 && (GameView.stateFlags & 0x80000000) == 0) {
      if ((GameView.stateFlags & 0x800) != 0) {
        GameView.stateFlags &= ~0x800;
        // When 0x800 is set, DeviceInfo.startClassActivity runs and the step returns true, so the
        // caller finishes the activity.
        DeviceInfo.startClassActivity();
        return true;
      }
      TwitterManager.update();
      if ((GameView.pauseFlags & 4) != 0) {
        return true;
      }
      P_CFacebook.processPendingCommand();
      if ((GameView.pauseFlags & 0x40) != 0) {
        return true;
      }
      TapjoyAds.update();
      return (GameView.blockFlags & 4) != 0;
    }
    if (GameView.frameAccumulator == 2) {
      // Sets 0x80000000, so any later step also skips the service updates and takes this suspend
      // path.
      GameView.stateFlags |= 0x80000000;
    }
    // Returning true makes onDrawFrame finish the activity.
    suspendGame();
    GameView.stateFlags &= ~1;
    return true;
  }

  private static void suspendGame() {
    if ((GameView.stateFlags & 0x1000) == 0) {
      // 0x1000 makes repeat calls do nothing and stops ticks and media callbacks. Together with
      // 0x4 it also blocks touch, keys and viewport changes.
      GameView.stateFlags |= 0x1004;
      GameView.stateFlags &= ~0x60;
      NativeBridge.setFlags(0xffffffff, 0x0);
      GameView.mainView.releaseGame();
      GameView.mainView.releaseStringTable();
    }
  }


  // MILLENIAL MEDIA METHODS
  public void MMAdOverlayLaunched(MMAdView adView) {}
  public void MMAdClickedToOverlay(MMAdView adView) {}
  public void MMAdRequestIsCaching(MMAdView adView) {}
  public void MMAdReturned(MMAdView adView) {}
  public void MMAdFailed(MMAdView adView) {}
  public void MMAdCachingCompleted(MMAdView adView, boolean success) {}
  // MILLENIAL MEDIA METHODS

  // MOPUB MEDIA METHODS
  public void OnAdWillLoad(MoPubView moPubView, String url) {}
  public void OnAdClosed(MoPubView moPubView) {}
  public void OnAdLoaded(MoPubView moPubView) {}
  public void OnAdFailed(MoPubView moPubView) {}
  public void OnAdPresentedOverlay(MoPubView moPubView) {}
  // MOPUB MEDIA METHODS


  // ---------// Ama Ads
  public void onLeaveAppAMAAd() {
  }

  public void onFailedLoadBanner(AMAAdView adView) {
  }

  public void onLoadAMAAd(AMAAdView adView) {
  }

  public void onFailedLoadInterstitial(AMAAdView adView) {
  }

  public void onFailedLoadAMAAd() {
  }

  public void onDismissAMAAd() {
  }
  // Ama Ads ----------

  public boolean onTouchEvent(MotionEvent event) {

    if ((GameView.stateFlags & 0x1004) != 0) {
      return super.onTouchEvent(event);
    }

    // Touch points are mapped into game space; with a scale of 2.0, x 1000 becomes 500.
    int x = (int) (event.getX() / GameView.scaleX);
    int y = (int) (event.getY() / GameView.scaleY);

    // Other actions, such as cancel, are consumed without being dispatched.
    switch (event.getAction()) {

      case MotionEvent.ACTION_MOVE:
        TouchInput.dispatch(x, y, 2);

        break;
      case MotionEvent.ACTION_DOWN:
        TouchInput.dispatch(x, y, 1);
        break;
      case MotionEvent.ACTION_UP:
        TouchInput.dispatch(x, y, 0);
        break;
    }
    return true;
  }

  public boolean onTrackballEvent(MotionEvent event) {
    return super.onTrackballEvent(event);
  }

  public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

    // While suspended, keys are swallowed rather than passed on.
    if ((GameView.stateFlags & 0x1004) != 0) {
      return true;
    }
    // A null event is treated as Alt not pressed.
    int keyCodeRemapped = keyEvent != null ?
            DeviceInfo.remapCode(keyCode, Boolean.valueOf(keyEvent.isAltPressed()), true) :
            DeviceInfo.remapCode(keyCode, Boolean.valueOf(false), true);

    // The remapped code reaches keyPressed even for the menu key.
    GameView.mainView.keyPressed(keyCodeRemapped);

    // Abre menu de opciones
    if (keyCode == KeyEvent.KEYCODE_MENU) {
      parentActivity.openOptionsMenu();
      return true;
    }

    // Codes that DeviceInfo does not know fall through to the default handling.
    if (!DeviceInfo.isKnownCode(keyCode)) {
      return super.onKeyDown(keyCode, keyEvent);
    }
    return true;
  }

  public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {

    if ((GameView.stateFlags & 0x1004) != 0) {
      return true;
    }
    GameView.mainView.keyReleased(DeviceInfo.remapCode(keyCode, Boolean.valueOf(keyEvent.isAltPressed()), false));
    if (!DeviceInfo.isKnownCode(keyCode)) {
      return super.onKeyUp(keyCode, keyEvent);
    }
    return true;
  }

  public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

    // Player events are forwarded only before suspension. Returning false reports the error as not
    // handled, so MediaPlayer then calls onCompletion.
    if ((GameView.stateFlags & 0x1000) == 0) {
      NativeBridge.reportPlayerEvent(mediaPlayer, 5);
    }
    return false;
  }

  public void onPrepared(MediaPlayer mediaPlayer) {

    if ((GameView.stateFlags & 0x1000) == 0) {
      NativeBridge.reportPlayerEvent(mediaPlayer, 4);
    }
  }

  public void onCompletion(MediaPlayer mediaPlayer) {

    if ((GameView.stateFlags & 0x1000) == 0) {
      int streamId = NativeBridge.reportPlayerEvent(mediaPlayer, 1);
      // A negative id means no stream was reported, so onSoundDone is skipped.
      if (streamId >= 0) {
        GameView.mainView.onSoundDone(streamId);
      }
    }
  }

  //--- LISTENER methods from sensor

  public void onSensorChanged(SensorEvent sensorEvent) {
    // Other sensors are ignored.
    if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
      SensorBridge.dispatch(sensorEvent);
    }
  }

  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  //--- END listener for sensor



  // Ama BILLING CALLBACK
  public void onPurchaseStateChanged(AMAPaymentStatus purchaseResult, String message) {
    AdsHelper.handlePurchaseState(purchaseResult, message);
  }
  // Ama Billing CALLBACK

}
