package com.Game._Android;

import com.VelmeTec.FeatureFlags;
import com.VelmeTec.GameView;
import com.VelmeTec.graphics.GlCanvas;
import com.Ama.StarsVsPaparazzi.SaveStore;
import com.Ama.billingmanager.AMABillingManager;
import com.VelmeTec.purchase.GoogleCheckout.CheckoutHelper;
import com.Game._Android.data.ObjectStatTable;
import com.Game._Android.screens.BattleScene;
import com.Game._Android.screens.MenuScreen;
import com.Game._Android.screens.SpriteCache;
import com.engine.Input;
import com.engine.InputState;
import com.engine.RenderUtil;
import com.engine.ScreenBase;
import com.engine.TouchInput;
import com.engine.resource.ResourceCache;
import com.engine.resource.TileBoard;
import com.engine.sprite.AnimatedSprite;
import com.engine.sprite.BaseSprite;
import com.engine.sprite.SpriteFactory;
import com.game.text.TextRenderer;

/**
 * The scenes below key 10 (1 the start, 4 the stage menu, 5 the world choice, 7 the way back from
 * a level), the popups over every scene, cash, the store packs and the selection that the menu,
 * the popups and the result panel share.
 */
public final class Config
{
    public static Config instance;
    /** The overlay screens: every screen posts its popups here, and they open in that order. */
    public static ScreenBase popups;
    /** The world (a save record, base selectedWorld * 1258 + 339). */
    public static int selectedWorld;
    /** The stage (0..11) that the menu shows. */
    public static int selectedStage;
    /** The item that popup 22 shows. */
    public static int selectedIndex;
    /** The world that scene 5 shows in popup 23. */
    public static int playerSlot;
    public static int currentGroup;
    public static int menuRow;
    /** The sprite tapped this tick (an index into SpriteFactory.sprites), -1 for none. */
    public static int focusedSprite = -1;
    public static int lastSelected;
    /** [0] the scene asked for; [53] bit 1 the scene is drawn, bit 2 the request is raised. */
    public static int[] requests = new int[54];
    /** Popups posted while the same popup was open: screen, param pairs in the order posted. */
    static int[] posted = new int[64];
    static int postedCount;
    /**
     * 7 shorts per button id: [2] the argument and [5] the kind of a switch's condition (1 music
     * on, 2 effects on; -1 none), [4] the sprite definition, which is the button id itself.
     */
    public static final short[] spriteDefs = makeDefs();
    static boolean popupsReady;
    /** Scene 5: its layout (frame 5 of the menu panels) and a button for each unlocked world. */
    static TileBoard worldPanel;
    static AnimatedSprite[] worldButtons;

    /** A new run: the popups are readied again once the sheets are loaded. */
    public Config()
    {
        requests = new int[54];
        popupsReady = false;
    }

    static short[] makeDefs()
    {
        short[] defs = new short[170 * 7];
        for(int i = 0; i < 170; i++)
        {
            defs[i * 7 + 4] = (short)i;
            defs[i * 7 + 5] = -1;
        }
        defs[55 * 7 + 5] = 1;
        defs[56 * 7 + 5] = 2;
        return defs;
    }

    public static void link(Config config, ScreenBase screens)
    {
        instance = config;
        popups = screens;
    }

    public void release()
    {
        focusedSprite = -1;
        menuRow = 0;
    }

    /**
     * Loads the sheets that the menu, the popups, the HUD and the result panel draw from, and
     * readies the popups once sheet 0 is there.
     */
    static void loadSheets()
    {
        int[] shared = { 0, 1, 2, 43 };
        for(int i = 0; i < shared.length; i++)
            SpriteCache.loadSprite(shared[i]);
        for(int w = 0; w < SaveData.levelParams[1]; w++)
            SpriteCache.loadSprite(5 + w);
        for(int s = 0; s < SaveData.levelParams[14]; s++)
            SpriteCache.loadSprite(21 + s);
        if(!popupsReady)
        {
            popups.reset(SpriteCache.handles);
            popupsReady = true;
        }
        // The popups of the scene before close; what they asked for is dropped.
        postedCount = 0;
        BattleScene.phase = 2;
        popups.update();
        requests[53] = 1;
    }

