/*
 * Runs the end-of-level results panel, which is active while GameController.modeFlags has bit 64
 * or 128. reset must run before start and loadSprites, which fill the amounts and create the two
 * buttons that draw and the click handlers use. start loads three amounts, the best score and an
 * item row. update then steps a phase machine once per frame: 0 slides the panel up, 1 waits, 2
 * counts the amounts into totalScore, 5 awards stars, 3 grants level rewards and 4 idles.
 * totalScore is kept multiplied by 256, and draw shows it divided back. Touches and advance can
 * end the count at once through flushScores.
 */
package com.Game._Android.screens;

import com.VelmeTec.FeatureFlags;
import com.VelmeTec.sound.core.SoundManager;
import com.VelmeTec.graphics.GlCanvas;
import com.VelmeTec.util.math.MathUtil;
import com.Game._Android.Config;
import com.Game._Android.Effects;
import com.Game._Android.GameController;
import com.Game._Android.SaveData;
import com.Game._Android.game.LevelTimer;
import com.Game._Android.data.SlotNames;
import com.Game._Android.hud.HudState;
import com.Game._Android.ui.ButtonIds;
import com.Game._Android.ui.ScreenIds;
import com.Game.common.Renderable;
import com.engine.RenderUtil;
import com.engine.resource.ResourceCache;
import com.engine.resource.TileBoard;
import com.engine.sprite.AnimatedSprite;
import com.engine.sprite.SpriteFactory;
import com.game.text.TextRenderer;
import com.flurry.android.FlurryAgent;

public final class Tutorial implements ButtonIds, ScreenIds, Renderable {
   /**
    * Holds the three rows counted down in phase 2: index 0 comes from SlotNames, 1 is the
    * remaining time and 2 is the collected count, which is worth five points each.
    */
   private static int[] amounts;
   public static int frameCounter;
   private static int stepSize;
   /**
    * Holds the row being counted in phase 2. start sets it to 15 so that phase 1 can use it as a
    * frame countdown, and a value of 3 or more means every row is done.
    */
   private static int stageIndex;
   private static int phase;
   /**
    * Holds the panel's vertical offset in pixels: screenHeight after start, falling by 50 each
    * frame in phase 0 until it reaches 0.
    */
   private static int slideOffset;
   private static int totalScore;
   public static int highlightedIndex;
   public static int bestScore;
   public static int tileX;
   public static int tileY;
   public static AnimatedSprite hintButton;
   public static AnimatedSprite exitButton;
   public static int selectedIndex;
   /**
    * Stays -1 until stars are awarded, then holds the index of the newest earned star.
    */
   private static int bonusLevel;
   public static boolean started;
   /**
    * Holds BattleScene.openCount from the moment exit was pressed; update() stands still while the two
    * are equal, and -1 means none.
    */
   public static int pendingState;
   public static int pulseScale;
   private static TileBoard panel;

   public static void reset() {
      panel = new TileBoard();
      amounts = new int[3];
      phase = 0;
      hintButton = null;
      phase = 0;
      highlightedIndex = -1;
   }

