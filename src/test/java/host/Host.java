package host;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Button;
import android.view.View;

import com.Game._Android.Config;
import com.Game._Android.GameController;
import com.Game._Android.data.SlotNames;
import com.Game._Android.game.LevelTimer;
import com.Game._Android.hud.HudState;
import com.Game.common.MainApp;
import com.VelmeTec.sound.core.SoundManager;
import com.VelmeTec.GameView;
import com.android.vending.billing.MarketBillingService;

import host.gl.GlDevice;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The host side of the game under Robolectric: it starts the real MainApp, hands
 * GameRenderer the GL device stand-in, drives one onDrawFrame per frame at the game's 45 ms pace,
 * puts input in through the app's own handlers, and tells what the game shows.
 */
public class Host {
  /** Counts a frame's draw calls: with texture coordinates a sprite, without them a rectangle. */
  public static class Device extends GlDevice {
    public int sprites, rects;
    boolean textured;

    public void glEnableClientState(int array) { if (array == GL_TEXTURE_COORD_ARRAY) textured = true; }
    public void glDisableClientState(int array) { if (array == GL_TEXTURE_COORD_ARRAY) textured = false; }
    public void glDrawArrays(int mode, int first, int count) { super.glDrawArrays(mode, first, count); count(); }
    public void glDrawElements(int mode, int count, int type, java.nio.Buffer indices) {
      super.glDrawElements(mode, count, type, indices);
      count();
    }
    void count() { if (textured) sprites++; else rects++; }
  }

  public ActivityController<MainApp> controller;
  public MainApp app;
  public final Device gl = new Device();
  public int frame;
  MenuItem menuItem;
  boolean locked;
  CharSequence lastToast;

