/*
 * Drives the engine's frame loop, touch input, Tapjoy points and store purchases against TestView,
 * a GameView whose pollEvent and tickScene answers are set by each test and counted. A frame calls
 * pollEvent first and ticks the scene when it answers 0, but not when it answers 1. A tick answer
 * of 1 suspends the game and makes updateGame return true. Touches are held until TouchInput.poll,
 * scaled into game coordinates, and cleared by endFrame.
 */
package com.VelmeTec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.Ama.billingmanager.AMABillingManager;
import com.VelmeTec.ads.tapjoy.TapjoyAds;
import com.VelmeTec.purchase.appstore.AdsHelper;
import com.engine.TouchInput;
import com.tapjoy.TapjoyConnect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputStoreTest {
    private TestView view;

    @Before
    public void setUp() {
        view = TestView.install();
        // stateFlags is static, and clearing it keeps the suspend bit set by one test from
        // blocking touches in the next.
        GameView.stateFlags = 0;
    }

    /**
     * The timeout fails the test rather than letting it hang if updateGame never returns.
     */
    @Test(timeout = 20000)
    public void aFrameStartsWithPollEventThenTicksOnce() {
        GameView.globalTick = -1;
        assertFalse(GameView.updateGame());
        assertEquals(1, view.polls);
        assertEquals(1, view.ticks);
        // globalTick goes from -1 to 0 over the frame, and TestView's default tick answer of 3
        // lets the game go on, so updateGame returns false.
        assertEquals(0, GameView.globalTick);
        // While the pause screen waits (pollEvent 1) the frame ends without a tick.
        view.poll = 1;
        assertFalse(GameView.updateGame());
        assertEquals(1, view.ticks);
        // A tick result of 1 ends the game: it is suspended and the activity must finish.
        view.poll = 0;
        view.query = 1;
        assertTrue(GameView.updateGame());
        assertEquals(0x1000, GameView.stateFlags & 0x1000);
    }

    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and metaState is 0.
        view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void touchesAreLatchedForOneFrameAtGameCoordinates() {
        GameView.scaleX = 2f;
        GameView.scaleY = 2f;
        TouchInput.init();
        touch(MotionEvent.ACTION_DOWN, 200, 100);
        touch(MotionEvent.ACTION_UP, 210, 120);
        // Nothing shows before the frame polls.
        assertEquals(0, TouchInput.getEvents());
        TouchInput.poll();
        assertEquals(0x3, TouchInput.getEvents());
        // Screen points are divided by the scale of 2: down (200, 100) gives (100, 50) and up
        // (210, 120) gives (105, 60); with both events in one frame, getEvents gives 0x3.
        assertEquals(100, TouchInput.getDownX());
        assertEquals(50, TouchInput.getDownY());
        assertEquals(105, TouchInput.getUpX());
        assertEquals(60, TouchInput.getUpY());
        TouchInput.endFrame();
        TouchInput.poll();
        // endFrame drops the latched events, so the next poll sees none.
        assertEquals(0, TouchInput.getEvents());
        // While suspended the game gets no touches.
        GameView.stateFlags = 0x1000;
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        TouchInput.poll();
        assertEquals(0, TouchInput.getEvents());
    }

    @Test
    public void tapjoyPointsAreSpentAndTakenOnce() {
        FeatureFlags.flags = 0x4000;
        TapjoyConnect.setHostPoints(30);
        TapjoyAds.init();
        TapjoyAds.fetchPoints();
        view.earnedTapPoints(5);
        // The 30 held by Tapjoy and the 5 earned add up to 35, and taking them empties the pending
        // amount.
        assertEquals(35, TapjoyAds.takePendingPoints());
        assertEquals(0, TapjoyAds.takePendingPoints());
        // The 30 were spent with Tapjoy, so the next fetch brings nothing.
        TapjoyAds.fetchPoints();
        assertEquals(0, TapjoyAds.takePendingPoints());
    }

    @Test
    public void storeAnswersUnpaidUnlessATestSetAPurchase() {
        AdsHelper.attach(GameView.parentActivity, view);
        // With no purchase set, refresh reports nothing and getPurchases is null.
        assertFalse(AdsHelper.refresh());
        assertNull(AdsHelper.getPurchases());
        AMABillingManager.setPurchase("svp_pack2");
        assertTrue(AdsHelper.refresh());
        // The purchase is handed out once: the second getPurchases is null, and a further refresh
        // finds nothing new.
        assertArrayEquals(new String[] {"svp_pack2"}, AdsHelper.getPurchases());
        assertNull(AdsHelper.getPurchases());
        assertFalse(AdsHelper.refresh());
        AdsHelper.detach(view);
    }
}