   /**
    * Draws only when modeFlags has bit 64 or 128, in this order: panel frame, effect layer 10,
    * best and current score rows, the item button, effect layer 2, the total, and in mode 0 with
    * bit 64 the stars.
    */
   public static void draw(GlCanvas canvas) {
      if((GameController.modeFlags & 64) != 0 || (GameController.modeFlags & 128) != 0) {
         int centerX = RenderUtil.screenWidth >> 1;
         int centerY = RenderUtil.screenHeight >> 1;
         // The whole panel follows slideOffset, so it slides up as phase 0 shrinks the offset.
         int panelY = slideOffset + centerY;
         RenderUtil.drawFrame(canvas, centerX, panelY, 1963, 19, 0, (byte[])ResourceCache.resources[SpriteCache.handles[0]]);
         Effects.drawLayer(canvas, 10);
         if(GameController.mode != 3 && bestScore > 0) {
            panel.getRect(0, SpriteCache.scratch, 0);
            // The rect's two x values are summed before the shifts, so this is their midpoint
            // divided by 256. For example, 2560 and 7680 give 10240 >> 9 = 20 pixels right of
            // center.
            int rowX = centerX + (SpriteCache.scratch[0] + SpriteCache.scratch[2] >> 8 >> 1);
            RenderUtil.drawFrame(canvas, rowX, 202, 1040, 0, 0, (byte[])ResourceCache.resources[SpriteCache.handles[0]]);
            // Reaching the best score raises bestScore to it while drawing, and shows a label
            // whose y moves with MathUtil.oscillate of the frame counter.
            if(GameController.score >= bestScore) {
               bestScore = GameController.score;
               TextRenderer.drawColored(canvas, 877, 25, rowX, 150 - MathUtil.oscillate(4L, RenderUtil.frameCounter << 3), 9, 0, 0, 1, 15);
            }

            TextRenderer.drawFixed(canvas, 877, 17, rowX + 48, 188, 9, 15);
            // With a null canvas the call is used for its returned width, which right-aligns the
            // number so it ends at rowX + 180.
            int bestWidth = TextRenderer.drawNumber(null, bestScore, 0, 0, 0, 7);
            TextRenderer.drawNumber(canvas, bestScore, rowX + 180 - bestWidth, 178, 0, 7);
         }

         panel.getRect(7, SpriteCache.scratch, 0);
         int scoreX = centerX + (SpriteCache.scratch[0] + SpriteCache.scratch[2] >> 8 >> 1);
         RenderUtil.drawFrame(canvas, scoreX, 256, 1040, 0, 0, (byte[])ResourceCache.resources[SpriteCache.handles[0]]);
         TextRenderer.drawFixed(canvas, 878, 93, scoreX + 48, 242, 9, 15);
         int scoreWidth = TextRenderer.drawNumber(null, GameController.score, 0, 0, 0, 7);
         TextRenderer.drawNumber(canvas, GameController.score, scoreX + 180 - scoreWidth, 232, 0, 7);
         if(GameController.mode != 3) {
            // rowTable holds 15 ints per row; column 14 is an index into saveData or -1.
            int unlockIndex = SaveData.rowTable[selectedIndex * 15 + 14];
            // the item button is shown while its unlock flag is not set
            if(unlockIndex == -1 || SaveData.saveData[unlockIndex] == 0) {
               panel.getRect(11, SpriteCache.scratch, 0);
               int itemX = centerX + (SpriteCache.scratch[0] + SpriteCache.scratch[2] >> 8 >> 1);
               // Only this row uses the rect's y midpoint, offset by panelY so that the item
               // slides with the panel.
               int itemY = panelY + (SpriteCache.scratch[1] + SpriteCache.scratch[3] >> 8 >> 1);
               Config.drawItem(canvas, itemX, itemY, selectedIndex, hintButton);
               Config.drawItemIcon(canvas, itemX, itemY, selectedIndex, 0, true);
               hintButton.draw(canvas, 24576, itemX, itemY, SpriteFactory.palette);
               panel.getRect(10, SpriteCache.scratch, 0);
               int labelX = centerX + (SpriteCache.scratch[0] + SpriteCache.scratch[2] >> 8 >> 1);
               TextRenderer.drawColored(canvas, 878, 95, labelX, (SpriteCache.scratch[1] + SpriteCache.scratch[3] >> 8 >> 1) + panelY - 12, 15, 0, 0, 1, 7);
               panel.getRect(13, SpriteCache.scratch, 0);
               exitButton.draw(canvas, 24576, labelX, RenderUtil.viewHeight - 120, SpriteFactory.palette);
            }
         }

         Effects.drawLayer(canvas, 2);
         int midX = RenderUtil.viewWidth >> 1;
         int midY = RenderUtil.viewHeight >> 1;
         RenderUtil.drawFrame(canvas, midX + 172, midY + 48, 975, 0, 0, (byte[])ResourceCache.resources[SpriteCache.handles[0]]);
         // Drops the 8 fraction bits; for example, a totalScore of 1280 shows as 5.
         int total = totalScore >> 8;
         if(GameController.mode != 3) {
            // Bit 256 picks string 19 instead of 18 and adds a further text after the number.
            if((GameController.modeFlags & 256) != 0) {
               TextRenderer.drawColored(canvas, 880, 19, midX, midY - 10, 15, 0, 0, 1, 15);
            } else {
               TextRenderer.drawColored(canvas, 880, 18, midX, midY - 10, 15, 0, 0, 1, 15);
            }
         }

         int totalWidth = TextRenderer.drawNumber(null, total, 0, midY, 0, 13);
         TextRenderer.drawNumber(canvas, total, midX + 100 - totalWidth, midY, 0, 13);
         if((GameController.modeFlags & 256) != 0) {
            TextRenderer.drawFixed(canvas, 878, 113, midX + 142 - totalWidth, midY + 57, 15, 8);
         }

         if(GameController.mode == 0 && (GameController.modeFlags & 64) != 0) {
            int starX = (RenderUtil.viewWidth >> 1) - 64;
            int starY = slideOffset + ((RenderUtil.viewHeight >> 1) + 150);

            // empty star slots
            for(int star = 0; star < 3; ++star) {
               // drawFrameScaled reads the scratch array, so it is refilled on every pass.
               SpriteCache.scratch[0] = -16777216;
               SpriteCache.scratch[1] = -16777216;
               SpriteCache.scratch[2] = -16777216;
               SpriteCache.scratch[3] = -16777216;
               RenderUtil.drawFrameScaled(canvas, starX, starY, 1920, 0, (byte[])ResourceCache.resources[SpriteCache.handles[0]], SpriteCache.scratch, 0, null, 0, null);
               starX += 64;
            }

            if(bonusLevel >= 0) {
               // The star count is bonusLevel + 1, capped at three, and each star's scale goes in
               // scratch[0] and [1]. The newest star gets 65536 + pulseScale, which phase 5 halves
               // each frame until it matches the 65536 of the others.
               int earned = bonusLevel + 1;
               int earnedX = (RenderUtil.viewWidth >> 1) - 64;
               int earnedY = slideOffset + ((RenderUtil.viewHeight >> 1) + 150);

               // earned stars, the newest one pulsing
               for(int star = 0; star < earned && star < 3; ++star) {
                  if(star == earned - 1) {
                     SpriteCache.scratch[0] = 65536 + pulseScale;
                     SpriteCache.scratch[1] = 65536 + pulseScale;
                  } else {
                     SpriteCache.scratch[0] = 65536;
                     SpriteCache.scratch[1] = 65536;
                  }

                  RenderUtil.drawFrameScaled(canvas, earnedX, earnedY, 1920, 0, (byte[])ResourceCache.resources[SpriteCache.handles[0]], null, 0, null, 0, SpriteCache.scratch);
                  earnedX += 64;
               }
            }
         }
      }

   }

