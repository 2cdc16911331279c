/*
 * Runs a stage-selection menu built from static state. Twelve stage icons, three member slots held
 * in SlotNames.slots (-1 means empty), two tab buttons and a start button are drawn over three
 * sliding tile panels. init must run first, because it allocates the arrays and boards.
 * loadResources then fills them with sprites, after which update and draw run each frame and
 * handleClick and handleTouch take input. Config.selectedStage is the one shared selection that
 * every method reads or moves. The start button is enabled and slides into view only while all
 * three member slots are filled. release drops the sprites and boards, so init and loadResources
 * must run again before the next frame.
 */
package com.Game._Android.screens;

import com.VelmeTec.graphics.GlCanvas;
import com.VelmeTec.sound.core.SoundManager;
import com.Game._Android.Config;
import com.Game._Android.GameController;
import com.Game._Android.GameTicker;
import com.Game._Android.SaveData;
import com.Game._Android.Screen;
import com.Game._Android.core.Disposable;
import com.Game._Android.core.Resettable;
import com.Game._Android.data.SlotData;
import com.Game._Android.data.SlotNames;
import com.Game._Android.data.TypeTable;
import com.Game.common.Renderable;
import com.engine.InputState;
import com.engine.RenderUtil;
import com.engine.resource.ResourceCache;
import com.engine.resource.TileBoard;
import com.engine.sprite.AnimatedSprite;
import com.engine.sprite.SpriteFactory;
import com.engine.sprite.TextSprite;
import com.game.text.EntryStack;
import com.game.text.TextRenderer;

/**
 * Every method shown is static and works on the static fields below, so there is only one menu
 * state at a time.
 */
public final class MenuScreen implements Resettable, Disposable, GameTicker, Renderable {

      /**
       * Font ids handed to TextRenderer. BUTTON_FONT is used for most labels, SHADOW_FONT only
       * before the stage text sprite, and NORMAL_FONT for the text under the action button.
       */
      static final int NORMAL_FONT = 871;
      static final int SHADOW_FONT = 872;
      static final int BUTTON_FONT = 878;
      /**
       * Marks an unusable stage in slotIndexes and an empty member slot in SlotNames.slots; the
       * code also compares against a literal -1 with the same meaning.
       */
      static final int INVALID_SLOT_INDEX = -1;

      /**
       * The top panel is drawn at (panelX, 380). Its rects 5 to 16 place the twelve stage icons,
       * 17 the world icon, 18 the cost bar, 19 the world value text and 1 and 2 the labels.
       */
      static TileBoard topPanel;
      static AnimatedSprite[] slotIcons;
      static AnimatedSprite[] tabButtons;
      /**
       * Left x of the top panel; update slides it from -256 toward 165.
       */
      static int panelX;
      static AnimatedSprite backButton;
      static AnimatedSprite lockedButton;
      static AnimatedSprite closeButton;
      static AnimatedSprite confirmButton;
      static AnimatedSprite costBar;
      static AnimatedSprite timerBar;
      /**
       * For each stage i, holds i when SaveData.canUseItem allows it and -1 otherwise; init fills
       * it and update rebuilds it every frame.
       */
      static int[] slotIndexes;
      /**
       * Drawn at (screenCenterX - 16, 378). Its rect coordinates are offset by screenCenterX and
       * 350 wherever they are read.
       */
      static TileBoard leftPanel;
      /**
       * Set to panelX + 360 by each update, so everything placed from it slides with the top
       * panel.
       */
      static int screenCenterX;
      /**
       * Rects 1 to 3 locate the three member icons, offset by half the screen width and 90.
       */
      static TileBoard rightPanel;
      /**
       * One icon per SlotNames.slots entry, in the same order.
       */
      static AnimatedSprite[] memberIcons;
      static AnimatedSprite startButton;
      static int worldIndex;
      static int lastAction;
      /**
       * 1 while the top panel is still sliding in, 2 once it has reached 165.
       */
      public static int slideState;
      static int cooldownA;
      static int cooldownB;
      /**
       * 0 means the start button rests at y 760, 1 that it is sliding up, 2 that it rests at 590,
       * 3 that it is sliding back down; transitionStep counts the four frames of each slide.
       */
      static int transitionState;
      static int transitionStep;
      /**
       * Index of the last tab button tapped; selectSlot resets it to 0 whenever the selection
       * moves to a different stage.
       */
      static int selectedTab;
      /**
       * Set when the selection moves to a stage that is not in a member slot, and cleared when it
       * is one, or when assignToFreeSlot runs.
       */
      static boolean selectionDirty;
      static int startButtonY;
      /**
       * Makes the first update call selectSlot once for the stage that init picked.
       */
      static boolean firstFrame;
      /**
       * Incremented by update; draw uses frameCounter % 8 to bounce the slot marker.
       */
      static int frameCounter;
      static TextSprite stageText;

      /**
       * Resets the menu to its opening state and picks the first usable stage. It must come before
       * loadResources, which writes into the arrays and boards allocated here.
       */
      public static void init() {
            int idx = 0;

            topPanel = new TileBoard();
            rightPanel = new TileBoard();
            leftPanel = new TileBoard();

            // Twelve entries, one per stage icon, matching the 0..11 loops in update and draw.
            slotIndexes = new int[12];
            slotIcons = new AnimatedSprite[12];
            tabButtons = new AnimatedSprite[2];
            panelX = -256;
            screenCenterX = 256;

            for (int i = 0; i < slotIndexes.length; i++) {
                  slotIndexes[i] = INVALID_SLOT_INDEX;
            }

            // Member slots are cleared only while GameController.ready is false; otherwise the
            // previous picks survive a re-init.
            if (!GameController.ready) {
                  SlotNames.slots[0] = -1;
                  SlotNames.slots[1] = -1;
                  SlotNames.slots[2] = -1;
            }

            Config.selectedStage = 0;
            memberIcons = new AnimatedSprite[3];
            lastAction = 0;
            // Together with panelX = -256, this restarts the slide-in animation that update runs.
            slideState = 1;
            panelX = -256;
            worldIndex = 2;
            selectionDirty = false;
            selectedTab = 0;
            transitionState = 0;
            // Matches transitionState 0, so the start button begins in its lower, resting
            // position.
            startButtonY = 760;
            Config.refresh();

            firstFrame = true;
            frameCounter = 0;

            // The first usable stage becomes the selection. For example, if stages 0 and 1 fail
            // canUseItem and stage 2 passes, selectedStage ends as 2. If no stage passes, it stays
            // at the 0 set above.
            boolean defaultSelected = false;
            for (; idx < 12; idx++) {
                  if (SaveData.canUseItem(Config.selectedWorld, idx, 1)) {
                        slotIndexes[idx] = idx;

                        if (!defaultSelected) {
                              Config.selectedStage = idx;
                        }
                        defaultSelected = true;
                  } else {
                        slotIndexes[idx] = INVALID_SLOT_INDEX;
                  }
            }
      }

