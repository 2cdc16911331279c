/*
 * Round-trips the game's save file through SaveData: each test starts with the file deleted and
 * the default locale set to US, then loads, changes, saves and reloads to check what survives. A
 * load that finds no usable file returns false and leaves the defaults in SaveData, with bits 0x20
 * and 0x40 of the flags set and zero cash. A file with one bit changed is refused in the same way.
 * A load with no save picks the language from the default locale.
 */
package com.Game._Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.VelmeTec.GameView;
import com.engine.RenderUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveDataTest
{
    Activity activity;

    @Before
    public void setUp()
    {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameView.parentActivity = activity;
        activity.deleteFile("savSVP");
        // The language test changes the default locale, so every test resets it here, keeping the
        // defaults independent of the host and of earlier tests.
        Locale.setDefault(Locale.US);
    }

    /**
     * Reads the int at offset 78 of the save buffer; after Config.changeCash(-500, 1) and a save
     * and reload it reads 500.
     */
    static int cash()
    {
        return RenderUtil.readInt(SaveData.saveData, 78);
    }

    @Test
    public void aSaveComesBackWithItsFlagsScoresAndNames()
    {
        assertFalse(SaveData.load());
        assertEquals(0x60, SaveData.flags & 0x60);
        assertEquals(0, cash());
        Config.changeCash(-500, 1);
        SaveData.saveData[0] |= 0x20;
        // 18 bytes: one more than a score row holds.
        SaveData.setScore(10, 3, 77, 2, "ABCDEFGHIJKLMNOPQR");
        SaveData.save();
        SaveData.save();

        assertTrue(SaveData.load());
        assertEquals(500, cash());
        // The save counter sits after the flags byte, so the flags survive the saves.
        assertEquals(0x20, SaveData.saveData[0] & 0x20);
        // Three saves (the defaults and two here); the file keeps the count before the last one.
        assertEquals(2L, RenderUtil.readLong(SaveData.saveData, 1));
        // getScoreId(1, 0) returns the id 3 given to setScore, and getScoreId(1, 1) has none, so
        // -1.
        assertEquals(3, SaveData.getScoreId(1, 0));
        assertEquals(77, SaveData.scores[10][1]);
        assertEquals(2, SaveData.scores[10][2]);
        assertEquals("ABCDEFGHIJKLMNOPQ", SaveData.getScoreName(10));
        // Row 0 keeps its default name while row 10 holds the 18-letter name cut to 17 letters.
        assertEquals(-1, SaveData.getScoreId(1, 1));
        assertEquals("You", SaveData.getScoreName(0));
    }

    @Test
    public void aDamagedFileGivesTheDefaults() throws Exception
    {
        SaveData.load();
        Config.changeCash(-500, 1);
        SaveData.save();
        // The read must fill the whole 61342-byte buffer, so the saved file is at least that long.
        byte[] file = new byte[61342];
        FileInputStream in = activity.openFileInput("savSVP");
        assertEquals(file.length, in.read(file));
        in.close();
        // Flipping the lowest bit of this one byte is enough for load to refuse the file and fall
        // back to the defaults.
        file[20000] ^= 1;
        FileOutputStream out = activity.openFileOutput("savSVP", 0);
        out.write(file);
        out.close();

        assertFalse(SaveData.load());
        assertEquals(0x60, SaveData.flags & 0x60);
        assertEquals(0, cash());
    }

    @Test
    public void theLanguageComesFromTheLocale()
    {
        String[] locales = { "fr_FR", "de_DE", "es_ES", "it_IT", "pt_BR", "zh_TW", "en_GB" };
        int[] languages = { 1, 2, 3, 4, 5, 6, 0 };
        for(int i = 0; i < locales.length; i++)
        {
            activity.deleteFile("savSVP");
            String[] l = locales[i].split("_");
            Locale.setDefault(new Locale(l[0], l[1]));
            // With the save deleted, each load starts from the defaults, so the language index
            // comes only from the locale; en_GB gives 0.
            SaveData.load();
            assertEquals(locales[i], languages[i], SaveData.language);
        }
    }
}