  public Host() {
    // As Android would reach the Market app, the billing service's bind intent reaches its stand-in.
    org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
        new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
        new android.content.ComponentName("com.android.vending", MarketBillingService.class.getName()), new MarketBillingService());
    launch();
  }

  /** Starts the activity (again, for a new launch) and the GL surface. */
  public void launch() {
    if (controller != null && !app.isDestroyed()) {
      controller.pause().stop().destroy();
    }
    controller = Robolectric.buildActivity(MainApp.class).setup();
    controller.windowFocusChanged(true);
    app = controller.get();
    // a new activity has a new view, and so a new surface
    com.VelmeTec.GameRenderer.canvas = null;
    surface();
  }

  /** The app's own activities that the game started (Facebook login, friend picker), on top. */
  public final java.util.ArrayList<ActivityController<?>> others = new java.util.ArrayList<ActivityController<?>>();
  public String opened = "";

  /** Starts, as Android would, the app's activities that the game asked for; ends the finished ones. */
  void activities() throws Exception {
    for (Intent i; (i = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
      android.content.ComponentName c = i.getComponent();
      opened += " started " + (c != null ? c.getShortClassName() : i.getAction() + " " + i.getData());
      if (c != null && c.getPackageName().equals(app.getPackageName())) {
        others.add(Robolectric.buildActivity(Class.forName(c.getClassName()).asSubclass(android.app.Activity.class), i).setup());
      }
    }
    for (int k = others.size() - 1; k >= 0; k--) {
      if (others.get(k).get().isFinishing()) {
        opened += " closed " + others.get(k).get().getLocalClassName();
        others.remove(k).pause().stop().destroy();
      }
    }
  }

  /** Picks friend n in the friend picker on top. */
  public boolean pickFriend(int n) throws Exception {
    for (ActivityController<?> c : others) {
      android.widget.ListView l = (android.widget.ListView) find(c.get().getWindow().getDecorView(), android.widget.ListView.class);
      if (l != null && l.getCount() > n) {
        l.performItemClick(l, n, n);
        frames(1);
        return true;
      }
    }
    return false;
  }

  static View find(View v, Class<?> type) {
    if (type.isInstance(v)) {
      return v;
    }
    for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
      View f = find(((android.view.ViewGroup) v).getChildAt(i), type);
      if (f != null) {
        return f;
      }
    }
    return null;
  }

  public void frames(int n) {
    for (int i = 0; i < n && !app.isFinishing(); i++) {
      ShadowLooper.idleMainLooper(45, java.util.concurrent.TimeUnit.MILLISECONDS);
      gl.sprites = 0;
      gl.rects = 0;
      GameView.gameRenderer.onDrawFrame(gl);
      frame++;
      try {
        activities();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
  }

  void touch(int action, int x, int y) {
    MotionEvent e = MotionEvent.obtain(0, 0, action, x * GameView.scaleX, y * GameView.scaleY, 0);
    GameView.mainView.onTouchEvent(e);
    e.recycle();
  }

  /** A tap at game coordinates (1024x600): down for a frame, then up. */
  public void tap(int x, int y) {
    touch(MotionEvent.ACTION_DOWN, x, y);
    frames(1);
    touch(MotionEvent.ACTION_UP, x, y);
    frames(2);
  }

  public void key(int code) {
    GameView.mainView.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    frames(1);
    GameView.mainView.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
    frames(2);
  }

  public void back() {
    app.onBackPressed();
    frames(1);
    GameView.mainView.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    frames(2);
  }

  /** The menu key, then the options menu as the activity builds it; returns its item's label. */
  public String menu() {
    key(KeyEvent.KEYCODE_MENU);
    RoboMenu menu = new RoboMenu(app);
    menuItem = app.onPrepareOptionsMenu(menu) ? menu.getItem(0) : null;
    return menuItem == null ? null : String.valueOf(menuItem.getTitle());
  }

  public void pickMenuItem() {
    if (menuItem != null) {
      app.onOptionsItemSelected(menuItem);
    }
    frames(2);
  }

  public void pause() {
    controller.windowFocusChanged(false);
    controller.pause();
    frames(1);
  }

  /** As GLSurfaceView does, a surface comes again once the game let its canvas go. */
  public void resume() {
    controller.resume();
    if (!locked) {
      controller.windowFocusChanged(true);
    }
    surface();
    frames(1);
  }

  void surface() {
    if (com.VelmeTec.GameRenderer.canvas == null) {
      GameView.gameRenderer.onSurfaceCreated(gl, null);
      GameView.gameRenderer.onSurfaceChanged(gl, 1024, 600);
    }
  }

  /** The screen broadcasts; the window has focus again only once the screen is unlocked. */
  public void broadcast(String action) {
    app.sendBroadcast(new Intent(action));
    locked = action.equals(Intent.ACTION_SCREEN_OFF) || locked && !action.equals(Intent.ACTION_USER_PRESENT);
    if (!locked && action.equals(Intent.ACTION_USER_PRESENT)) {
      controller.windowFocusChanged(true);
      surface();
    }
    frames(1);
  }

  /** Presses the n-th button (0 the first) of the dialog on top; returns its label, or null. */
  public String dialog(int n) {
    Dialog d = ShadowDialog.getLatestDialog();
    if (d == null || !d.isShowing()) {
      return null;
    }
    java.util.ArrayList<View> buttons = new java.util.ArrayList<View>();
    d.getWindow().getDecorView().addTouchables(buttons);
    for (View v : buttons) {
      if (v instanceof Button && n-- == 0) {
        String label = String.valueOf(((Button) v).getText());
        v.performClick();
        ShadowLooper.idleMainLooper();
        frames(1);
        return label;
      }
    }
    return null;
  }

  /** A static field's value by class and name, or "?" while it is not there. */
  public static Object val(String cls, String name) {
    try {
      Field f = Class.forName(cls).getDeclaredField(name);
      f.setAccessible(true);
      return f.get(null);
    } catch (Throwable t) {
      return "?";
    }
  }

  public static int field(Object o, String name) {
    try {
      Field f = com.engine.sprite.BaseSprite.class.getDeclaredField(name);
      f.setAccessible(true);
      return f.getInt(o);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /** The sprites that take taps now, as spriteId@x,y (centres), or the centre of one spriteId. */
  public static String buttons(int only, int[] at) {
    StringBuilder s = new StringBuilder();
    Object pass = val("com.engine.sprite.SpriteFactory", "drawPass");
    for (int i = 0; i <= com.engine.sprite.SpriteFactory.lastIndex; i++) {
      com.engine.sprite.BaseSprite b = com.engine.sprite.SpriteFactory.sprites[i];
      if (!pass.equals(field(b, "drawnIn")) || !b.enabled) {
        continue;
      }
      int x = field(b, "left") + field(b, "right") >> 1;
      int y = field(b, "top") + field(b, "bottom") >> 1;
      if (b.spriteId == only || only == -2) {
        at[0] = x;
        at[1] = y;
      }
      s.append(' ').append(b.spriteId).append('/').append(i).append('@').append(x).append(',').append(y);
    }
    return s.toString();
  }

  /** The sound switches (55 music, 56 effects) shown now, as id=on|off: frame 0 is the off frame. */
  public static String switches() {
    StringBuilder s = new StringBuilder();
    Object pass = val("com.engine.sprite.SpriteFactory", "drawPass");
    for (int i = 0; i <= com.engine.sprite.SpriteFactory.lastIndex; i++) {
      com.engine.sprite.BaseSprite b = com.engine.sprite.SpriteFactory.sprites[i];
      if ((b.spriteId == 55 || b.spriteId == 56) && pass.equals(field(b, "drawnIn"))) {
        s.append(' ').append(b.spriteId).append('=').append(b.frameIndex == 0 ? "off" : "on");
      }
    }
    return s.toString();
  }

  /** Taps the centre of the button showing spriteId; false when none takes taps now. */
  public boolean press(int spriteId) {
    int[] at = {-1, -1};
    buttons(spriteId, at);
    if (at[0] < 0) {
      return false;
    }
    tap(at[0], at[1]);
    return true;
  }

  static final String TUTORIAL = "com.Game._Android.screens.Tutorial";

  /** What the game shows now. */
  public String show() {
    StringBuilder s = new StringBuilder();
    s.append("frame ").append(frame).append(" scene=").append(GameView.sceneId);
    s.append(" drew sprites=").append(gl.sprites).append(" rects=").append(gl.rects);
    Object state = val("com.Game._Android.screens.BattleScene", "unitState");
    if (state instanceof int[]) {
      int[] u = (int[]) state;
      s.append(" popups=[");
      String sep = "";
      for (int i = 0; i + 1 < u.length; i += 20) {
        if (u[i] != -1) {
          s.append(sep).append(u[i]).append(u[i + 19] != 0 ? "/" + u[i + 19] : "").append(u[i + 1] == 0 ? ":opening" : u[i + 1] == 1 ? ":open" : ":closing");
          sep = ",";
        }
      }
      s.append("]");
    }
    Object save = val("com.Game._Android.SaveData", "saveData");
    if (save instanceof byte[]) {
      s.append(" cash=").append(com.engine.RenderUtil.readInt((byte[]) save, 78));
    }
    s.append(" music=").append(SoundManager.isOff(2) ? "off" : "on").append(" sfx=").append(SoundManager.isOff(1) ? "off" : "on");
    if (!switches().isEmpty()) {
      s.append(" switches:").append(switches());
    }
    if ((GameView.stateFlags & 0x20) != 0) {
      s.append(" PAUSE SCREEN");
    }
    if (GameView.sceneId == 4) {
      s.append("\n  menu: world=").append(Config.selectedWorld).append(" stage=").append(Config.selectedStage)
          .append(" slots=").append(java.util.Arrays.toString(SlotNames.slots))
          .append(" start=").append(val("com.Game._Android.screens.MenuScreen", "transitionState"));
    } else if (GameView.sceneId == 5) {
      s.append("\n  worlds: selected=").append(Config.selectedWorld).append(" shown=").append(Config.playerSlot);
    } else if (GameView.sceneId == 10) {
      s.append("\n  hud: world=").append(Config.selectedWorld).append(" level=").append(GameController.currentLevel)
          .append(" energy=").append(GameController.balance).append(" progress=").append(HudState.currentValue)
          .append('/').append(HudState.maxValue).append(" base=").append(HudState.hudValue).append('/')
          .append(HudState.hudLabel).append(" time=").append(LevelTimer.remaining())
          .append(" panel=").append(val("com.Game._Android.UnitPanel", "transitionState"));
      if ((GameController.modeFlags & 192) != 0) {
        s.append("\n  result: ").append((GameController.modeFlags & 64) != 0 ? "won" : "lost")
            .append(" score=").append(GameController.score).append(" phase=").append(val(TUTORIAL, "phase"))
            .append(" total=").append((Integer) val(TUTORIAL, "totalScore") >> 8).append(" best=").append(val(TUTORIAL, "bestScore"))
            .append(" stars=").append(Math.min(3, (Integer) val(TUTORIAL, "bonusLevel") + 1));
      }
    }
    CharSequence toast = ShadowToast.getTextOfLatestToast();
    if (toast != null && toast != lastToast) {
      s.append("\n  toast: ").append(toast);
      lastToast = toast;
    }
    Dialog d = ShadowDialog.getLatestDialog();
    if (d != null && d.isShowing()) {
      s.append("\n  dialog showing");
    }
    if (com.VelmeTec._social.Facebook.v2.P_CFacebook.loginFlags != 0 || !host.twitter.TwitterService.posted.isEmpty()) {
      s.append("\n  social: facebook flags=").append(com.VelmeTec._social.Facebook.v2.P_CFacebook.loginFlags)
          .append(" friend=").append(val("com.VelmeTec._social.Facebook.v2.P_CFacebook", "friendName"))
          .append(" tweets=").append(host.twitter.TwitterService.posted);
    }
    if (!opened.isEmpty()) {
      s.append("\n  activities:").append(opened);
      opened = "";
    }
    if (app.isFinishing()) {
      s.append("\n  activity finishing");
    }
    return s.toString();
  }
}
