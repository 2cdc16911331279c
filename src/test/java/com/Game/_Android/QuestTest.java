package com.Game._Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.VelmeTec.GameView;
import com.Game._Android.data.SlotNames;
import com.Game._Android.screens.BattleScene;
import com.engine.RenderUtil;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A quest through the real app: given by a level's reward, counted by a won level, claimed. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class QuestTest
{
    Host host = new Host();

    static boolean open(int screen)
    {
        return BattleScene.unitState[screen * 20] == screen && BattleScene.unitState[screen * 20 + 1] == 1;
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
        host.frames(4);
        // The first win of level 1 gives quest 0 to slot 0: new, no progress.
        SaveData.applyEvent(SaveData.rewardFor(1));
        assertEquals(0, SaveData.saveData[14]);
        assertEquals(1, SaveData.saveData[31]);
        assertEquals(0, RenderUtil.readInt(SaveData.saveData, 15));
        waitFor(17);
        host.press(97);

        // Level 0 won with three members sent meets both goals: one level won, three sent.
        SlotNames.slots[0] = 0;
        SlotNames.slots[1] = 1;
        SlotNames.slots[2] = 2;
        GameController.commitSelection();
        for(int i = 0; i < 40 && GameView.lastKey != 10; i++)
            host.frames(1);
        int[] sends = { 2, 2, 1 };
        for(int i = 0; i < sends.length; i++)
        {
            host.frames(10);
            host.tap(UnitPanel.slots[sends[i]].posX, UnitPanel.slots[sends[i]].posY);
        }
        host.frames(2);
        assertEquals(64, GameController.modeFlags);
        assertEquals(1, RenderUtil.readInt(SaveData.saveData, 15));
        assertEquals(3, RenderUtil.readInt(SaveData.saveData, 19));
        assertEquals(1 | 2 | 4, SaveData.saveData[31]);

        // Back on the menu the quest list shows it; its detail offers the claim.
        waitFor(27);
        host.press(97);
        waitFor(33);
        assertEquals(4, GameView.lastKey);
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
