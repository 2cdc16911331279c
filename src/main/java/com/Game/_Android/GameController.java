package com.Game._Android;

import com.VelmeTec.GameView;
import com.VelmeTec.graphics.GlCanvas;
import com.Game._Android.data.SlotData;
import com.Game._Android.data.SlotNames;
import com.Game._Android.data.UnitStatTable;
import com.Game._Android.game.LevelTimer;
import com.Game._Android.hud.HudState;
import com.Game._Android.screens.BattleScene;
import com.Game._Android.screens.SpriteCache;
import com.Game._Android.screens.Tutorial;
import com.engine.Input;
import com.engine.RenderUtil;
import com.engine.ScreenBase;
import com.engine.TouchInput;
import com.engine.sprite.SpriteFactory;

/**
 * Scene 10, the level: it starts from the menu's start button with the three members, the HUD's
 * slots spend energy on it, it ends won or lost, and the result panel (Tutorial) tallies it.
 *
 * The rules: the level (column c of the world's row) lasts 60 s and needs 40 + 20c progress; energy
 * (balance) starts at 30 and grows by one a tick; a member costs its stage's stat 1 and adds its
 * stat 0 / 10 to the progress; the fourth slot costs 100 and repairs the base by one, refused while
 * the base is full. The base holds 5 and loses one every 100 ticks. Full progress wins; an empty
 * base or the end of the time loses. The score is the tally of the result panel: base * 20 / 5,
 * plus the seconds left, plus 5 per member sent; par is 12 + 2c.
 */
public final class GameController implements UnitStatTable
{
    /** The menu keeps its lineup once a level was started. */
    public static boolean ready;
    /** The menu's top right button (MenuScreen sets it), an index into SpriteFactory.sprites. */
    public static int selectedTab;
    /** 0 campaign (stars), 1 best score per row, 2 no HUD, 3 tutorial. */
    public static int mode;
    /** 64 won, 128 lost, 256 the score doubled by the unlock pack. */
    public static int modeFlags;
    public static int score;
    /** The level played: row * columns + column of the level grid. */
    public static int currentLevel;
    /** Asked of the next tick: 3 leave for Config.requests[0], 4 back to the menu, 5 start currentLevel. */
    public static int nextState;
    public static int pendingLevel = -1;
    public static int pendingMode = -1;
    public static int pendingTarget = -1;
    /** Energy, which the HUD's slots spend. */
    public static int balance;
    /** 0 none, 1 the level runs, 2 the result panel. */
    static int state;
    static int shownKey = -1;
    static int ticks;

    public static void init()
    {
        state = 0;
        shownKey = -1;
        nextState = 0;
        modeFlags = 0;
    }

    public static void release()
    {
        state = 0;
        shownKey = -1;
    }

    public static void refresh()
    {
        UnitPanel.dirty = true;
    }

    /** After the pause popup (24) the HUD checks its slots again. */
    public static void resume()
    {
        UnitPanel.dirty = true;
    }

    /**
     * The menu's start button: the level is the first one of the selected world's row that has
     * no star yet in this world (the last one once all have), and the story popup (32) shows
     * before the level scene, which it asks for.
     */
    public static void commitSelection()
    {
        ready = true;
        int columns = SaveData.levelParams[9];
        int row = SaveData.groupIds[Config.selectedWorld * 7];
        int column = 0;
        while(column < columns - 1 && SaveData.testSlotFlag(Config.selectedWorld, column, 16, row))
            column++;
        currentLevel = row * columns + column;
        mode = 0;
        Config.popups.openScreen(32, row);
    }