   /**
    * Draws one amount row: text 38, then the row's number two pixels after it, starting 8 pixels
    * left of the middle of left and right.
    */
   public static void drawAmountRow(GlCanvas canvas, int index, int left, int y, int right) {
      TextRenderer.drawColored(null, 878, 38, 0, 0, 9, 0, 0, 1, 7);
      int labelWidth = TextRenderer.measureString(7, 38);
      int x = (left + right >> 1) - 8;
      TextRenderer.drawNumber(null, amounts[index], 0, 0, 0, 7);
      TextRenderer.drawColored(canvas, 878, 38, x, y, 9, 0, 0, 1, 7);
      TextRenderer.drawNumber(canvas, amounts[index], x + labelWidth + 2, y, 0, 7);
      // A highlight set by phase 2 is consumed here and reset to -1, so each highlight spawns one
      // burst of 20 particles. The positions are given in 256ths of a pixel, and the particles fly
      // to the middle of panel rect 2.
      if(highlightedIndex == index) {
         int centerX = RenderUtil.screenWidth >> 1;
         int centerY = RenderUtil.screenHeight >> 1;
         panel.getRect(2, SpriteCache.scratch, 0);
         int targetX = centerX + (SpriteCache.scratch[0] + SpriteCache.scratch[2] >> 8 >> 1);
         int targetY = centerY + (SpriteCache.scratch[1] + SpriteCache.scratch[3] >> 8 >> 1);
         highlightedIndex = -1;

         // particles fly from the row towards the total
         for(int particle = 0; particle < 20; ++particle) {
            Effects.spawnParticle(x << 8, y << 8, 1024, 2, targetX << 8, targetY << 8, 0, 1280, 6553, 0, 0, particle * 12, true);
         }
      }

   }

