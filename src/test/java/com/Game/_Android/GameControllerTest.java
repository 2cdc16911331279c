package com.Game._Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.VelmeTec.GameView;
import com.VelmeTec.graphics.GlCanvas;
import com.Game._Android.data.SlotNames;
import com.Game._Android.game.LevelTimer;
import com.Game._Android.hud.HudState;
import com.Game._Android.screens.BattleScene;
import com.Game._Android.screens.Tutorial;
import com.engine.RenderUtil;
import com.engine.sprite.BaseSprite;
import com.engine.sprite.SpriteFactory;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game run through the real app: the popups, the shop, and a level to its result. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class GameControllerTest
{
    Host host;

    @Before
    public void setUp()
    {
        host = new Host();
        host.frames(4);
        assertEquals(4, GameView.sceneId);
    }

    static int cash()
    {
        return RenderUtil.readInt(SaveData.saveData, 78);
    }

    static boolean open(int screen)
    {
        return BattleScene.unitState[screen * 20] == screen && BattleScene.unitState[screen * 20 + 1] == 1;
    }

    /** Frames until the popup is open and still. */
    void waitOpen(int screen)
    {
        for(int i = 0; i < 40 && !open(screen); i++)
            host.frames(1);
        assertTrue("popup " + screen, open(screen));
    }

    /** Taps the centre of the drawn sprite that shows button id (the nth of them). */
    void tapButton(int id, int nth)
    {
        Object pass = Host.val("com.engine.sprite.SpriteFactory", "drawPass");
        for(int i = 0; i <= SpriteFactory.lastIndex; i++)
        {
            BaseSprite s = SpriteFactory.sprites[i];
            if(s.spriteId == id && pass.equals(Host.field(s, "drawnIn")) && nth-- == 0)
            {
                host.tap(Host.field(s, "left") + Host.field(s, "right") >> 1,
                    Host.field(s, "top") + Host.field(s, "bottom") >> 1);
                return;
            }
        }
        throw new AssertionError("no button " + id);
    }

    /** Taps the buttons that show id, the newest first, until popup screen closes. */
    void tapClose(int id, int screen)
    {
        for(int i = SpriteFactory.lastIndex; i >= 0 && open(screen); i--)
            if(SpriteFactory.sprites[i].spriteId == id)
                host.tap(SpriteFactory.sprites[i].posX, SpriteFactory.sprites[i].posY);
        assertFalse("popup " + screen + " closes", open(screen));
    }

    @Test
    public void popupsOpenInTheOrderPosted()
    {
        Config.popups.openScreen(23, -1);
        Config.popups.openScreen(22, 3);
        host.frames(1);
        assertTrue(BattleScene.unitState[23 * 20 + 8] < BattleScene.unitState[22 * 20 + 8]);
        assertEquals(22, BattleScene.topScreen);
        assertEquals(2, BattleScene.openCount);
    }

    @Test
    public void eachEventKindIsApplied()
    {
        // The menu's first start unlocked world 0, whose group event marks row 0.
        assertTrue(SaveData.isUnlocked(0));
        assertEquals(3, SaveData.saveData[98] & 3);
        int before = cash();
        SaveData.applyEvent(0);
        assertEquals(before + 100, cash());
        SaveData.applyEvent(8);
        assertEquals(3, SaveData.saveData[98 + 16 + 1] & 3);
        SaveData.applyEvent(5);
        assertTrue(SaveData.isUnlocked(1));
        assertEquals(1, SaveData.saveData[304]);
        assertEquals(1, Config.currentGroup);
        assertEquals(3, SaveData.saveData[98 + 16] & 3);
        assertFalse(SaveData.canUseItem(0, 3, 1));
        SaveData.applyEvent(9);
        assertTrue(SaveData.canUseItem(0, 3, 1));
        // Each event shows its reward popup, one after the other in the order posted: the world's
        // (5) after its group's (2).
        int[] shown = { 0, 8, 2, 5, 9 };
        for(int i = 0; i < shown.length; i++)
        {
            waitOpen(17);
            assertEquals(shown[i], BattleScene.unitState[17 * 20 + 19]);
            host.press(97);
            host.frames(20);
        }
        assertFalse(open(17));
        // A cell's event (kind 2) is drawn with its label, as the other kinds are.
        GlCanvas canvas = GlCanvas.create(host.gl);
        host.gl.sprites = 0;
        BattleScene.drawUnit(canvas, 0, 0, 200, 60, 8, false, false);
        int frameOnly = host.gl.sprites;
        BattleScene.drawUnit(canvas, 0, 0, 200, 60, 8, false, true);
        assertTrue(host.gl.sprites > 2 * frameOnly);
    }

    @Test
    public void aShopRowIsBoughtInALevelWithEnoughCashAndRefusedWithout()
    {
        Config.changeCash(-1000, 1);
        // The shop sells a level's energy: the stage menu's row opens nothing.
        host.back();
        waitOpen(29);
        tapButton(151, 0);
        host.frames(20);
        assertFalse(open(28));
        host.back();
        host.frames(20);
        startLevel();
        host.frames(20);
        host.back();
        waitOpen(29);
        tapButton(151, 0);
        waitOpen(28);
        assertEquals(1000, cash());
        int energy = GameController.balance;
        tapButton(141, 0);
        assertEquals(1000 - SaveData.entries[1], cash());
        assertEquals(energy + SaveData.entries[0], GameController.balance);

        Config.changeCash(cash() - 20, 1);
        tapButton(141, 0);
        assertEquals(20, cash());
        assertEquals(energy + SaveData.entries[0], GameController.balance);
        assertEquals(0, Config.menuRow);
    }

    @Test
    public void backActsOnTheTopPopupOnly()
    {
        startLevel();
        host.frames(20);
        // The energy counter opens the shop; a row that cash can't buy opens the menu popup over it.
        host.tap(560, 70);
        waitOpen(28);
        tapButton(141, 0);
        waitOpen(29);
        host.back();
        assertTrue(open(28));
        assertFalse(open(29));
        host.frames(20);
        host.back();
        assertFalse(open(28));
        host.frames(20);
        // Back leaves a top popup that it does not close (26) open, whatever lies under it (17).
        Config.popups.openScreen(17, 0);
        waitOpen(17);
        Config.popups.openScreen(26, 0);
        waitOpen(26);
        host.back();
        host.frames(20);
        assertTrue(open(26));
        assertTrue(open(17));
    }

    /** Starts the first level of world 0 with stages 0, 1 and 2 and waits for scene 10. */
    void startLevel()
    {
        SlotNames.slots[0] = 0;
        SlotNames.slots[1] = 1;
        SlotNames.slots[2] = 2;
        GameController.commitSelection();
        for(int i = 0; i < 40 && GameView.sceneId != 10; i++)
            host.frames(1);
        assertEquals(10, GameView.sceneId);
        assertEquals(0, GameController.currentLevel);
    }

    /** Stage 2 costs 21 and adds 19, stage 1 costs 13 and adds 20: three sends reach 40. */
    void sendToWin()
    {
        int[] sends = { 2, 2, 1 };
        for(int i = 0; i < sends.length; i++)
        {
            host.frames(10);
            host.tap(UnitPanel.slots[sends[i]].posX, UnitPanel.slots[sends[i]].posY);
        }
        host.frames(2);
    }

    @Test
    public void aSlotTakesATapFromTheTickItsCostIsCoveredAndTheRepairIsRefusedOnAFullBase()
    {
        startLevel();
        while(GameController.balance < SlotNames.getUnitCost(0))
            host.frames(1);
        host.tap(UnitPanel.slots[0].posX, UnitPanel.slots[0].posY);
        assertEquals(1, HudState.collected);
        // The repair's cost (100) covered, the full base takes no repair and no energy.
        GameController.balance = 99;
        host.frames(2);
        int energy = GameController.balance;
        host.tap(UnitPanel.slots[3].posX, UnitPanel.slots[3].posY);
        assertTrue(GameController.balance > energy);
        assertEquals(5, SlotNames.instance.value);
    }

    @Test
    public void aLevelWonThroughTheHudIsTalliedAndRewarded()
    {
        int startCash = cash();
        startLevel();
        sendToWin();
        assertEquals(64, GameController.modeFlags);
        assertEquals(3, HudState.collected);
        assertEquals(SlotNames.instance.value * 20 / 5 + LevelTimer.remaining() + 15, GameController.score);
        assertTrue(GameController.score >= HudState.par * 5);

        // The tally, the stars, then one reward popup (17) a reward, each closed by its button.
        for(int i = 0; i < 600 && !open(27); i++)
        {
            host.frames(1);
            if(open(17))
                tapClose(97, 17);
        }
        assertTrue(open(27));
        assertEquals(GameController.score << 8, Host.val("com.Game._Android.screens.Tutorial", "totalScore"));
        // Three stars, the world's reward (flag 8) and the level's (cell flag 8): two events of 100.
        assertEquals(112 | 8, SaveData.saveData[339 + 1066] & 120);
        assertEquals(8, SaveData.saveData[98] & 8);
        assertEquals(startCash + 200, cash());
        assertEquals(GameController.score, SaveData.getCellValue(0, 0, 0));

        // After the level's end the shop sells no more energy: the menu popup's row opens nothing.
        assertTrue(host.press(164));
        waitOpen(29);
        tapButton(151, 0);
        host.frames(20);
        assertFalse(open(28));
        assertEquals(startCash + 200, cash());
        host.back();
        host.frames(20);

        // Back acts as the result popup's close button, which leaves the level.
        host.back();
        assertFalse(open(27));
        host.frames(20);
        assertEquals(4, GameView.sceneId);
    }

    /** Lost with the unlock pack owned over a saved best of 1: the score doubled, and so marked, the new best saved. */
    @Test
    public void aLevelLostWhenTheBaseFalls()
    {
        SaveData.saveData[45664] = 1;
        SaveData.setCellValue(0, 0, 0, 1);
        startLevel();
        SlotNames.instance.value = 1;
        for(int i = 0; i < 120 && GameController.modeFlags == 0; i++)
            host.frames(1);
        assertEquals(128 | 256, GameController.modeFlags);
        assertEquals(0, SlotNames.instance.value);
        assertEquals(LevelTimer.remaining() * 2, GameController.score);
        for(int i = 0; i < 400 && !open(27); i++)
            host.frames(1);
        assertTrue(open(27));
        assertFalse(SaveData.testSlotFlag(0, 0, 16, 0));
        assertEquals(GameController.score << 8, Host.val("com.Game._Android.screens.Tutorial", "totalScore"));
        assertEquals(GameController.score, Tutorial.bestScore);
        assertEquals(GameController.score, SaveData.getCellValue(0, 0, 0));
    }

    void waitFor(int screen)
    {
        for(int i = 0; i < 600 && !open(screen); i++)
        {
            host.frames(1);
            if(screen != 17 && open(17))
                host.press(97);
        }
        assertTrue("popup " + screen, open(screen));
    }

    @Test
    public void aQuestIsGivenCountedAndClaimed()
    {
        // The first win of level 1 gives quest 0 to slot 0: new, no progress.
        SaveData.applyEvent(SaveData.rewardFor(1));
        assertEquals(0, SaveData.saveData[14]);
        assertEquals(1, SaveData.saveData[31]);
        assertEquals(0, RenderUtil.readInt(SaveData.saveData, 15));
        waitFor(17);
        host.press(97);
        // Back on its detail acts as the detail's close button: the quest is no longer new.
        Config.popups.openScreen(33, 0);
        waitFor(33);
        assertTrue(host.press(33));
        waitFor(14);
        host.back();
        assertEquals(0, SaveData.saveData[31] & 7);
        host.back();
        host.frames(20);

        // Level 0 won with three members sent meets both goals: one level won, three sent.
        startLevel();
        sendToWin();
        assertEquals(64, GameController.modeFlags);
        assertEquals(1, RenderUtil.readInt(SaveData.saveData, 15));
        assertEquals(3, RenderUtil.readInt(SaveData.saveData, 19));
        assertEquals(2 | 4, SaveData.saveData[31]);

        // Left through the menu popup's last row, the menu shows the quest list once; its detail
        // offers the claim.
        waitFor(27);
        assertTrue(host.press(164));
        waitFor(29);
        assertTrue(host.press(154));
        waitFor(33);
        host.frames(20);
        assertTrue(open(33));
        assertEquals(4, GameView.sceneId);
        assertTrue(host.press(33));
        waitFor(14);
        int cash = RenderUtil.readInt(SaveData.saveData, 78);
        assertTrue(host.press(98));
        assertEquals(8, SaveData.saveData[31]);
        assertEquals(cash + 100, RenderUtil.readInt(SaveData.saveData, 78));
        assertEquals(0, BattleScene.unitState[17 * 20 + 19]);
        host.frames(20);
        assertEquals(-1, BattleScene.unitState[14 * 20]);
        assertTrue(Host.buttons(33, new int[2]).indexOf(" 33/") < 0);
    }
}