    /**
     * Enters a scene below 10: 4 shows the menu, 5 the world choice; any other key leads on to the
     * menu.
     */
    public static void start()
    {
        GameController.shownKey = -1;
        loadSheets();
        if(GameView.sceneId == 4)
        {
            MenuScreen.release();
            MenuScreen.init();
            MenuScreen.loadResources();
            // The quest list (33) opens over the menu while a quest it shows is new, has
            // progressed or can be claimed (slot flags 1, 2, 4; BattleScene's button 97 clears them).
            for(int s = 0; s < 3; s++)
                if((RenderUtil.readInt(SaveData.saveData, 68) & 32 << s) != 0 && (SaveData.saveData[31 + s * 18] & 24) == 0 && (SaveData.saveData[31 + s * 18] & 7) != 0)
                    popups.openScreen(33, 0);
        } else
        if(GameView.sceneId == 5)
        {
            worldPanel = new TileBoard();
            worldPanel.data = (byte[])ResourceCache.resources[SpriteCache.handles[0]];
            worldPanel.load(1657);
            worldPanel.setLayout(5);
            worldButtons = new AnimatedSprite[SaveData.levelParams[1]];
            for(int n = 0; n < worldButtons.length; n++)
                worldButtons[n] = (AnimatedSprite)SpriteFactory.create(126, SpriteCache.handles);
        } else
        {
            requests[0] = 4;
            requests[53] |= 2;
        }
    }

    /**
     * One tick of a scene below 10. Taps go to the top popup while one is open, else to the menu.
     * Returns 2 when the scene asked for another (GameView.nextSceneId), else 0: the tick is done
     * (4 would make GameView.tickScene end the game).
     */
    public static int tick()
    {
        // Nothing runs before the first scene has started.
        if((requests[53] & 1) == 0)
            return 0;
        Input.poll();
        focusedSprite = SpriteFactory.update();
        int open = popups.update();
        openPosted();
        if((requests[53] & 2) != 0)
        {
            requests[53] &= ~2;
            GameView.nextSceneId = requests[0];
            return 2;
        }
        if(GameView.sceneId == 4)
        {
            MenuScreen.update();
            if(open == 0 && (TouchInput.getEvents() & 6) != 0)
            {
                InputState.x = (TouchInput.getEvents() & 2) != 0 ? TouchInput.getDownX() : TouchInput.getUpX();
                InputState.y = (TouchInput.getEvents() & 2) != 0 ? TouchInput.getDownY() : TouchInput.getUpY();
                MenuScreen.handleTouch(InputState.x, InputState.y);
            }
            if(open == 0)
            {
                // The menu's top right button (GameController.selectedTab; handleClick false, as
                // for a tap that no control takes) leads to the world choice.
                if(focusedSprite != -1 && !MenuScreen.handleClick(SpriteFactory.touchedId) && focusedSprite == GameController.selectedTab)
                {
                    requests[0] = 5;
                    requests[53] |= 2;
                }
                if((Input.getPressedKeys() & 2) != 0)
                    popups.openScreen(29, 0);
            }
        } else
        if(GameView.sceneId == 5)
        {
            // A world's button shows it in popup 23; the popup's button (97) chooses it. Back
            // leaves for the menu with no change.
            if(open == 0)
            {
                for(int n = 0; focusedSprite != -1 && n < worldButtons.length; n++)
                    if(worldButtons[n].touchId == SpriteFactory.touchedId)
                    {
                        playerSlot = SaveData.getNthItem(n);
                        popups.openScreen(23, -1);
                    }
                if((Input.getPressedKeys() & 2) != 0)
                {
                    requests[0] = 4;
                    requests[53] |= 2;
                }
            } else
            if(focusedSprite != -1 && SpriteFactory.sprites[focusedSprite].spriteId == 97)
            {
                // Another world starts the menu with its member slots empty (MenuScreen.init).
                if(playerSlot != selectedWorld)
                    GameController.ready = false;
                selectedWorld = playerSlot;
                requests[0] = 4;
                requests[53] |= 2;
            }
        }
        return 0;
    }

    /** Posts a popup: it opens now, or once the same popup has closed, in the order posted. */
    public static void post(int screen, int param)
    {
        if(postedCount == posted.length / 2)
            return;
        posted[postedCount * 2] = screen;
        posted[postedCount * 2 + 1] = param;
        postedCount++;
        openPosted();
    }

    /** Opens the posted popups whose screen is free (each tick, once the popups have run). */
    static void openPosted()
    {
        int kept = 0;
        for(int i = 0; i < postedCount; i++)
        {
            int screen = posted[i * 2];
            if(BattleScene.unitState[screen * 20] == -1)
            {
                popups.openScreen(screen, posted[i * 2 + 1]);
                continue;
            }
            posted[kept * 2] = screen;
            posted[kept * 2 + 1] = posted[i * 2 + 1];
            kept++;
        }
        postedCount = kept;
    }