      /**
       * Draws in back-to-front order, so later calls cover earlier ones. Every getRect overwrites
       * SpriteCache.scratch, so each rect is read before the next getRect. Rect values carry 8
       * fractional bits: the centre term (a + b >> 8 >> 1) parses as ((a + b) >> 8) >> 1. For
       * example, 2560 and 7680 give 10240 >> 8 = 40, then 20.
       */
      public static void draw(GlCanvas g) {
            // Draws the sprite whose index loadResources stored in GameController.selectedTab at
            // the top right. As in every sprite draw below, the palette is dropped while
            // ScreenFlags.paletteDisabled is nonzero.
            AnimatedSprite s = (AnimatedSprite) SpriteFactory.sprites[GameController.selectedTab];
            s.posX = screenCenterX + 310;
            s.posY = 20;
            s.draw(g, 24576, s.posX, s.posY, ScreenFlags.paletteDisabled != 0 ? null : SpriteFactory.palette);

            //Tab panel
            Config.instance.draw(g, GameController.selectedTab, -1);
            RenderUtil.drawFrame(g, screenCenterX - 16, 378, 1657, 4, 0, leftPanel.data);

            TextRenderer.selectFont(BUTTON_FONT);
            // The measured title width places a frame on each side of the centred title. For a
            // width of 100 and a centre of 640, the frames go at x 582 and 698.
            int levelTextWidth = TextRenderer.measureString(11, 36);
            int centerX = RenderUtil.screenWidth >> 1;
            TextRenderer.drawScaled(g, BUTTON_FONT, 36, centerX, 6, 0, 0, 11);

            RenderUtil.drawFrame(g, centerX - (levelTextWidth >> 1) - 8, 26, 256, 0, 0, (byte[]) ResourceCache.resources[SpriteCache.handles[43]]);
            RenderUtil.drawFrame(g, (levelTextWidth >> 1) + centerX + 8, 26, 256, 1, 0, (byte[]) ResourceCache.resources[SpriteCache.handles[43]]);

            for (int idx = 0; idx < memberIcons.length; idx++) {
                  int slot = SlotNames.slots[idx];
                  // A member icon holding the selected stage is drawn at 65536 (1.0 in 16.16 fixed
                  // point); all others, including empty slots, are drawn at 49152 (0.75).
                  if (Config.selectedStage == slot && slot != INVALID_SLOT_INDEX) {
                        memberIcons[idx].values[0] = 65536;
                        memberIcons[idx].values[1] = 65536;
                  } else {
                        memberIcons[idx].values[0] = 49152;
                        memberIcons[idx].values[1] = 49152;
                  }

                  rightPanel.getRect(idx + 1, SpriteCache.scratch, 0);
                  int x = centerX + (SpriteCache.scratch[0] + SpriteCache.scratch[2] >> 8 >> 1);
                  int y = (SpriteCache.scratch[1] + SpriteCache.scratch[3] >> 8 >> 1) + 90;
                  memberIcons[idx].draw(g, 24576, x, y, ScreenFlags.paletteDisabled != 0 ? null : SpriteFactory.palette);

                  if (slot != INVALID_SLOT_INDEX) {
                        // Entry 0 packs an x offset in its high 16 bits and a y offset in its low
                        // 16 bits; the short casts sign-extend each half.
                        int xOffset = (short) (memberIcons[idx].tiles.getEntry(0) >> 16) + 6;
                        int yOffset = (short) memberIcons[idx].tiles.getEntry(0) + 5;
                        // frameTable holds 10 ints per record. Stage sprites start at record 133,
                        // and field 2 is passed as the frame.
                        int frame = SpriteFactory.frameTable[(slot + 133) * 10 + 2];
                        // Each stage's art comes from handle slot + 21 and frameTable record slot
                        // + 133, the same pair used for the slot icons below.
                        int btn = SpriteCache.handles[slot + 21];
                        RenderUtil.drawFrameScaled(g, x + xOffset, y + yOffset, frame, 0, (byte[]) ResourceCache.resources[btn], null, -1, null, -1, memberIcons[idx].values);
                  }
            }

            // Frame 3 of the left panel is drawn after the member icons so that it lies over them.
            RenderUtil.drawFrame(g, screenCenterX - 16, 378, 1657, 3, 0, leftPanel.data);
            leftPanel.getRect(1, SpriteCache.scratch, 0);
            TextRenderer.drawColored(g, BUTTON_FONT, 97, screenCenterX + (SpriteCache.scratch[0] >> 8), (SpriteCache.scratch[1] + SpriteCache.scratch[3] >> 8 >> 1) + 350, 13, 0, 0, 1, 17);
            leftPanel.getRect(6, SpriteCache.scratch, 0);
            TextRenderer.drawColored(g, BUTTON_FONT, 43, screenCenterX + (SpriteCache.scratch[0] >> 8), (SpriteCache.scratch[1] + SpriteCache.scratch[3] >> 8 >> 1) + 350, 13, 0, 0, 1, 0);
            leftPanel.getRect(7, SpriteCache.scratch, 0);
            TextRenderer.drawColored(g, BUTTON_FONT, 44, screenCenterX + (SpriteCache.scratch[0] >> 8), (SpriteCache.scratch[1] + SpriteCache.scratch[3] >> 8 >> 1) + 350, 13, 0, 0, 1, 0);
            leftPanel.getRect(8, SpriteCache.scratch, 0);
            TextRenderer.drawColored(g, BUTTON_FONT, 45, screenCenterX + (SpriteCache.scratch[0] >> 8), (SpriteCache.scratch[1] + SpriteCache.scratch[3] >> 8 >> 1) + 350, 13, 0, 0, 1, 0);

            leftPanel.getRect(5, SpriteCache.scratch, 0);
            // Centre of left rect 5 is where the action button goes; the bouncing marker is placed
            // relative to it.
            int buttonX = screenCenterX + (SpriteCache.scratch[0] + SpriteCache.scratch[2] >> 8 >> 1);
            int buttonY = (SpriteCache.scratch[1] + SpriteCache.scratch[3] >> 8 >> 1) + 350;
            int markerBaseX = buttonX - 10;
            int markerBaseY = buttonY - 96;

            int memberSlot = -1;
            int freeSlot = -1;
            // The backward scan leaves memberSlot and freeSlot at the lowest matching index. With
            // slots {-1, 4, -1} and stage 4 selected, memberSlot is 1 and freeSlot is 0. The
            // marker over a member slot takes precedence.
            for (int i = SlotNames.slots.length - 1; i >= 0; i--) {
                  if (SlotNames.slots[i] == Config.selectedStage) {
                        memberSlot = i;
                  } else if (SlotNames.slots[i] == -1) {
                        freeSlot = i;
                  }
            }

            // bouncing marker over the selected or the first free member slot
            if (memberSlot != -1) {
                  rightPanel.getRect(memberSlot + 1, SpriteCache.scratch, 0);
                  int x = (SpriteCache.scratch[0] + SpriteCache.scratch[2] >> 8 >> 1) + markerBaseX;
                  int y = markerBaseY + (SpriteCache.scratch[1] + SpriteCache.scratch[3] >> 8 >> 1) + 42 - frameCounter % 8;
                  RenderUtil.drawFrame(g, x + 4, y, 1610, 0, 0, (byte[]) ResourceCache.resources[SpriteCache.handles[0]]);
            } else if (freeSlot != -1) {
                  rightPanel.getRect(freeSlot + 1, SpriteCache.scratch, 0);
                  int x = (SpriteCache.scratch[0] + SpriteCache.scratch[2] >> 8 >> 1) + markerBaseX;
                  int y = (SpriteCache.scratch[1] + SpriteCache.scratch[3] >> 8 >> 1) + markerBaseY + 24 + 28 - frameCounter % 8;
                  RenderUtil.drawFrame(g, x + 8, y, 1651, 0, 0, (byte[]) ResourceCache.resources[SpriteCache.handles[0]]);
            }

            // Picks the action button for the selected stage. A stage already in a member slot
            // gets lockedButton. Otherwise, if any slot is free, a usable stage gets backButton
            // and an unusable one gets closeButton with a price of 200. With no slot free, no
            // button is drawn, but the text under it still is.
            if (Config.selectedStage != INVALID_SLOT_INDEX) {
                  boolean isMember = false;
                  for (int j = SlotNames.slots.length - 1; j >= 0; j--) {
                        if (SlotNames.slots[j] == Config.selectedStage) {
                              lockedButton.draw(g, 24576, buttonX, buttonY, ScreenFlags.paletteDisabled != 0 ? null : SpriteFactory.palette);
                              TextRenderer.drawScaled(g, BUTTON_FONT, 48, buttonX, buttonY - 38, 0, 0, 16);
                              isMember = true;
                              break;
                        }
                  }

                  if (!isMember) {
                        for (int j = SlotNames.slots.length - 1; j >= 0; j--) {
                              if (SlotNames.slots[j] == -1) {
                                    if (slotIndexes[Config.selectedStage] != -1) {
                                          backButton.draw(g, 24576, buttonX, buttonY, ScreenFlags.paletteDisabled != 0 ? null : SpriteFactory.palette);
                                          TextRenderer.drawScaled(g, BUTTON_FONT, 47, buttonX, buttonY - 38, 0, 0, 16);
                                          break;
                                    }

                                    closeButton.draw(g, 24576, buttonX, buttonY, ScreenFlags.paletteDisabled != 0 ? null : SpriteFactory.palette);
                                    TextRenderer.drawColored(g, BUTTON_FONT, 106, buttonX - 164, buttonY - 38, 0, 0, 0, 1, 16);
                                    // The result of the drawNumber call with a null canvas is
                                    // subtracted from buttonX + 140, aligning the drawn 200 to end
                                    // at that point.
                                    TextRenderer.drawNumber(g, 200, buttonX + 140 - TextRenderer.drawNumber(null, 200, 0, 0, 0, 6), buttonY - 38, 0, 6);
                                    break;
                              }
                        }
                  }

                  TextRenderer.drawScaled(g, NORMAL_FONT, Config.selectedStage, buttonX, buttonY - 12, 0, 0, 5);
            }

            leftPanel.getRect(13, SpriteCache.scratch, 0);
            int barX = screenCenterX + (SpriteCache.scratch[0] + SpriteCache.scratch[2] >> 8 >> 1);
            int barY = (SpriteCache.scratch[1] + SpriteCache.scratch[3] >> 8 >> 1) + 350;

            timerBar.color = 0xFFFFFFFF;
            boolean draw = ScreenFlags.paletteDisabled == 0;
            // The stage record starts at world * 1258 + 1165 + stage * 10; for world 1, stage 2
            // that is 2443. Offset 1 holds a value capped at 99, and offset 6 an int read with
            // readInt.
            int stageRecord = Config.selectedWorld * 1258 + 339 + 826 + Config.selectedStage * 10;
            // At 99 or more, the bar is greyed and drawn without the palette, and no progress fill
            // is drawn.
            if (SaveData.saveData[stageRecord + 1] >= 99) {
                  timerBar.color = 0xFF807F80;
                  draw = false;
            } else {
                  // The fill is stored * 128 / ((value + 1) * 25) pixels of a 128-pixel track. A
                  // value of 3 with 50 stored gives 50 * 128 / 100 = 64, half the track.
                  int next = (SaveData.saveData[stageRecord + 1] + 1) * 25;
                  int progress = RenderUtil.readInt(SaveData.saveData, stageRecord + 6) * 128 / next;
                  GlCanvas.fillGradient(g, barX - 64, barY - 32, 128, 2, 0xFF000000, 0xFF8000BB, 0xFF8000BB, 0xFF000000);
                  GlCanvas.fillGradient(g, barX - 64, barY - 32, progress, 2, 0xFFFFFF00, 0xFFFFCC00, 0xFFFFCC00, 0xFFFFFF00);
            }

            timerBar.draw(g, 24576, barX, barY, draw ? SpriteFactory.palette : null);

            TextRenderer.selectFont(BUTTON_FONT);
            int levelRecord = Config.selectedWorld * 1258 + 339 + 826 + Config.selectedStage * 10;
            // Fills the "~1" parameter of text 96 with the offset 1 value plus 1 before drawing
            // it.
            TextRenderer.setParam(96, "~1", SaveData.saveData[levelRecord + 1] + 1, null, 0, BUTTON_FONT);
            leftPanel.getRect(12, SpriteCache.scratch, 0);
            TextRenderer.drawColored(g, BUTTON_FONT, 96, screenCenterX + (SpriteCache.scratch[0] + SpriteCache.scratch[2] >> 8 >> 1), (SpriteCache.scratch[1] + SpriteCache.scratch[3] >> 8 >> 1) + 350 + 2, 15, 0, 0, 1, 17);

            // Three stat bars in left rects 9 to 11. Bar 1 is scaled against 45 and the others
            // against 200. For example, a 100-pixel track with a value of 90 against 200 fills 45
            // pixels.
            for (int idx = 0; idx < 3; idx++) {
                  int barSize;

                  leftPanel.getRect(idx + 9, SpriteCache.scratch, 0);
                  if (idx == 1) {
                        barSize = (SpriteCache.scratch[2] - SpriteCache.scratch[0] >> 8) * SlotData.getSlotValue(Config.selectedStage, idx, 0) / 45;
                  } else {
                        barSize = (SpriteCache.scratch[2] - SpriteCache.scratch[0] >> 8) * SlotData.getSlotValue(Config.selectedStage, idx, 0) / 200;
                  }

                  // The height argument -(top - bottom) >> 8 is the rect height in whole pixels.
                  GlCanvas.fillGradient(g, (SpriteCache.scratch[0] >> 8) + screenCenterX, (SpriteCache.scratch[1] >> 8) + 350, SpriteCache.scratch[2] - SpriteCache.scratch[0] >> 8, -(SpriteCache.scratch[1] - SpriteCache.scratch[3] >> 8), 0xFF000000, 0xFF8000BB, 0xFF8000BB, 0xFF000000);
                  GlCanvas.fillGradient(g, (SpriteCache.scratch[0] >> 8) + screenCenterX, (SpriteCache.scratch[1] >> 8) + 350, barSize, -(SpriteCache.scratch[1] - SpriteCache.scratch[3] >> 8), 0xFFFFFF00, 0xFFFFCC00, 0xFFFFFF00, 0xFFFFCC00);
                  TextRenderer.drawNumber(g, SlotData.getSlotValue(Config.selectedStage, idx, 0), screenCenterX + (SpriteCache.scratch[0] >> 8) + barSize, (SpriteCache.scratch[1] >> 8) + 350 - 16, 0, 6);
            }

            leftPanel.getRect(14, SpriteCache.scratch, 0);
            TextRenderer.drawColored(g, BUTTON_FONT, 98, screenCenterX + (SpriteCache.scratch[0] >> 8), (SpriteCache.scratch[1] + SpriteCache.scratch[3] >> 8 >> 1) + 350, 13, 0, 0, 1, 17);

            TextRenderer.selectFont(SHADOW_FONT);
            leftPanel.getRect(15, SpriteCache.scratch, 0);
            int textX = screenCenterX + (SpriteCache.scratch[0] + SpriteCache.scratch[2] >> 8 >> 1);
            int textY = (SpriteCache.scratch[1] + SpriteCache.scratch[3] >> 8 >> 1) + 350;
            // Lays the selected stage's text out to the width and height of left rect 15 before
            // drawing it at the rect centre.
            stageText.setup(Config.selectedStage, SpriteCache.scratch[2] - SpriteCache.scratch[0] >> 8, 24576, 0, TextRenderer.getSpacing(0), SpriteCache.scratch[3] - SpriteCache.scratch[1] >> 8, 1);
            stageText.draw(g, 0, textX, textY, null);
            leftPanel.getRect(16, SpriteCache.scratch, 0);
            TextRenderer.drawColored(g, BUTTON_FONT, 99, screenCenterX + (SpriteCache.scratch[0] >> 8), (SpriteCache.scratch[1] + SpriteCache.scratch[3] >> 8 >> 1) + 350, 13, 0, 0, 1, 17);

            // The two tab buttons sit 160 apart at y 530, starting 80 left of screenCenterX.
            int tabX = screenCenterX - 80;
            for (int idx = 0; idx < tabButtons.length; idx++) {
                  // Tab idx is unlocked by bit 1 << (idx + 4), that is 16 for the first tab and 32
                  // for the second.
                  boolean unlocked = SaveData.canUseItem(Config.selectedWorld, Config.selectedStage, 1 << (idx + 4));
                  // The animation is reloaded only when it differs, so a tab that stays in the
                  // same state is not restarted every frame.
                  if (!unlocked && tabButtons[idx].animId != 48) {
                        tabButtons[idx].load(48, SpriteCache.handles);
                  } else if (unlocked && tabButtons[idx].animId != 44) {
                        tabButtons[idx].load(44, SpriteCache.handles);
                  }

                  // unitStats holds 46 ints per stage, with its three items from field 20 on;
                  // objectStats holds 36 ints per item, with field 2 used as its frame.
                  int item = SlotData.unitStats[Config.selectedStage * 46 + 20 + idx];
                  int frame = SlotData.objectStats[item * 36 + 2];
                  tabButtons[idx].draw(g, 24576, tabX, 530, ScreenFlags.paletteDisabled != 0 ? null : SpriteFactory.palette);

                  RenderUtil.drawFrame(g, tabX, 530, 0, frame, 0, (byte[]) ResourceCache.resources[SpriteCache.handles[1]]);
                  Config.drawSelection(g, tabX, 530, SlotData.unitStats[Config.selectedStage * 46 + 20 + idx]);

                  if (!unlocked) {
                        int lockHandle = SpriteCache.handles[0];
                        RenderUtil.drawFrame(g, tabX + 32, 562, 1001, 0, 0, (byte[]) ResourceCache.resources[lockHandle]);
                  }
                  tabX += 160;
            }

            // The top panel and everything on it use panelX, so they slide in together.
            RenderUtil.drawFrame(g, panelX, 380, 1657, 0, 0, topPanel.data);
            topPanel.getRect(2, SpriteCache.scratch, 0);
            TextRenderer.drawColored(g, BUTTON_FONT, 37, panelX + (SpriteCache.scratch[0] + SpriteCache.scratch[2] >> 8 >> 1), (SpriteCache.scratch[1] + SpriteCache.scratch[3] >> 8 >> 1) + 380 + 8, 15, 0, 0, 1, 2);

            for (int idx = 0; idx < slotIcons.length; idx++) {
                  // values[2] is the flag set by handleTouch. While it is 0, the scale is reset
                  // every frame. While it is set, the selected icon is drawn at 85196 / 65536,
                  // about 1.3. Unselected icons with the flag set keep their current scale.
                  if (slotIcons[idx].values[2] == 0) {
                        if (Config.selectedStage == idx && idx != -1) {
                              slotIcons[idx].values[0] = 65536;
                              slotIcons[idx].values[1] = 65536;
                        } else {
                              slotIcons[idx].values[0] = 49152;
                              slotIcons[idx].values[1] = 49152;
                        }
                  } else if (Config.selectedStage == idx && idx != -1) {
                        // grow the highlighted icon (16.16 fixed point)
                        slotIcons[idx].values[0] = 85196;
                        slotIcons[idx].values[1] = 85196;
                  } else if (idx == -1) {
                        continue;
                  }

                  slotIcons[idx].tiles.setScale(slotIcons[idx].values[0], slotIcons[idx].values[1]);

                  topPanel.getRect(idx + 5, SpriteCache.scratch, 0);
                  int x = panelX + (SpriteCache.scratch[0] + SpriteCache.scratch[2] >> 8 >> 1);
                  int y = (SpriteCache.scratch[1] + SpriteCache.scratch[3] >> 8 >> 1) + 380;

                  int xOffset = (short) (slotIcons[idx].tiles.getEntry(0) >> 16) + 6;
                  int yOffset = (short) slotIcons[idx].tiles.getEntry(0) + 5;

                  // Scratch is reused here as four colour values: grey 0x555555 for an unusable
                  // stage, opaque white for a usable one.
                  SpriteCache.scratch[0] = 0x00ffffff;
                  SpriteCache.scratch[1] = 0x00ffffff;
                  SpriteCache.scratch[2] = 0x00ffffff;
                  SpriteCache.scratch[3] = 0x00ffffff;
                  slotIcons[idx].color = 0x00ffffff;
                  if (slotIndexes[idx] == INVALID_SLOT_INDEX) {
                        SpriteCache.scratch[0] = 0x00555555;
                        SpriteCache.scratch[1] = 0x00555555;
                        SpriteCache.scratch[2] = 0x00555555;
                        SpriteCache.scratch[3] = 0x00555555;
                        slotIcons[idx].color = 0x00555555;
                  } else {
                        SpriteCache.scratch[0] = 0xffffffff;
                        SpriteCache.scratch[1] = 0xffffffff;
                        SpriteCache.scratch[2] = 0xffffffff;
                        SpriteCache.scratch[3] = 0xffffffff;
                        slotIcons[idx].color = 0xffffffff;
                  }
                  slotIcons[idx].draw(g, 24576, x, y, ScreenFlags.paletteDisabled != 0 ? null : SpriteFactory.palette);

                  // This getRect overwrites the colours in scratch, so they are copied back from
                  // the icon colour before drawRect reads them.
                  slotIcons[idx].tiles.getRect(1, SpriteCache.scratch, 0);
                  SpriteCache.scratch[0] = slotIcons[idx].color;
                  SpriteCache.scratch[1] = slotIcons[idx].color;
                  SpriteCache.scratch[2] = slotIcons[idx].color;
                  SpriteCache.scratch[3] = slotIcons[idx].color;

                  int frame = SpriteFactory.frameTable[(idx + 133) * 10 + 2];
                  RenderUtil.drawFrameScaled(g, x + xOffset, y + yOffset, frame, 0, (byte[]) ResourceCache.resources[SpriteCache.handles[idx + 21]], SpriteCache.scratch, 0, null, -1, slotIcons[idx].values);

                  // Frame 1900 marks an icon whose stage is already in one of the three member
                  // slots.
                  for (int j = 0; j < 3; j++) {
                        if (SlotNames.slots[j] == idx && idx != -1) {
                              int markHandle = SpriteCache.handles[0];
                              RenderUtil.drawFrameScaled(g, x + xOffset, y + yOffset, 1900, 0, (byte[]) ResourceCache.resources[markHandle], SpriteCache.scratch, 0, null, -1, slotIcons[idx].values);
                              break;
                        }
                  }

                  // An unusable stage gets lock frame 1001, the same frame used on a locked tab.
                  if (slotIndexes[idx] == INVALID_SLOT_INDEX) {
                        RenderUtil.drawFrameScaled(g, x + xOffset + 16, y + yOffset + 16, 1001, 0, (byte[]) ResourceCache.resources[SpriteCache.handles[0]], SpriteCache.scratch, 0, null, -1, slotIcons[idx].values);
                  }
            }

            topPanel.getRect(18, SpriteCache.scratch, 0);
            int costX = panelX + (SpriteCache.scratch[0] + SpriteCache.scratch[2] >> 8 >> 1);
            int costY = (SpriteCache.scratch[1] + SpriteCache.scratch[3] >> 8 >> 1) + 380;

            // The world record at world * 1258 + 339 has the same layout as the stage record, but
            // its step is 15: a value of 1 with 15 stored fills 15 * 128 / 30 = 64 pixels.
            int worldRecord = Config.selectedWorld * 1258 + 339;
            boolean available;
            if (SaveData.saveData[worldRecord + 1] >= 99) {
                  costBar.color = 0xFF807F80;
                  available = false;
            } else {
                  int next = (SaveData.saveData[worldRecord + 1] + 1) * 15;
                  int stored = RenderUtil.readInt(SaveData.saveData, worldRecord + 6);
                  int progress = stored * 128 / next;
                  GlCanvas.fillGradient(g, costX - 64, costY - 32, 128, 2, 0xFF000000, 0xFF8000BB, 0xFF8000BB, 0xFF000000);
                  GlCanvas.fillGradient(g, costX - 64, costY - 32, progress, 2, 0xFFFFFF00, 0xFFFFCC00, 0xFFFFCC00, 0xFFFFFF00);
                  available = true;
            }
            // The palette is applied only when the world value is under 99 and ScreenFlags allows
            // it.
            if (available) {
                  costBar.draw(g, 24576, costX, costY, ScreenFlags.paletteDisabled != 0 ? null : SpriteFactory.palette);
            } else {
                  costBar.draw(g, 24576, costX, costY, null);
            }

            topPanel.getRect(17, SpriteCache.scratch, 0);
            int worldIconX = (SpriteCache.scratch[0] + SpriteCache.scratch[2] >> 8 >> 1) + panelX;
            int worldIconY = (SpriteCache.scratch[1] + SpriteCache.scratch[3] >> 8 >> 1) + 380;
            // World art uses frameTable record world + 106 and handle world + 5.
            int worldFrame = SpriteFactory.frameTable[(Config.selectedWorld + 106) * 10 + 2];
            int worldHandle = SpriteCache.handles[Config.selectedWorld + 5];
            RenderUtil.drawFrame(g, worldIconX, worldIconY, worldFrame, 0, 0, (byte[]) ResourceCache.resources[worldHandle]);

            EntryStack.rewind();
            TextRenderer.selectFont(BUTTON_FONT);
            int worldLevelRecord = Config.selectedWorld * 1258 + 339;
            TextRenderer.setParam(96, "~1", SaveData.saveData[worldLevelRecord + 1] + 1, null, 0, BUTTON_FONT);
            topPanel.getRect(19, SpriteCache.scratch, 0);
            TextRenderer.drawColored(g, BUTTON_FONT, 96, panelX + (SpriteCache.scratch[0] + SpriteCache.scratch[2] >> 8 >> 1), (SpriteCache.scratch[1] + SpriteCache.scratch[3] >> 8 >> 1) + 380, 15, 0, 0, 1, 17);

            topPanel.getRect(1, SpriteCache.scratch, 0);
            int labelX = panelX + (SpriteCache.scratch[0] >> 8);
            int labelY = (SpriteCache.scratch[1] + SpriteCache.scratch[3] >> 8 >> 1) + 380;
            TextRenderer.drawColored(g, 884, Config.selectedWorld, labelX, labelY - 16, 0, 0, 0, 1, 5);

            // The x stays fixed at 970; only startButtonY moves, driven by transitionState in
            // update.
            startButton.draw(g, 24576, 970, startButtonY, ScreenFlags.paletteDisabled != 0 ? null : SpriteFactory.palette);
      }