   /**
    * Clicks are ignored while BattleScene.topScreen is 29. Returns true only when one of the two
    * buttons was hit.
    */
   public static boolean handleClick(int id) {
      boolean handled = false;
      if(BattleScene.topScreen != 29) {
         // The exit button wins when both touch ids match.
         if(exitButton.touchId == id) {
            Config.menuRow = 4;
            Config.post(29, 0);
            // Freezes update() until BattleScene.openCount changes, and makes advance() switch to
            // screen 5.
            pendingState = BattleScene.openCount;
            handled = true;
         } else if(hintButton.touchId == id) {
            Config.selectItem(selectedIndex);
            handled = true;
         }
      }

      return handled;
   }

   public static boolean isFinished() {
      return true;
   }

   public static boolean isReady() {
      return true;
   }

   public static void release() {
      // exitButton is kept, but panel and amounts must be rebuilt by reset before start or draw
      // run again.
      panel = null;
      amounts = null;
      hintButton = null;
   }

   public static boolean handleTouch() {
      int touchedId = SpriteFactory.touchedId;
      // A touch on neither button finishes the count-up at once, and the result is always true.
      if(exitButton.touchId != touchedId && hintButton.touchId != touchedId) {
         flushScores();
      }

      return true;
   }

   public static void loadSprites() {
      // The panel is laid out from frame 1963 and layout 19 of sheet handle 0, the same frame draw
      // puts behind it.
      panel.data = (byte[])ResourceCache.resources[SpriteCache.handles[0]];
      panel.load(1963);
      panel.setLayout(19);
      panel.setVisible(true);
      // The item sprite comes from column 6 of the selected row, so start must have set
      // selectedIndex first. The layer and visibility are set on the entry at
      // SpriteFactory.lastIndex right after the sprite is created.
      hintButton = (AnimatedSprite)SpriteFactory.create(SaveData.rowTable[selectedIndex * 15 + 6], SpriteCache.handles);
      SpriteFactory.sprites[SpriteFactory.lastIndex].layer = -1;
      SpriteFactory.sprites[SpriteFactory.lastIndex].visible = true;
      exitButton = (AnimatedSprite)SpriteFactory.create(164, SpriteCache.handles);
   }

   public static boolean isPanelOffScreen() {
      // True from start until the first phase-0 frame moves the panel.
      return slideOffset == RenderUtil.screenHeight;
   }

   /**
    * Returns true only when BattleScene.openCount is 2 and no earlier branch applied. In phase 2 it
    * ends the count-up at once and clears the touch state.
    */
   public static boolean advance() {
      boolean done = false;
      // While the exit press is pending, the battle scene is switched to screen 5.
      if(pendingState == BattleScene.openCount) {
         BattleScene.currentScreen = 5;
         BattleScene.phase = 1;
      } else if(phase == 2) {
         flushScores();
         RenderUtil.touchState = 0;
      } else if(BattleScene.openCount == 2) {
         done = true;
      }

      return done;
   }

