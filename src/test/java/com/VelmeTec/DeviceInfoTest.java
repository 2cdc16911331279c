/*
 * Checks the engine's device layer under Robolectric. It covers feature flags and volumes loaded
 * from the shipped settings, and key code remapping that depends on flag bit 2 and on a remembered
 * press. It also covers manifest values, the restart intent and the support toasts. A screen
 * receiver sets and clears bit 0x20000 of GameView.stateFlags. setUp points GameView at a created
 * activity and clears stateFlags, because both are static and the screen test reads a bit of the
 * flags.
 */
package com.VelmeTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).create().get();
        GameView.parentActivity = activity;
        GameView.stateFlags = 0;
    }

    @Test
    public void shippedFeaturesSetTheirFlagsAndVolumes() {
        FeatureFlags.loadFeatures();
        // Eleven feature bits are expected on after loading; the whole value is compared, so any
        // extra bit set fails the test.
        int on = 0x20 | 0x80 | 0x10 | 0x2000 | 0x400 | 0x4000 | 0x8000 | 0x200000 | 0x400000 | 0x2000000 | 0x4000000;
        // MusicVol and SfxVol set bits 4 and 8; Memory and ScreenTO are OFF.
        assertEquals(on | 4 | 8, FeatureFlags.flags);
        assertEquals(80, FeatureFlags.musicVolume);
        assertEquals(100, FeatureFlags.sfxVolume);
        assertNull(FeatureFlags.eglConfig);
    }

    @Test
    public void keysRemapAndTheCircleKeyNeedsFlag2() {
        // FeatureFlags.flags is static, so it is set here instead of being left over from another
        // test.
        FeatureFlags.flags = 0;
        // Without bit 2, key 4 maps to 109 even with the Boolean TRUE, 9 maps to 19 and 12 to -23,
        // while 82 passes through unchanged.
        assertEquals(109, DeviceInfo.remapCode(4, Boolean.TRUE, true));
        assertEquals(19, DeviceInfo.remapCode(9, Boolean.FALSE, true));
        assertEquals(-23, DeviceInfo.remapCode(12, Boolean.FALSE, true));
        assertEquals(82, DeviceInfo.remapCode(82, Boolean.FALSE, true));
        FeatureFlags.flags = 2;
        // Back with alt down gives the circle key; its up is consumed once as the same key.
        assertEquals(-4, DeviceInfo.remapCode(4, Boolean.TRUE, true));
        // Only the first release of key 4 returns the remembered -4; the next one maps to 109
        // again, so the order of these calls matters.
        assertEquals(-4, DeviceInfo.remapCode(4, Boolean.FALSE, false));
        assertEquals(109, DeviceInfo.remapCode(4, Boolean.FALSE, false));
        assertEquals(109, DeviceInfo.remapCode(4, Boolean.FALSE, true));
    }

    @Test
    public void manifestValuesComeFromResourcesAndPackage() {
        assertEquals("Game", DeviceInfo.getManifestValue("MIDlet-Name"));
        assertEquals("1.0", DeviceInfo.getManifestValue("MIDlet-Version"));
        // This is the same store page that RateDialogTest expects the Yes button to open.
        assertEquals("market://details?id=com.Ama.StarsVsPaparazzi", DeviceInfo.getManifestValue("MIDlet-Info-URL"));
        // The icon key and unknown keys give null, not an empty string.
        assertNull(DeviceInfo.getManifestValue("MIDlet-Icon"));
        assertNull(DeviceInfo.getManifestValue("Unknown"));
        // A features.txt line yields its value lower-cased; another key yields nothing.
        assertEquals("on", DeviceInfo.parseManifestValue("Tapjoy: ON ", "TAPJOY"));
        // The key must match whole, so TapjoyBanner does not count as Tapjoy; in the line above,
        // the key's case was ignored and the spaces around ON were dropped.
        assertNull(DeviceInfo.parseManifestValue("TapjoyBanner:ON", "Tapjoy"));
    }

    @Test
    public void startClassActivityBringsTheGameBackToTheTop() {
        DeviceInfo.startClassActivity();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity.class.getName(), started.getComponent().getClassName());
        // The flags must equal FLAG_ACTIVITY_CLEAR_TOP exactly, so no other intent flag may be
        // added.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
    }

    @Test
    public void supportInfoShowsTheSupportTextThenTheDeviceLine() {
        DeviceInfo.showSupportInfo();
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("Support: see the store page"));
        String line = ShadowToast.getTextOfLatestToast();
        // The device line carries the manifest version 1.0 and the value of getLanguage2, each
        // between commas, and ends with a size in KB.
        assertTrue(line, line.contains(",1.0," + DeviceInfo.getLanguage2() + ","));
        assertTrue(line.endsWith("KB"));
    }

    @Test
    public void screenOffSetsTheLockBitUntilUserPresent() {
        DeviceInfo.registerScreenReceiver();
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Broadcasts are delivered on the main looper, so it is idled after each send before the
        // flag is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0x20000, GameView.stateFlags & 0x20000);
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Screen on alone keeps the bit; only user present clears it.
        assertEquals(0x20000, GameView.stateFlags & 0x20000);
        activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, GameView.stateFlags & 0x20000);
        DeviceInfo.unregisterScreenReceiver();
        // After unregistering, a screen-off broadcast no longer reaches the receiver, so the bit
        // stays clear.
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse((GameView.stateFlags & 0x20000) != 0);
    }
}