      /**
       * Routes a tapped touch id to its action. It returns false only for confirmButton; an id
       * that matches nothing returns the tab loop's handled flag, which is false unless a tab
       * matched. The cost and timer bars are tested first and post message 23, with -1 for the
       * world or the selected stage.
       */
      public static boolean handleClick(int id) {
            int i = 0;
            boolean ret = true;

            if (costBar.touchId == id) {
                  Config.post(23, -1);
            } else if (timerBar.touchId == id) {
                  Config.post(23, Config.selectedStage);
            } else {
                  // The buy button works only while transitionState is 0; in any other state it is
                  // greyed and ignored.
                  if (transitionState == 0) {
                        closeButton.color = 0xFFFFFFFF;
                        if (closeButton.touchId == id) {
                              // The value read at save offset 78 must be strictly above 200, so
                              // exactly 200 is not enough. When it is above, changeCash(200, 2)
                              // runs and the stage is placed and the selection advanced; otherwise
                              // message 29 is posted.
                              if (200 < RenderUtil.readInt(SaveData.saveData, 78)) {
                                    Config.changeCash(200, 2);
                                    assignToFreeSlot();
                                    advanceSelection();
                                    return ret;
                              }
                              Config.post(29, 0);
                              return ret;
                        }
                  } else {
                        closeButton.color = 0x00555555;
                  }

                  // Removes the selected stage from the first member slot holding it.
                  if (lockedButton.touchId == id) {
                        selectionDirty = true;
                        for (; i < 3; i++) {
                              if (SlotNames.slots[i] == Config.selectedStage) {
                                    SlotNames.slots[i] = INVALID_SLOT_INDEX;
                                    return ret;
                              }
                        }
                        return ret;
                  }

                  if (confirmButton.touchId == id) {
                        ret = false;
                  } else if (backButton.touchId == id) {
                        assignToFreeSlot();
                        advanceSelection();
                  } else {
                        // Only the start button skips this block and reaches commitSelection;
                        // every other unmatched id is tested against the tabs and icons.
                        if (startButton.touchId != id) {
                              boolean handled = false;

                              // A tapped tab records the stage in Config.lastSelected and posts
                              // message 22 with the item if the tab is locked. It also plays sound
                              // item + 30 and marks each active layer from 2 to 151 that matches
                              // the item as dirty.
                              for (int t = 0; t < tabButtons.length; t++) {
                                    if (id == tabButtons[t].touchId) {
                                          selectedTab = t;
                                          int item = SlotData.unitStats[Config.selectedStage * 46 + 20 + t];

                                          Config.lastSelected = Config.selectedStage;

                                          if (!SaveData.canUseItem(Config.selectedWorld, Config.selectedStage, 1 << (t + 4))) {
                                                Config.selectedIndex = item;
                                                Config.post(22, item);
                                          }

                                          SoundManager.play(item + 30, 5);
                                          for (int j = 2; j < 152; j++) {
                                                if (SpriteCache.layers[j].active != 0 && matchesFilter(item, SpriteCache.layers[j])) {
                                                      SpriteCache.layers[j].dirty = 1;
                                                }
                                          }
                                          handled = true;
                                    }
                              }

                              // Tapping a member icon selects its stage; tapping it again while
                              // that stage is already selected empties the slot.
                              for (int m = 0; m < 3; m++) {
                                    if (id == memberIcons[m].touchId && SlotNames.slots[m] != -1) {
                                          int previous = Config.selectedStage;
                                          selectSlot(SlotNames.slots[m]);
                                          if (previous == Config.selectedStage) {
                                                SlotNames.slots[m] = INVALID_SLOT_INDEX;
                                          }
                                          cooldownB = 0;
                                          return ret;
                                    }
                              }

                              // A second tap on the already selected usable icon places it in a
                              // free member slot. cooldownA is reset in every case except when the
                              // selection is unchanged and the stage sits in a member slot.
                              for (int k = 0; k < slotIcons.length; k++) {
                                    if (id == slotIcons[k].touchId) {
                                          int previous = Config.selectedStage;

                                          selectSlot(k);

                                          if (previous == Config.selectedStage && slotIndexes[k] != INVALID_SLOT_INDEX) {
                                                assignToFreeSlot();
                                          }

                                          if (Config.selectedStage == INVALID_SLOT_INDEX) {
                                                cooldownA = 0;
                                                return ret;
                                          }

                                          if (previous != Config.selectedStage) {
                                                cooldownA = 0;
                                                return ret;
                                          }

                                          for (int j = 0; j < 3; j++) {
                                                if (SlotNames.slots[j] == Config.selectedStage) {
                                                      return ret;
                                                }
                                          }

                                          cooldownA = 0;
                                          return ret;
                                    }
                              }

                              return handled;
                        }
                        GameController.commitSelection();
                  }
            }
            return ret;
      }