   public static void start() {
      // Offset 1 stands when the pack has one item; otherwise it is replaced by a random value.
      int offset = 1;
      bonusLevel = -1;
      if((GameController.modeFlags & 64) != 0) {
         pulseScale = 65536;
         SoundManager.play(77, 6);
      } else if((GameController.modeFlags & 128) != 0) {
         SoundManager.play(78, 6);
      }

      highlightedIndex = -1;
      pendingState = -1;
      started = true;
      // Row 2 is the collected count and row 1 the remaining time. Row 0 is SlotNames' value in
      // twentieths of its max, using integer division; for example, value 30 of max 40 gives 600 /
      // 40 = 15.
      amounts[2] = HudState.collected;
      amounts[1] = LevelTimer.remaining();
      amounts[0] = SlotNames.instance.value * 20 / SlotNames.instance.max;
      totalScore = 0;
      stageIndex = 0;
      frameCounter = 0;
      // Sizes the step for row 0 before stageIndex is moved to the countdown value below.
      computeStep();
      // best score is read from the current save slot
      if(GameController.mode == 1) {
         // The world's save slot starts at selectedWorld * 1258 + 339. Mode 1 reads the int at +10
         // + tileY * 4, and other modes read it at +58 + (tileX + tileY * 16) * 4, so tileX 2 and
         // tileY 1 give +130.
         bestScore = RenderUtil.readInt(SaveData.saveData, Config.selectedWorld * 1258 + 339 + 10 + tileY * 4);
      } else {
         bestScore = RenderUtil.readInt(SaveData.saveData, Config.selectedWorld * 1258 + 339 + ((tileX + tileY * 16) * 4 + 58));
      }

      selectedIndex = 0;
      // Picks the first row whose column 5 is 11, or row 0 if none matches.
      int rows = SaveData.rowTable.length / 15;
      int rowStart = 0;

      for(int row = 0; row < rows; ++row) {
         if(SaveData.rowTable[rowStart + 5] == 11) {
            selectedIndex = row;
            break;
         }

         rowStart += 15;
      }

      int unlockIndex = SaveData.rowTable[selectedIndex * 15 + 14];
      // If that row needs no unlock or is already unlocked, another pack item is picked at random
      // after the one from findRow(0). The offset is random % (count - 1) + 1, so with count 4 it
      // is 1 to 3.
      if(unlockIndex == -1 || SaveData.saveData[unlockIndex] != 0) {
         int firstItem = Config.findRow(0);
         int count = Config.getPackCount();
         if(count != 1) {
            int random = Math.abs(MathUtil.nextRandom());
            --count;
            offset = random % count + 1;
         }

         selectedIndex = offset + firstItem;
      }

      // 15 is the phase 1 countdown in frames, and reaching 0 there leaves row 0 ready for phase
      // 2.
      stageIndex = 15;
      // Places the panel a full screen below its rest position so that phase 0 can slide it up.
      slideOffset = RenderUtil.screenHeight;
   }