    static void startLevel()
    {
        int columns = SaveData.levelParams[9];
        Tutorial.tileX = currentLevel % columns;
        Tutorial.tileY = currentLevel / columns;
        modeFlags = 0;
        score = 0;
        ticks = 0;
        balance = 30;
        LevelTimer.start(60);
        SlotNames.instance.max = 5;
        SlotNames.instance.value = 5;
        HudState.currentValue = 0;
        HudState.maxValue = 40 + 20 * Tutorial.tileX;
        HudState.par = 12 + 2 * Tutorial.tileX;
        HudState.collected = 0;
        HudState.level = Tutorial.tileX;
        HudState.maxLevel = columns;
        HudState.pendingItem = -1;
        SlotNames.defaultScreen = SpriteCache.layers[0];
        SlotNames.defaultScreen.kind = 3;
        SlotNames.defaultScreen.slotSet = 0;
        Effects.clear();
        UnitPanel.initialize();
        UnitPanel.showDefaultScreen();
        state = 1;
    }

    /**
     * A HUD slot of the entity shown: on units (kind 3) it sends member slot (or repairs the base
     * with slot 3); on a stage's upgrades (kind 2) it buys the upgrade for this world. False when
     * the energy or the time is short.
     */
    public static boolean selectSlot(Screen screen, int slot)
    {
        if(screen == null || state != 1)
            return false;
        if(screen.kind == 2)
        {
            if(!SlotData.isSlotAvailable(screen, slot))
                return false;
            balance -= SlotData.getSlotValue(screen, slot);
            SaveData.setItemFlags(Config.selectedWorld, screen.slotSet, 16 << slot);
        } else
        {
            int cost = SlotNames.getUnitCost(slot);
            if(cost > balance || HudState.timer <= 0 || slot == 3 && SlotNames.instance.value >= SlotNames.instance.max)
                return false;
            if(cost > 0)
                balance -= cost;
            if(slot < 3)
            {
                HudState.currentValue += unitStats[SlotNames.slots[slot] * 46] / 10;
                HudState.collected++;
            } else
                SlotNames.instance.value++;
        }
        UnitPanel.dirty = true;
        return true;
    }

    static void runLevel()
    {
        ticks++;
        LevelTimer.tick();
        balance++;
        // The panel checks its slots again on the tick that the energy covers a slot's cost.
        for(int i = 0; i < 4; i++)
            if(SlotNames.getUnitCost(i) == balance)
                UnitPanel.dirty = true;
        if(ticks % 100 == 0)
            SlotNames.instance.value--;
        HudState.hudValue = SlotNames.instance.value;
        HudState.hudLabel = SlotNames.instance.max;
        Effects.update();
        if(HudState.currentValue >= HudState.maxValue)
            finish(true);
        else
        if(SlotNames.instance.value <= 0 || HudState.timer <= 0)
            finish(false);
    }

    /**
     * The end: the score, the world's and the members' experience on a win, the result panel,
     * the best score of the level in this world, and a save.
     */
    static void finish(boolean won)
    {
        if(SlotNames.instance.value < 0)
            SlotNames.instance.value = 0;
        modeFlags |= won ? 64 : 128;
        score = SlotNames.instance.value * 20 / SlotNames.instance.max + LevelTimer.remaining() + HudState.collected * 5;
        // The unlock pack (saveData[45664]) doubles the score, as the result panel's total says.
        if(SaveData.saveData[45664] != 0)
        {
            score *= 2;
            modeFlags |= 256;
        }
        if(won)
        {
            SaveData.addExperience(Config.selectedWorld);
            for(int i = 0; i < 3; i++)
                if(SlotNames.slots[i] >= 0)
                    SaveData.addPoints(Config.selectedWorld, SlotNames.slots[i], 10);
        }
        countQuests(won);
        Tutorial.reset();
        Tutorial.start();
        Tutorial.loadSprites();
        if(score > SaveData.getCellValue(Config.selectedWorld, Tutorial.tileX, Tutorial.tileY))
            SaveData.setCellValue(Config.selectedWorld, Tutorial.tileX, Tutorial.tileY, score);
        // Closing the last result popup (27) with currentScreen 5 leaves the level (BattleScene).
        BattleScene.currentScreen = 5;
        SaveData.save();
        state = 2;
    }