      /**
       * Always returns true. A touch inside left rect 1 does nothing; elsewhere it resets the
       * input and checks active layers 2 to 151 whose bounds contain the point. For each such
       * layer, every usable stage icon with an item that matches the layer gets flag bit
       * 0x20000000 and values[2] = 1, which draw turns into the 1.3 scale. Every other usable icon
       * loses both. When several layers contain the point, the last one decides.
       */
      public static boolean handleTouch(int x, int y) {
            leftPanel.getRect(1, SpriteCache.scratch, 0);
            int x0 = screenCenterX + (SpriteCache.scratch[0] >> 8);
            int y0 = (SpriteCache.scratch[1] >> 8) + 350;
            int x1 = screenCenterX + (SpriteCache.scratch[2] >> 8);
            int y1 = (SpriteCache.scratch[3] >> 8) + 350;

            if (x < x0 || x >= x1 || y < y0 || y >= y1) {
                  InputState.reset(InputState.x);

                  for (int i = 2; i < 152; i++) {
                        if (SpriteCache.layers[i].active == 0) {
                              continue;
                        }

                        x0 = SpriteCache.layers[i].bounds.left;
                        y0 = SpriteCache.layers[i].bounds.top;
                        x1 = SpriteCache.layers[i].bounds.width + x0;
                        y1 = SpriteCache.layers[i].bounds.height + y0;

                        if (x < x0 || x >= x1 || y < y0 || y >= y1) {
                              continue;
                        }

                        Screen layer = SpriteCache.layers[i];
                        for (int itm = 0; itm < slotIcons.length; itm++) {
                              if (!SaveData.canUseItem(Config.selectedWorld, itm, 1)) {
                                    continue;
                              }

                              boolean matches = false;
                              for (int j = 0; j < 3; j++) {
                                    if (matchesFilter(SlotData.unitStats[itm * 46 + 20 + j], layer)) {
                                          matches = true;
                                          break;
                                    }
                              }

                              if (matches) {
                                    slotIcons[itm].values[2] = 0;
                                    slotIcons[itm].flags |= 0x20000000;
                                    slotIcons[itm].setState(-1, 0);
                                    slotIcons[itm].values[2] = 1;
                              } else {
                                    slotIcons[itm].values[2] = 0;
                                    slotIcons[itm].flags &= 0xdfffffff;
                                    slotIcons[itm].setState(-1, 0);
                              }
                        }
                  }
            }

            return true;
      }