   public static boolean update() {
      // Stays frozen while the exit press is pending; on any other frame pendingState is cleared
      // to -1.
      if(pendingState != BattleScene.openCount) {
         pendingState = -1;
         if((GameController.modeFlags & 64) != 0 || (GameController.modeFlags & 128) != 0) {
            // Every tenth frame of phase 3 with bit 64, a burst spawns at a random point on
            // screen. A zero screen size gives coordinate 0 instead of a modulo by zero.
            if(phase == 3 && (GameController.modeFlags & 64) != 0 && RenderUtil.frameCounter % 10 == 0) {
               int width = RenderUtil.screenWidth;
               int burstX;
               if(width == 0) {
                  burstX = 0;
               } else {
                  burstX = Math.abs(MathUtil.nextRandom()) % width;
               }

               int height = RenderUtil.screenHeight;
               int burstY;
               if(height == 0) {
                  burstY = 0;
               } else {
                  burstY = Math.abs(MathUtil.nextRandom()) % height;
               }

               Effects.spawnBurst(burstX << 8, burstY << 8);
            }

            // The star checks in phase 5 compare the score with 75% and 100% of par * 5; for
            // example, par 40 gives 150 and 200.
            int target = HudState.par * 5;
            switch(phase) {
            case 0:
               // Slides 50 pixels a frame, so a 480-pixel screen arrives after 10 frames. On
               // arrival, 26 and 30 are posted once.
               slideOffset -= 50;
               if(slideOffset <= 0) {
                  slideOffset = 0;
                  Config.post(26, 0);
                  Config.post(30, 0);
                  phase = 1;
               }
               break;
            case 1:
               --stageIndex;
               if(stageIndex <= 0) {
                  stageIndex = 0;
                  phase = 2;
               }
               break;
            case 2:
               highlightedIndex = -1;
               // Each frame takes stepSize from the current row and adds it to totalScore times
               // 256, five times over for row 2. A highlight is raised every tenth frame while the
               // row is positive.
               if(stageIndex < 3 && amounts[stageIndex] != 0) {
                  if(amounts[stageIndex] > 0 && frameCounter % 10 == 0) {
                     highlightedIndex = stageIndex;
                  }

                  ++frameCounter;
                  int step = stepSize;
                  amounts[stageIndex] -= stepSize;
                  // Any overshoot is taken back from this frame's step. For example, amount 7 with
                  // step 3 goes 4, then 1, then -2, so the last step adds only 1.
                  if(amounts[stageIndex] <= 0) {
                     step += amounts[stageIndex];
                     amounts[stageIndex] = 0;
                  }

                  switch(stageIndex) {
                  case 0:
                     totalScore = (step << 8) + totalScore;
                     break;
                  case 1:
                     totalScore = (step << 8) + totalScore;
                     break;
                  case 2:
                     totalScore = (step * 5 << 8) + totalScore;
                     break;
                  default:
                     break;
                  }
               }

               // A row ends only once it is empty and no effect is active, so the particles from
               // drawAmountRow hold the count.
               if(Effects.activeCount() == 0 && (stageIndex >= 3 || amounts[stageIndex] == 0)) {
                  SoundManager.play(14, 5);
                  if(stageIndex >= 3) {
                     // The rows counted, the total ends on the level's score, which the unlock
                     // pack doubles (GameController.finish).
                     totalScore = GameController.score << 8;
                     // With bit 64, mode 0 sets bit 16 in the level's flag byte, earns the first
                     // star and goes to phase 5; other modes go straight to phase 3.
                     if((GameController.modeFlags & 64) != 0) {
                        if(GameController.mode == 0) {
                           int flagIndex = Config.selectedWorld * 1258 + 339 + (tileX + tileY * 16 + 1066);
                           SaveData.saveData[flagIndex] |= 16;
                           bonusLevel = 0;
                           pulseScale = 65536;
                           phase = 5;
                        } else {
                           phase = 3;
                        }

                        BattleScene.phase = 1;
                        break;
                     }

                     // Without bit 64 the panel moves to phase 4 and posts 27. Mode 3 instead sets
                     // nextState to 3 and raises the two requests.
                     phase = 4;
                     BattleScene.phase = 1;
                     if(GameController.mode != 3) {
                        Config.post(27, 0);
                        break;
                     }

                     GameController.nextState = 3;
                     Config.requests[0] = 7;
                     Config.requests[53] |= 2;
                     break;
                  }

                  // Otherwise the next row begins with a fresh frame counter and step size.
                  ++stageIndex;
                  frameCounter = 0;
                  if(stageIndex < 3) {
                     computeStep();
                  }
               }
               break;
            case 3:
               // Waits until BattleScene.openCount is 1 or less. At most one reward is granted per
               // frame; phase 3 repeats until neither grant applies, then moves to 4.
               if(BattleScene.openCount <= 1) {
                  boolean finished;
                  // The first grant applies rewardFor the current level when the level's bit 8, as
                  // tested by testSlotFlag, is not yet set.
                  if(GameController.mode == 0 && !SaveData.testSlotFlag(Config.selectedWorld, tileX, 8, tileY)) {
                     int flagIndex = Config.selectedWorld * 1258 + 339 + (tileX + tileY * 16 + 1066);
                     SaveData.saveData[flagIndex] |= 8;
                     SaveData.applyEvent(SaveData.rewardFor(GameController.currentLevel));
                     finished = false;
                  } else {
                     finished = true;
                  }

                  if(finished && GameController.mode == 0) {
                     // The second grant runs only after the first is done: if bit 8 of saveData at
                     // tileY * 16 + tileX + 98 is clear, it applies the level's first levelRewards
                     // entry.
                     int rewardIndex = tileY * 16 + (tileX + 98);
                     if((SaveData.saveData[rewardIndex] & 8) == 0) {
                        SaveData.saveData[rewardIndex] |= 8;
                        SaveData.applyEvent(SaveData.levelRewards[GameController.currentLevel * 2]);
                        finished = false;
                     }
                  }

                  if(finished) {
                     phase = 4;
                     if(GameController.mode != 3) {
                        Config.post(27, 0);
                        break;
                     }

                     GameController.nextState = 3;
                     Config.requests[0] = 7;
                     Config.requests[53] |= 2;
                     // Only mode 3 reaches here, and it logs the end event when FeatureFlags has
                     // bit 16.
                     if((FeatureFlags.flags & 16) != 0) {
                        FlurryAgent.logEvent("TUTORIAL_END");
                     }
                  }
               }
               break;
            case 5:
               totalScore = GameController.score << 8;
               // pulseScale halves each frame from 65536, so after 16 frames it reaches 1 and the
               // next star's threshold is checked.
               pulseScale >>= 1;
               if(pulseScale <= 1) {
                  if(bonusLevel == 0) {
                     // The second star needs 75% of target and sets bits 48 in the flag byte. The
                     // third needs the full target and sets bits 112. A miss at either check goes
                     // to phase 3.
                     if(GameController.score < target * 75 / 100) {
                        phase = 3;
                     } else {
                        int flagIndex = Config.selectedWorld * 1258 + 339 + (tileX + tileY * 16 + 1066);
                        SaveData.saveData[flagIndex] |= 48;
                        ++bonusLevel;
                        pulseScale = 65536;
                     }
                  } else if(bonusLevel == 1) {
                     if(GameController.score < target) {
                        phase = 3;
                     } else {
                        int flagIndex = Config.selectedWorld * 1258 + 339 + (tileX + tileY * 16 + 1066);
                        SaveData.saveData[flagIndex] |= 112;
                        ++bonusLevel;
                        pulseScale = 65536;
                     }
                  } else {
                     // After the third star's pulse, bonusLevel reaches 3 and the check below ends
                     // the phase.
                     ++bonusLevel;
                     pulseScale = 65536;
                  }
               }

               if(bonusLevel >= 3) {
                  phase = 3;
               }
               break;
            default:
               break;
            }

            // Effects advance only while the panel is active and not frozen.
            Effects.update();
         }
      }

      return true;
   }

   // counts a row down in at most about 60 steps
   private static void computeStep() {
      // For example, an amount of 150 gives step 2 and takes 75 frames, while 45 gives step 1 and
      // takes 45 frames.
      stepSize = 1;
      if(amounts[stageIndex] / stepSize > 60) {
         stepSize = amounts[stageIndex] / 60;
      }

   }

   private static void flushScores() {
      // Does nothing while stageIndex is 3 or more, which covers phase 0 and most of phase 1, when
      // it holds the countdown.
      if(stageIndex < amounts.length) {
         // Rows are added with the same weights as in phase 2 and then zeroed. stageIndex is set
         // to 3, so phase 2 takes its final branch once the effects end.
         for(int row = 0; row < amounts.length; ++row) {
            switch(row) {
            case 0:
               totalScore += amounts[row] << 8;
               break;
            case 1:
               totalScore += amounts[row] << 8;
               break;
            case 2:
               totalScore += amounts[row] * 5 << 8;
               break;
            default:
               break;
            }

            amounts[row] = 0;
            stageIndex = amounts.length;
         }

         SoundManager.play(14, 5);
      }

   }
}