    public static void draw(GlCanvas canvas)
    {
        if(GameView.sceneId == 4)
            MenuScreen.draw(canvas);
        else
        if(GameView.sceneId == 5)
            drawWorlds(canvas);
        popups.render(canvas);
    }

    /**
     * Scene 5: the unlocked worlds in the order of the save's list (SaveData.getNthItem), the n-th
     * in part n of the layout: its button, its portrait and, below, its name.
     */
    static void drawWorlds(GlCanvas canvas)
    {
        int x = RenderUtil.screenWidth >> 1;
        int y = RenderUtil.screenHeight >> 1;
        RenderUtil.drawFrame(canvas, x, y, 1657, 5, 0, worldPanel.data);
        for(int n = 0; n < worldButtons.length && SaveData.getPosition(n) != -1; n++)
        {
            int world = SaveData.getNthItem(n);
            worldPanel.getRect(n, SpriteCache.scratch, 0);
            int cx = x + (SpriteCache.scratch[0] + SpriteCache.scratch[2] >> 8 >> 1);
            int cy = y + (SpriteCache.scratch[1] + SpriteCache.scratch[3] >> 8 >> 1);
            worldButtons[n].draw(canvas, 24576, cx, cy, SpriteFactory.palette);
            RenderUtil.drawFrame(canvas, cx, cy, SpriteFactory.frameTable[(world + 106) * 10 + 2], 0, 0, (byte[])ResourceCache.resources[SpriteCache.handles[world + 5]]);
            TextRenderer.drawColored(canvas, 884, world, cx, y + (SpriteCache.scratch[3] >> 8), 15, 0, 0, 1, 5);
        }
    }

    /**
     * Keeps the selected world valid: on the first start record 0 is unlocked (rule: the first
     * world is open from the start), and a world not unlocked gives way to the first that is.
     */
    public static void refresh()
    {
        if(SaveData.saveData[303] == -1)
            SaveData.unlockNext(0);
        if(!SaveData.isUnlocked(selectedWorld))
            selectedWorld = SaveData.saveData[303];
    }

    /**
     * Takes amount of cash from the int at saveData[78]; a negative amount gives cash. reason (1
     * bought, 2 spent, 3 an event) is not kept.
     */
    public static void changeCash(int amount, int reason)
    {
        RenderUtil.writeInt(SaveData.saveData, 78, RenderUtil.readInt(SaveData.saveData, 78) - amount);
    }

    /**
     * The tapped row of the menu popup (29): 0 closes it, 1 opens the shop (28) while a level runs,
     * whose energy it sells, 2 the sound switches (2), 3 the about box (9), 4 leaves the level for
     * the menu (in the menu it closes every popup). The sound switches of popup 2 turn their
     * channel off and back to the volume of features.txt, and are kept in the settings
     * ("options"). Called by popups 29 and 33.
     */
    public static void select(int spriteIndex)
    {
        if(spriteIndex < 0)
            return;
        int id = SpriteFactory.sprites[spriteIndex].spriteId;
        // The quest buttons of the quest list (33 on top) open their slot's detail, 14..16.
        if(id >= 33 && id <= 35 && ScreenBase.topScreen == 33)
        {
            popups.openScreen(id - 19, 0);
            return;
        }
        if(id == 55 || id == 56)
        {
            if(id == 55)
                FeatureFlags.musicVolume = FeatureFlags.musicVolume == 0 ? FeatureFlags.musicSetting : 0;
            else
                FeatureFlags.sfxVolume = FeatureFlags.sfxVolume == 0 ? FeatureFlags.sfxSetting : 0;
            SaveStore.writeSettings(GameView.parentActivity,
                new byte[] {(byte)(FeatureFlags.musicVolume == 0 ? 0 : 1), (byte)(FeatureFlags.sfxVolume == 0 ? 0 : 1)});
            // The switch starts again from its first frame, and the refresh (0x40) freezes it
            // when its channel is off.
            SpriteFactory.sprites[spriteIndex].spriteId = -1;
            GameView.stateFlags |= 0x40;
            return;
        }
        if(id < 150 || id > 154)
            return;
        menuRow = id - 150;
        switch(menuRow)
        {
        case 0:
            BattleScene.phase = 1;
            break;
        case 1:
            if(GameView.sceneId == 10 && GameController.state == 1)
                popups.openScreen(28, 0);
            break;
        case 2:
            popups.openScreen(2, 0);
            break;
        case 3:
            popups.openScreen(9, 0);
            break;
        default:
            if(GameView.sceneId == 10)
            {
                GameController.nextState = 4;
                // The level is left here: the result popup (27), closing with it, leads out no more.
                BattleScene.currentScreen = 0;
            } else
                BattleScene.phase = 2;
            break;
        }
    }