      /**
       * True when any one of five pairings holds between the item's objectStats fields, each
       * compared with 1, and the layer's row of 57 rules. Rule 2 pairs with stat 27, rule 3 with
       * 29, rule 52 with 25 and rule 53 with 28; stat 26 pairs with typeId 0 or a rule 19 other
       * than -1. For example, typeId 0 with stat 26 equal to 1 matches whatever the rules hold.
       */
      private static boolean matchesFilter(int item, Screen screen) {
            boolean bErrorStats = SlotData.objectStats[item * 36 + 27] == 1;
            boolean bReanimateStats = SlotData.objectStats[item * 36 + 29] == 1;
            boolean bEnchantStats = SlotData.objectStats[item * 36 + 26] == 1;
            boolean bImmunityStats = SlotData.objectStats[item * 36 + 25] == 1;
            boolean bThunderStats = SlotData.objectStats[item * 36 + 28] == 1;

            boolean match = false;

            match |= (TypeTable.rules[screen.typeId * 57 + 2] == 1) && bErrorStats;
            match |= (TypeTable.rules[screen.typeId * 57 + 3] == 1) && bReanimateStats;
            match |= ((screen.typeId == 0 || TypeTable.rules[screen.typeId * 57 + 19] != -1) && bEnchantStats);
            match |= (TypeTable.rules[screen.typeId * 57 + 52] == 1) && bImmunityStats;
            match |= (TypeTable.rules[screen.typeId * 57 + 53] == 1) && bThunderStats;
            return match;
      }