    /**
     * Counts the level into each given quest (slot s at saveData[14 + 18s]: bit 32 << s of the int
     * at 68, a quest in [0], flags [17] without 8 claimed or 16). The rules: a column's stat type 0
     * counts the levels won, 1 the members sent, 2 keeps the best score of a won level; its progress
     * is the int at [1 + 4c]. A rise sets flag 2; columns that all reach their required amount (in
     * slot 2 times saveData[13] + 1, as popup 16 shows) set flag 4, claimable.
     */
    static void countQuests(boolean won)
    {
        for(int s = 0; s < 3; s++)
        {
            int base = 14 + s * 18;
            int quest = SaveData.saveData[base];
            if((RenderUtil.readInt(SaveData.saveData, 68) & 32 << s) == 0 || quest < 0 || (SaveData.saveData[base + 17] & 24) != 0)
                continue;
            boolean met = true;
            for(int c = 0; c < 2; c++)
            {
                int stat = SaveData.attrTable[quest * 13 + 3 + c * 4];
                if(stat == -1)
                    continue;
                int progress = RenderUtil.readInt(SaveData.saveData, base + 1 + c * 4);
                int count = stat == 1 ? progress + HudState.collected : !won ? progress : stat == 0 ? progress + 1 : Math.max(progress, score);
                if(count > progress)
                    SaveData.saveData[base + 17] |= 2;
                RenderUtil.writeInt(SaveData.saveData, base + 1 + c * 4, count);
                if(count < SaveData.attrTable[quest * 13 + 4 + c * 4] * (s == 2 ? SaveData.saveData[13] + 1 : 1))
                    met = false;
            }
            if(met)
                SaveData.saveData[base + 17] |= 4;
        }
    }

    /**
     * One tick of scene 10 (GameView also calls it once when the scene starts, which returns 0).
     * Returns 2 when the scene asked for another (GameView.nextSceneId), else 0: the tick is done
     * (4 would make GameView.tickScene end the game).
     */
    public static int update()
    {
        if(shownKey != GameView.sceneId)
        {
            shownKey = GameView.sceneId;
            // What the last level's popups asked on closing (27 sets 3) is not this level's.
            nextState = 0;
            Config.loadSheets();
            startLevel();
            return 0;
        }
        Input.poll();
        Config.focusedSprite = SpriteFactory.update();
        int open = Config.popups.update();
        Config.openPosted();
        if(nextState == 4)
        {
            Config.requests[0] = 4;
            nextState = 3;
        }
        if(nextState == 3 || (Config.requests[53] & 2) != 0)
        {
            nextState = 0;
            Config.requests[53] &= ~2;
            state = 0;
            GameView.nextSceneId = Config.requests[0];
            return 2;
        }
        if(nextState == 5)
        {
            nextState = 0;
            startLevel();
        }
        boolean back = (Input.getPressedKeys() & 2) != 0;
        if(state == 1)
        {
            if(!ScreenBase.blocksInput)
            {
                if(Config.focusedSprite != -1 && open == 0)
                    UnitPanel.selectSlotById(SpriteFactory.touchedId);
                // A tap on the energy counter (not on the slots' backdrop) opens the shop.
                else
                if((TouchInput.getEvents() & 1) != 0 && open == 0 && UnitPanel.hitTest(TouchInput.getUpX(), TouchInput.getUpY()) && !UnitPanel.consumeClick())
                    Config.popups.openScreen(28, 0);
                runLevel();
            }
            UnitPanel.update();
            if(back && open == 0)
                Config.popups.openScreen(29, 0);
        } else
        if(state == 2)
        {
            Tutorial.update();
            if(Config.focusedSprite != -1)
                Tutorial.handleClick(SpriteFactory.touchedId);
            if((TouchInput.getEvents() & 1) != 0)
                Tutorial.handleTouch();
            if(back)
                Tutorial.advance();
        }
        return 0;
    }

    public static void draw(GlCanvas canvas)
    {
        if(state == 1)
        {
            Effects.drawLayer(canvas, 10);
            UnitPanel.render(canvas);
        } else
        if(state == 2)
        {
            Tutorial.draw(canvas);
        }
        Config.popups.render(canvas);
    }
}
