/*
 * Tests the rating prompt: each launch is counted, and the prompt shows on the third launch here.
 * Later restarts the count. No and Yes both set the dontshowagain preference and end the prompts,
 * and Yes also opens the store page. Feature bit 0x4000000 is set in setUp; without it no prompt
 * appears.
 */
package com.VelmeTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).create().get();
        GameView.parentActivity = activity;
        FeatureFlags.flags = 0x4000000;
    }

    /** One start of the game: count the launch, then prompt if due. The prompt, or null. */
    private Dialog launch() {
        // Resetting the shadow first means getLatestDialog is null unless this launch showed a
        // dialog.
        ShadowDialog.reset();
        RateDialogHelper.countLaunch(activity);
        RateDialogHelper.showRateDialogIfDue(activity);
        return ShadowDialog.getLatestDialog();
    }

    /** Button 0 yes, 1 no, 2 later. */
    private void click(Dialog dialog, int button) {
        ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
        // The buttons follow the column's first child, so button n is child n + 1.
        ViewGroup column = (ViewGroup) content.getChildAt(0);
        ((Button) column.getChildAt(1 + button)).performClick();
    }

    private boolean optedOut() {
        // Reads the opt-out from the apprater preferences; it is false when it was never written.
        return activity.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false);
    }

    @Test
    public void promptOnEveryThirdLaunchUntilLaterOrNo() {
        assertNull(launch());
        assertNull(launch());
        Dialog dialog = launch();
        assertTrue(dialog.isShowing());
        assertEquals("Rate Game", Shadows.shadowOf(dialog).getTitle().toString());
        click(dialog, 2);
        assertFalse(dialog.isShowing());
        assertFalse(optedOut());
        // Later leaves the opt-out unset and restarts the count: launches four and five stay
        // silent and the sixth prompts again.
        assertNull(launch());
        assertNull(launch());
        dialog = launch();
        click(dialog, 1);
        assertFalse(dialog.isShowing());
        assertTrue(optedOut());
        // Once the user has opted out, not even a third launch gets the prompt.
        for (int i = 0; i < 3; i++) {
            assertNull(launch());
        }
    }

    @Test
    public void yesOpensTheStorePageAndStopsThePrompt() {
        launch();
        launch();
        Dialog dialog = launch();
        click(dialog, 0);
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.Ama.StarsVsPaparazzi", opened.getDataString());
        assertFalse(dialog.isShowing());
        assertTrue(optedOut());
    }

    @Test
    public void noPromptWhenRaterIsOff() {
        // With the bit set the third launch would prompt; with all flags clear, none does.
        FeatureFlags.flags = 0;
        for (int i = 0; i < 3; i++) {
            assertNull(launch());
        }
    }
}