      /**
       * Returns an offset that grows to the full distance over four steps. For -170, counters 1 to
       * 3 give -42, -85 and -127 (integer division truncates toward zero), and counter 4 or more
       * returns -170 unchanged.
       */
      private static int easeValue(int from, int counter) {
            if (counter < 4) {
                  int delta = from;

                  int eased = delta * counter / 4;

                  if (Math.abs(eased) < 0) {
                        from = -eased;
                  } else if (Math.abs(eased) < Math.abs(delta)) {
                        from = eased;
                  } else {
                        from += delta - eased;
                  }
            }

            return from;
      }

      /**
       * Drops all sprites and releases the three tile boards. Afterwards draw, update and the
       * input handlers cannot run until init and loadResources have run again.
       */
      public static void release() {
            if (tabButtons != null) {
                  for (int i = 0; i < tabButtons.length; i++) {
                        tabButtons[i] = null;
                  }
                  tabButtons = null;
            }
            if (slotIcons != null) {
                  for (int i = 0; i < slotIcons.length; i++) {
                        slotIcons[i] = null;
                  }
                  slotIcons = null;
            }
            if (memberIcons != null) {
                  for (int i = 0; i < memberIcons.length; i++) {
                        memberIcons[i] = null;
                  }
                  memberIcons = null;
            }
            if (leftPanel != null) {
                  leftPanel.release();
                  leftPanel = null;
            }
            if (rightPanel != null) {
                  rightPanel.release();
                  rightPanel = null;
            }
            if (topPanel != null) {
                  topPanel.release();
                  topPanel = null;
            }
            startButton = null;
            rightPanel = null;
            slotIndexes = null;
            topPanel = null;
            rightPanel = null;
            leftPanel = null;
            backButton = null;
            confirmButton = null;
            lockedButton = null;
            closeButton = null;
            costBar = null;
            timerBar = null;
            stageText = null;
      }