    /** Closing popup 0 goes back to the menu row 0. */
    public static void onClose()
    {
        menuRow = 0;
    }

    /** Closing popup 7 after the result (currentScreen 5) leaves the level. */
    public static void handleResult(int screen)
    {
        if(screen == 5)
            GameController.nextState = 3;
    }

    /** The focus frame of a button: a light box while it is held (always on the menu's tab). */
    public void draw(GlCanvas canvas, int spriteIndex, int screen)
    {
        if(spriteIndex < 0 || screen != -1 && spriteIndex != SpriteFactory.activeIndex)
            return;
        BaseSprite s = SpriteFactory.sprites[spriteIndex];
        GlCanvas.fillRectAlpha(canvas, s.posX - 50, s.posY - 30, 100, 60, -1, 64);
    }

    /** The backdrop of the menu popup: the scene dimmed. */
    public static void drawBackground(GlCanvas canvas, int screen)
    {
        GlCanvas.fillRectAlpha(canvas, 0, 0, RenderUtil.screenWidth, RenderUtil.screenHeight, -16777216, 96);
    }

    /** Over the menu popup: the cash, top right. */
    public static void drawOverlay(GlCanvas canvas)
    {
        int cash = RenderUtil.readInt(SaveData.saveData, 78);
        TextRenderer.drawNumber(canvas, cash, RenderUtil.screenWidth - 20 - TextRenderer.drawNumber(null, cash, 0, 0, 0, 8), 20, 0, 8);
    }

    /** The mark of an owned item over its icon. */
    public static void drawSelection(GlCanvas canvas, int x, int y, int item)
    {
        if(SaveData.saveData[45627 + ObjectStatTable.objectStats[item * 36 + 2]] != 0)
            RenderUtil.drawFrame(canvas, x, y, 1900, 0, 0, (byte[])ResourceCache.resources[SpriteCache.handles[0]]);
    }

    /** The offer of pack row on the result panel: its button, and the cash of a cash pack. */
    public static void drawItem(GlCanvas canvas, int x, int y, int row, AnimatedSprite button)
    {
        button.draw(canvas, 24576, x, y, SpriteFactory.palette);
        if(SaveData.rowTable[row * 15 + 5] == 1)
            TextRenderer.drawNumber(canvas, SaveData.rowTable[row * 15 + 1], x + 40, y - 10, 0, 8);
    }

    /** The pack's icon: the cash icon for a cash pack, the lock for an unlock pack. */
    public static void drawItemIcon(GlCanvas canvas, int x, int y, int row, int variant, boolean above)
    {
        byte[] sheet = (byte[])ResourceCache.resources[SpriteCache.handles[0]];
        if(SaveData.rowTable[row * 15 + 5] == 1)
            RenderUtil.drawFrame(canvas, x - 60, y, 1048, 5, 0, sheet);
        else
            RenderUtil.drawFrame(canvas, x - 60, y, 1001, 0, 0, sheet);
    }

    /** Asks the store for pack row; the pack is granted when the store reports it paid. */
    public static void selectItem(int row)
    {
        if((FeatureFlags.flags & 0x2000) != 0)
            AMABillingManager.requestPurchase("svp_pack" + SaveData.rowTable[row * 15 + 3]);
        else if((FeatureFlags.flags & 0x400) != 0)
            CheckoutHelper.requestPurchase("svp_pack" + SaveData.rowTable[row * 15 + 3]);
    }

    /** The row of the n-th store pack (a row of type 1 or 11), or 0. */
    public static int findRow(int n)
    {
        for(int row = 0; row < SaveData.rowTable.length / 15; row++)
        {
            int type = SaveData.rowTable[row * 15 + 5];
            if((type == 1 || type == 11) && n-- == 0)
                return row;
        }
        return 0;
    }

    public static int getPackCount()
    {
        int count = 0;
        for(int row = 0; row < SaveData.rowTable.length / 15; row++)
            if(SaveData.rowTable[row * 15 + 5] == 1 || SaveData.rowTable[row * 15 + 5] == 11)
                count++;
        return count;
    }
}
