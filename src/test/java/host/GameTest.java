package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;

import com.Ama.billingmanager.AMABillingManager;
import com.Game._Android.Config;
import com.Game._Android.SaveData;
import com.Game._Android.data.SlotNames;
import com.Game._Android.screens.BattleScene;
import com.Game._Android.screens.MenuScreen;
import com.Game._Android.screens.ScoreBoard;
import com.VelmeTec.FeatureFlags;
import com.VelmeTec.GameView;
import com.VelmeTec._social.Facebook.v2.P_CFacebook;
import com.android.vending.billing.MarketBillingService;
import com.engine.RenderUtil;
import com.facebook.Session;

import host.twitter.TwitterService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The game through MainApp, as a player reaches it. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class GameTest {
  Host h;

  @Before
  public void start() {
    TwitterService.posted.clear();
    h = new Host();
    h.frames(30);
  }

  @After
  public void end() {
    if (!h.app.isDestroyed()) {
      h.controller.pause().stop().destroy();
    }
  }

  static boolean open(int screen) {
    return BattleScene.unitState[screen * 20] == screen;
  }

  static int cash() {
    return RenderUtil.readInt(SaveData.saveData, 78);
  }

  void untilOpen(int screen) {
    for (int i = 0; i < 400 && !(open(screen) && BattleScene.unitState[screen * 20 + 1] == 1); i++) {
      h.frames(1);
      if (screen != 17 && open(17)) {
        h.press(97);
      }
    }
    assertTrue("popup " + screen, open(screen));
  }

  @Test
  public void theActivityStartsTheEngineFeaturesSaveAndTheStageMenu() {
    assertEquals(4, GameView.sceneId);
    assertTrue((FeatureFlags.flags & 0x20) != 0);
    assertEquals(0, cash());
    assertEquals(2, MenuScreen.slideState);
    assertTrue(h.gl.sprites > 50 && h.gl.rects > 0);
  }

  @Test
  public void focusLossPausesUntilATouchAndTheLockedScreenKeepsItPaused() {
    int tick = GameView.globalTick;
    h.frames(3);
    assertEquals(tick + 3, GameView.globalTick);
    // a finger down on the first member when focus goes (its cancel is ignored)
    h.touch(MotionEvent.ACTION_DOWN, 55, 162);
    h.frames(1);
    h.pause();
    assertEquals(5, GameView.lifecycleStage);
    assertEquals(4, GameView.previousStage);
    h.broadcast(Intent.ACTION_SCREEN_OFF);
    h.resume();
    assertEquals(4, GameView.lifecycleStage);
    assertTrue((GameView.stateFlags & 0x20000) != 0);
    h.broadcast(Intent.ACTION_USER_PRESENT);
    h.frames(3);
    assertTrue((GameView.stateFlags & 0x20) != 0);
    // the touch that goes on does nothing more: the member under it is not added, and a back
    // pressed on the pause screen opens no menu popup with it
    h.back();
    h.tap(55, 162);
    assertEquals(0, GameView.stateFlags & 0x20);
    assertEquals(-1, SlotNames.slots[0]);
    assertFalse(open(29));
    h.controller.stop();
    assertEquals(6, GameView.lifecycleStage);
    h.controller.restart();
    assertEquals(3, GameView.lifecycleStage);
    assertEquals(2, GameView.previousStage);
  }

  @Test
  public void backOpensAndClosesTheMenuPopupAndTheOptionsItemQuits() {
    h.back();
    untilOpen(29);
    h.back();
    h.frames(20);
    assertFalse(open(29));
    assertEquals("Quit", h.menu());
    h.pickMenuItem();
    assertTrue(h.app.isFinishing());
  }

  @Test
  public void theMenuPopupsRowsSwitchTheSoundOffAndShowTheAboutBoxWithTheSupportToast() {
    h.back();
    untilOpen(29);
    assertTrue(h.press(152));
    untilOpen(2);
    assertTrue(h.press(55));
    assertTrue(com.VelmeTec.sound.core.SoundManager.isOff(2));
    h.back();
    h.frames(20);
    assertTrue(h.press(153));
    assertTrue(open(9));
    assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("KB"));
  }

  @Test
  public void theSoundSwitchesShowTheirStateGoBackToTheFeaturesVolumeAndAreKeptAcrossLaunches() {
    h.back();
    untilOpen(29);
    assertTrue(h.press(152));
    untilOpen(2);
    assertEquals(" 55=on 56=on", Host.switches());
    assertTrue(h.press(55));
    assertEquals(" 55=off 56=on", Host.switches());
    assertTrue(h.press(55));
    assertEquals(" 55=on 56=on", Host.switches());
    assertEquals(80, FeatureFlags.musicVolume);
    assertTrue(h.press(55));
    assertTrue(h.press(56));
    assertEquals(" 55=off 56=off", Host.switches());
    h.launch();
    h.frames(30);
    assertTrue(com.VelmeTec.sound.core.SoundManager.isOff(2));
    assertTrue(com.VelmeTec.sound.core.SoundManager.isOff(1));
    h.back();
    untilOpen(29);
    assertTrue(h.press(152));
    untilOpen(2);
    assertEquals(" 55=off 56=off", Host.switches());
  }

  @Test
  public void threeMembersStartTheLevelAfterItsStory() {
    h.tap(55, 162);
    h.tap(135, 162);
    h.tap(135, 162);
    assertEquals(1, SlotNames.slots[1]);
    // a second tap on a member's icon takes it out again
    h.tap(770, 148);
    assertEquals(-1, SlotNames.slots[1]);
    h.tap(135, 162);
    h.tap(215, 162);
    h.tap(215, 162);
    h.frames(8);
    assertTrue(h.press(4));
    assertTrue(open(32));
    h.frames(20);
    assertEquals(10, GameView.sceneId);
  }

  @Test
  public void afterTheFirstWorldsRowTheSecondWorldIsChosenAndItsLevelStarts() {
    // The first win of the row's last level unlocks the second world: the group's reward, then
    // the world's, each in popup 17.
    SaveData.applyEvent(SaveData.levelRewards[3 * 2]);
    for (int i = 0; i < 2; i++) {
      untilOpen(17);
      h.press(97);
      h.frames(20);
    }
    // the lineup of the levels played, which the menu keeps
    for (int i = 0; i < 3; i++) {
      SlotNames.slots[i] = i;
    }
    com.Game._Android.GameController.ready = true;
    assertTrue(h.press(28));
    h.frames(20);
    assertEquals(5, GameView.sceneId);
    // the later of the two world buttons
    assertTrue(h.press(126));
    untilOpen(23);
    assertEquals(1, Config.playerSlot);
    assertTrue(h.press(97));
    h.frames(20);
    assertEquals(4, GameView.sceneId);
    assertEquals(1, Config.selectedWorld);
    assertEquals(3, Config.selectedStage);
    // another world's menu starts with no members: the first world's are locked in it
    assertEquals("[-1, -1, -1]", java.util.Arrays.toString(SlotNames.slots));
    SlotNames.slots[0] = 3;
    SlotNames.slots[1] = 4;
    SlotNames.slots[2] = 5;
    h.frames(8);
    assertTrue(h.press(4));
    h.frames(20);
    assertEquals(10, GameView.sceneId);
    assertEquals(SaveData.levelParams[9], com.Game._Android.GameController.currentLevel);
  }

  @Test
  public void packsPaidInTheStoreReachCashAndTheUnlockThroughQueryState() {
    AMABillingManager.setPurchase("svp_pack2");
    AMABillingManager.setPurchase("svp_pack1");
    h.frames(5);
    assertEquals(0, cash());
    h.pause();
    h.resume();
    h.tap(500, 300);
    assertEquals(1000, cash());
    assertEquals(1, SaveData.saveData[45664]);
  }

  /** Stages 0, 1 and 2 start a level, its HUD's slots win it, and the result popup opens. */
  void winLevel() {
    SlotNames.slots[0] = 0;
    SlotNames.slots[1] = 1;
    SlotNames.slots[2] = 2;
    com.Game._Android.GameController.commitSelection();
    h.frames(25);
    h.tap(191, 61);
    h.tap(291, 61);
    h.frames(20);
    for (int x = 91; x < 300; x += 100) {
      h.tap(x, 61);
    }
    untilOpen(27);
  }

  /** The game away and back: the store is asked for purchases, and a touch goes on. */
  void awayAndBack() {
    h.pause();
    h.resume();
    h.tap(500, 300);
  }

  @Test
  public void withThePublishersStoreOffTheOfferedPackIsGrantedThroughGoogleCheckoutOnceWhenPaid() {
    FeatureFlags.flags &= ~0x2000;
    winLevel();
    // the result panel offers the unlock pack svp_pack1; the Market's user does not pay
    assertTrue(h.press(165));
    awayAndBack();
    assertEquals(0, SaveData.saveData[45664]);
    MarketBillingService.setPurchase("svp_pack1");
    awayAndBack();
    assertEquals(1, SaveData.saveData[45664]);
    // a restore reports svp_pack1 and svp_pack2 again; the cash pack is still granted once
    int cash = cash();
    MarketBillingService.setPurchase("svp_pack2");
    awayAndBack();
    awayAndBack();
    assertEquals(cash + 1000, cash());
    // svp_pack3 (3000) paid and its order taken by the pause's refresh, then a new process before
    // a frame hands it out, whose lists start empty: the orders that the game took are read back
    // from the app's files, and the start's restore grants only svp_pack3
    MarketBillingService.setPurchase("svp_pack3");
    h.pause();
    ((java.util.ArrayList<?>) Host.val("com.VelmeTec.purchase.GoogleCheckout.CheckoutHelper", "orders")).clear();
    ((java.util.ArrayList<?>) Host.val("com.VelmeTec.purchase.GoogleCheckout.CheckoutHelper", "bought")).clear();
    h.launch();
    FeatureFlags.flags &= ~0x2000;
    h.frames(30);
    assertEquals(cash + 1000 + 3000, cash());
  }

  /** Frames on a thread of their own, as a device's GL thread runs them, the main looper run between. */
  void framesOffMain(int n) throws InterruptedException {
    for (int i = 0; i < n; i++) {
      Thread gl = new Thread(new Runnable() {
        public void run() {
          GameView.gameRenderer.onDrawFrame(h.gl);
        }
      });
      gl.start();
      gl.join();
      org.robolectric.shadows.ShadowLooper.idleMainLooper(45, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
  }

  @Test
  public void withFramesOffTheMainThreadTheSocialButtonSignsInAndPostsTheStatusOnce() throws Exception {
    TwitterService.setHostUser("ann");
    winLevel();
    int[] at = {-1, -1};
    Host.buttons(8, at);
    h.touch(android.view.MotionEvent.ACTION_DOWN, at[0], at[1]);
    framesOffMain(1);
    h.touch(android.view.MotionEvent.ACTION_UP, at[0], at[1]);
    framesOffMain(10);
    assertEquals(1, TwitterService.posted.size());
  }

  @Test
  public void theResultPopupSignsInToFacebookPicksAFriendAndPostsTheStatus() throws Exception {
    Session.clearHost();
    Session.setHostUser("1", "Ann");
    Session.addHostFriend("2", "Bob", false);
    TwitterService.setHostUser("ann");
    winLevel();
    // The entries of a score board fetched before the sign-in go to the score rows with it.
    ScoreBoard.entries[0].label = "Ann";
    ScoreBoard.entries[1].label = "Bob";
    ScoreBoard.entries[1].stateCode = 900;
    ScoreBoard.entries[1].detail = "World 1";
    ScoreBoard.entryCount = 1;
    assertTrue(h.press(7));
    assertEquals(1, P_CFacebook.loginFlags & 1);
    assertEquals("Ann", SaveData.getScoreName(0));
    assertEquals("Bob", SaveData.getScoreName(1));
    assertEquals(900, SaveData.scores[1][1]);
    assertTrue((FeatureFlags.flags & 64) != 0);
    assertTrue(h.press(7));
    assertTrue(h.pickFriend(0));
    assertEquals("Bob", Host.val("com.VelmeTec._social.Facebook.v2.P_CFacebook", "friendName"));
    assertTrue(h.press(8));
    h.frames(3);
    assertEquals(1, TwitterService.posted.size());
    assertFalse(TwitterService.posted.get(0).contains("~"));
    assertTrue(TwitterService.posted.get(0).startsWith("I scored " + com.Game._Android.GameController.score + " in World 1"));
  }

  @Test
  public void aNewLaunchKeepsTheSaveAndMovesTheLegacySaveOver() {
    Config.changeCash(-300, 1);
    assertEquals("Quit", h.menu());
    h.pickMenuItem();
    // The save, left under the earlier version's name, is moved over at the next start (AmaGcm).
    java.io.File dir = h.app.getFilesDir();
    assertTrue(new java.io.File(dir, "savSVP").renameTo(new java.io.File(dir, "progress")));
    h.launch();
    h.frames(30);
    assertEquals(4, GameView.sceneId);
    assertEquals(300, cash());
    // the app killed without the shutdown's flushes: the next start moves nothing again
    Config.changeCash(-1000, 1);
    SaveData.save();
    h.controller = null;
    h.launch();
    h.frames(30);
    assertEquals(1300, cash());
    h.menu();
    h.pickMenuItem();
    assertFalse(new java.io.File(dir, "progress").exists());
  }
}