      /**
       * Selects a stage and resets the tab when the selection moves to a different real stage.
       * selectionDirty ends false only if the stage is in a member slot. It then marks as dirty
       * each active layer that matches any of the stage's three items, the same test a tab tap
       * uses.
       */
      private static void selectSlot(int slotId) {
            if (slotId != -1 && slotId != Config.selectedStage) {
                  selectedTab = 0;
            }

            selectionDirty = true;
            for (int i = 0; i < 3; i++) {
                  if (SlotNames.slots[i] == slotId) {
                        selectionDirty = false;
                  }
            }

            Config.selectedStage = slotId;

            if (slotId != -1) {
                  for (int i = 2; i < 152; i++) {
                        if (SpriteCache.layers[i].active == 0) {
                              continue;
                        }
                        Screen screen = SpriteCache.layers[i];
                        boolean match = false;
                        int stage = Config.selectedStage;
                        for (int j = 0; j < 3; j++) {
                              int item = SlotData.unitStats[stage * 46 + 20 + j];
                              if (matchesFilter(item, screen)) {
                                    match = true;
                                    break;
                              }
                        }
                        if (match) {
                              screen.dirty = 1;
                        }
                  }
            }
      }

      /**
       * Needs init to have run first, because it fills boards and arrays allocated there. All
       * three boards read resource 1657 from handle 0 and differ only in layout.
       */
      public static void loadResources() {
            int idx = SpriteCache.handles[0];
            topPanel.data = (byte[]) ResourceCache.resources[idx];
            topPanel.load(1657);
            topPanel.setLayout(0);
            topPanel.setVisible(true);
            idx = SpriteCache.handles[0];
            leftPanel.data = (byte[]) ResourceCache.resources[idx];
            leftPanel.load(1657);
            leftPanel.setLayout(2);
            leftPanel.setVisible(true);
            idx = SpriteCache.handles[0];
            rightPanel.data = (byte[]) ResourceCache.resources[idx];
            rightPanel.load(1657);
            rightPanel.setLayout(1);
            rightPanel.setVisible(true);

            for (idx = 0; idx < 2; idx++) {
                  tabButtons[idx] = (AnimatedSprite) SpriteFactory.create(44, SpriteCache.handles);
            }

            for (idx = 0; idx < slotIcons.length; idx++) {
                  slotIcons[idx] = (AnimatedSprite) SpriteFactory.create(127, SpriteCache.handles);
            }

            for (idx = 0; idx < memberIcons.length; idx++) {
                  memberIcons[idx] = (AnimatedSprite) SpriteFactory.create(126, SpriteCache.handles);
            }

            startButton = (AnimatedSprite) SpriteFactory.create(4, SpriteCache.handles);
            // The start button stays disabled until update finds all three member slots filled.
            startButton.enabled = false;
            backButton = (AnimatedSprite) SpriteFactory.create(122, SpriteCache.handles);
            lockedButton = (AnimatedSprite) SpriteFactory.create(123, SpriteCache.handles);
            closeButton = (AnimatedSprite) SpriteFactory.create(124, SpriteCache.handles);
            confirmButton = (AnimatedSprite) SpriteFactory.create(28, SpriteCache.handles);
            confirmButton.frameIndex = 29;
            // draw shows it top right as the tab of GameController.selectedTab
            GameController.selectedTab = confirmButton.touchId;
            costBar = (AnimatedSprite) SpriteFactory.create(31, SpriteCache.handles);
            timerBar = (AnimatedSprite) SpriteFactory.create(31, SpriteCache.handles);
            stageText = (TextSprite) SpriteFactory.createTextSprite();
      }

      /**
       * Always returns true. Each frame it refreshes stage usability, decides whether the start
       * button should show, updates the icons, slides the panels and steps the button animation.
       */
      public static boolean update() {
            frameCounter++;

            if (firstFrame) {
                  // Setting the stage to 0 first makes selectSlot treat any nonzero stage from
                  // init as a change, which resets the tab; the dirty-layer pass runs for any
                  // stage.
                  int temp = Config.selectedStage;
                  Config.selectedStage = 0;
                  selectSlot(temp);
                  firstFrame = false;
            }

            for (int i = 0; i < 12; i++) {
                  if (SaveData.canUseItem(Config.selectedWorld, i, 1)) {
                        slotIndexes[i] = i;
                  } else {
                        slotIndexes[i] = INVALID_SLOT_INDEX;
                  }
            }

            // If any member slot is empty, a shown or rising start button starts sliding down. If
            // all slots are filled, a resting or falling one starts rising. A switch in the middle
            // of a slide restarts the new four-step animation from its own start value.
            boolean hasEmptySlot = false;
            for (int i = 0; i < 3; i++) {
                  if (SlotNames.slots[i] != -1) {
                        continue;
                  }
                  hasEmptySlot = true;
                  if (transitionState == 2 || transitionState == 1) {
                        transitionState = 3;
                        transitionStep = 0;
                  }
                  break;
            }

            if (!hasEmptySlot && (transitionState == 0 || transitionState == 3)) {
                  transitionState = 1;
                  transitionStep = 0;
            }
            startButton.enabled = !hasEmptySlot;

            for (int i = 0; i < slotIcons.length; i++) {
                  if (slotIcons[i].values[2] == 0) {
                        // Clears the highlight flag on icons that handleTouch did not mark, so the
                        // highlight only lasts while values[2] stays set.
                        slotIcons[i].flags &= 0xdfffffff;
                  }
                  slotIcons[i].update();
            }

            switch (slideState) {
                  case 1:
                        // Each frame moves panelX half the remaining way toward 165, rounding
                        // up. From -256 it goes -45, 60, 113, 139, 152, ..., 165. screenCenterX
                        // below follows it, so the left and right panels slide with the top one.
                        if ((panelX = panelX + 166 >> 1) >= 165) {
                              slideState = 2;
                        }
                        break;
                  default:
                        break;
            }

            // After the slide ends, panelX is 165, so screenCenterX settles at 525.
            screenCenterX = panelX + 360;

            // slide the start button in (1) or out (3)
            switch (transitionState) {
                  case 1:
                        transitionStep++;
                        // Steps 1 to 4 give y 718, 675, 633 and 590, after which the button rests
                        // in state 2.
                        startButtonY = easeValue(-170, transitionStep) + 760;
                        if (transitionStep >= 4) {
                              transitionState = 2;
                        }
                        break;
                  case 3:
                        transitionStep++;
                        // Steps 1 to 4 give y 632, 675, 717 and 760, after which the button is
                        // back in state 0.
                        startButtonY = easeValue(170, transitionStep) + 590;
                        if (transitionStep >= 4) {
                              transitionState = 0;
                        }
                        break;
                  default:
                        break;
            }

            return true;
      }

      /**
       * Fills every member slot with the current stage, leaving none empty; the next update then
       * enables and raises the start button.
       */
      public static void assignSelectedToSlots() {
            for (int i = 0; i < 3; i++) {
                  SlotNames.slots[i] = Config.selectedStage;
            }
      }

      public static boolean isVisible() {
            return true;
      }

      public static boolean isAvailable() {
            return true;
      }

      /**
       * Puts the selected stage into the lowest empty member slot, and returns false without any
       * change when no slot is empty or the stage is already present. For example, slots {3, -1,
       * -1} with stage 5 become {3, 5, -1}, while stage 3 leaves them unchanged.
       */
      private static boolean assignToFreeSlot() {
            selectionDirty = false;

            int freeIdx = INVALID_SLOT_INDEX;
            for (int i = 0; i < 3; i++) {
                  if (SlotNames.slots[i] == INVALID_SLOT_INDEX) {
                        freeIdx = i;
                        break;
                  }
            }
            if (freeIdx == INVALID_SLOT_INDEX) {
                  return false; // all slots full
            }

            boolean isUnique = true;
            for (int i = 0; i < 3; i++) {
                  if (SlotNames.slots[i] == Config.selectedStage) {
                        isUnique = false;
                        break;
                  }
            }
            if (!isUnique) {
                  return false;
            }

            SlotNames.slots[freeIdx] = Config.selectedStage;
            return true;
      }

      /**
       * Called after a stage is placed, so repeated taps on the action button keep filling the
       * remaining slots with the following stages.
       */
      private static void advanceSelection() {
            // nothing to do while every slot is taken
            int freeSlot = -1;
            for (int i = 0; i < 3; i++) {
                  if (SlotNames.slots[i] == -1) {
                        freeSlot = i;
                        break;
                  }
            }
            if (freeSlot == -1) {
                  return;
            }

            // step to the next usable stage
            do {
                  // Wraps to 0 at SaveData.levelParams[14]. The world needs at least one usable stage,
                  // or this loop never ends.
                  if (++Config.selectedStage >= SaveData.levelParams[14]) {
                        Config.selectedStage = 0;
                  }
            } while (!SaveData.canUseItem(Config.selectedWorld, Config.selectedStage, 1));

            // Set because the new stage is not yet in a member slot.
            selectionDirty = true;
      }
}
