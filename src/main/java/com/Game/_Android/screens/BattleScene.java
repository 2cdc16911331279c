/*
 * Runs a stack of up to 35 overlay screens whose layouts and elements come from script data.
 * openScreen claims a free screen slot, works out its slide-in, rest and slide-out positions, and
 * takes one sprite from a typed pool for each element. update moves every screen through opening,
 * open and closing, runs button actions, and gives the sprites back when a screen has left. render
 * draws the screens oldest first, so the newest is on top with a dimmed backdrop, and fills texts
 * and icons from save data. reset must run after initTables and before any open. update clears
 * topScreen and render sets it again, and update's close checks read it on the next tick.
 */
package com.Game._Android.screens;

import com.VelmeTec.DeviceInfo;
import com.VelmeTec.FeatureFlags;
import com.VelmeTec.GameView;
import com.VelmeTec._social.Facebook.v2.P_CFacebook;
import com.VelmeTec._social.twitter.TwitterManager;
import com.VelmeTec.graphics.GlCanvas;
import com.VelmeTec.media.audio.AudioPlayer;
import com.VelmeTec.sound.core.SoundManager;
import com.Game._Android.Config;
import com.Game._Android.GameTicker;
import com.Game._Android.GameController;
import com.Game._Android.SaveData;
import com.Game._Android.UnitPanel;
import com.Game._Android.core.Disposable;
import com.Game._Android.core.Resettable;
import com.Game._Android.core.ScriptData;
import com.Game._Android.data.SlotNames;
import com.Game.common.Renderable;
import com.engine.Input;
import com.engine.RenderUtil;
import com.engine.ScreenBase;
import com.engine.resource.ResourceCache;
import com.engine.resource.TileBoard;
import com.engine.sprite.AnimatedSprite;
import com.engine.sprite.ItemSprite;
import com.engine.sprite.SpriteFactory;
import com.engine.sprite.TextSprite;
import com.game.text.EntryStack;
import com.game.text.TextRenderer;

/**
 * Every field is static, so all instances share one set of screens, pools and tables. The instance
 * methods required by the interfaces read and write that shared state.
 */
public final class BattleScene extends ScreenBase implements Renderable, GameTicker, Resettable, Disposable, ScriptData {
   // 30 shorts per screen: [0] layout, [1 + 3k] element type, [2 + 3k] element value, [3 + 3k] element font,
   // [25..27] anchor flags of the start, open and close positions, [28] flags, [29] font.
   static short[] stageData;
   /**
    * Tile board that holds the screen layouts. render and the closing check switch its layout per
    * screen with setLayout before they read rects or draw. reset builds it and dispose releases
    * it.
    */
   static TileBoard board;
   /**
    * Number of valid rows in drawOrder. update rebuilds it from zero on each tick, and render
    * draws only that many rows.
    */
   static int activeCount;
   /**
    * Next spawn order stamped into [8] of an opened screen. It only grows until reset, so a later
    * open always sorts after an earlier one and is drawn above it.
    */
   static int spawnCounter;
   // 20 ints per screen: [0] id, [1] state (0 opening, 1 open, 2 closing), [2..3] position,
   // [4..5] open position, [6..7] close position, [8] spawn order, [9..16] sprite slots, [18] scroll offset, [19] parameter.
   public static int[] unitState;
   /**
    * Rows of {spawn order, screen}. update fills one row per screen that is opening, open or still
    * closing, then sorts the rows so render draws the newest last.
    */
   static int[][] drawOrder;
   /**
    * Shared request flag. 1 asks the top open screen to close during update; 2 sends every screen
    * into its closing state at the end of update. Both go back to 0 once acted on.
    */
   public static int phase;
   /**
    * Read when a screen finishes closing, to choose follow-up actions. For example, screen 27
    * closing while this is 5 sets nextState 3. Nothing here writes it.
    */
   public static int currentScreen;
   /**
    * First sprite index of each element pool, set in reset from SpriteFactory.lastIndex. A sprite
    * is addressed as base plus the pool-relative index stored in a screen's slots [9..16].
    */
   static int pool15Base;
   static int pool8Base;
   static int pool9Base;
   static int pool10Base;
   static int pool27Base;
   /**
    * Sprites handed out from each pool. openScreen uses the count as the next pool-relative index
    * and then increments it. A screen that finishes closing decrements the count once per element
    * it owned.
    */
   static int count15;
   static int count8;
   static int count9;
   static int count10;
   static int count27;
   /**
    * Handles given to reset and used to load the animated, switch and item sprites.
    */
   public static int[] sheetHandles;
   /**
    * Set by every openScreen call and by button 98. When it is set, a closing screen runs its
    * follow-up actions. When it is clear, the only follow-up is screen 24 resuming the game.
    */
   public static boolean needsRedraw;
   /**
    * Manifest values cached on first use by the about screen (9). initTables and releaseTables
    * clear them so they are read again.
    */
   public static String appName;
   public static String appVersion;

   /**
    * Allocates 35 screens of 20 ints each plus a 35-row draw list, and points stageData at the
    * script commands. The new tables hold zeros; reset is what fills them with -1, and openScreen
    * only treats a slot as free when its id is -1.
    */
   public static void initTables() {
      unitState = new int[700];
      drawOrder = new int[35][2];
      activeCount = 0;
      openCount = 0;
      appName = null;
      appVersion = null;
      stageData = ScriptData.scriptCommands;
   }

   /**
    * Fills placeholders ~1, ~3 and ~2 of text 16 in font 877 with string 24 as the label, a single
    * space, then the number. Mode 3 blanks all three, so the same text renders empty. drawUnit
    * passes value + 1 for kind 2 entries, and screen 26 passes Tutorial.tileX + 1.
    */
   private static void fillHeader(int value) {
      TextRenderer.selectFont(877);
      if(GameController.mode != 3) {
         String label = TextRenderer.getString(24);
         TextRenderer.setParam(16, "~1", 0, label, label.length(), 877);
         TextRenderer.setParam(16, "~3", 0, " ", 1, 877);
         TextRenderer.setParam(16, "~2", value, null, 0, 877);
      } else {
         TextRenderer.setParam(16, "~1", 0, "", 0, 877);
         TextRenderer.setParam(16, "~3", 0, "", 0, 877);
         TextRenderer.setParam(16, "~2", 0, "", 0, 877);
      }
   }

   /**
    * Sets the first look of an element sprite as openScreen allocates it. Type 9 buttons 7 and 8
    * take their sign-in state only when feature bits 32 and 128 allow it. On screen 2, the sprites
    * with values 55 and 56 mirror whether sound channel 2 or 1 is off.
    */
   private static void prepareElement(int screen, int spriteIndex, int type, int value) {
      if(type == 9) {
         switch(value) {
         case 7:
            if((FeatureFlags.flags & 32) != 0) {
               // Remembers which sprite is the score button before applying the current sign-in
               // state to it.
               ScoreBoard.scoreOffset = spriteIndex;
               ScoreBoard.applyFacebookState(spriteIndex);
            }
            break;
         case 8:
            if((FeatureFlags.flags & 128) != 0) {
               SocialButtons.applySocialState(spriteIndex);
            }
            break;
         default:
            break;
         }
      }

      switch(screen) {
      case 2:
         AnimatedSprite sprite = (AnimatedSprite)SpriteFactory.sprites[spriteIndex];
         switch(value) {
         case 55:
            // A silenced channel freezes the toggle. Otherwise it loops, but only when both low
            // flag bits (mask 3) are set.
            if(SoundManager.isOff(2)) {
               sprite.freeze();
            } else if((sprite.flags & 3) == 3) {
               sprite.looping = true;
            }
            break;
         case 56:
            if(SoundManager.isOff(1)) {
               sprite.freeze();
            } else if((sprite.flags & 3) == 3) {
               sprite.looping = true;
            }
            break;
         default:
            break;
         }
         break;
      default:
         break;
      }
   }

   /**
    * Called from render on every frame for type 9 and type 27 sprites, after any reload. For type
    * 9 it greys locked unlockables and finishes a pending sign-in for the score and social
    * buttons. For type 27 on screen 9 it fills the about-text placeholders.
    */
   private static void updateElement(int value, int spriteIndex, int stateBase, int screen, int type) {
      switch(type) {
      case 9:
         // Sprite ids in [levelParams[3], levelParams[3] + levelParams[1]) are unlockables. The
         // screen parameter [19] is split by levelParams[9] into remainder and quotient; 23 with
         // levelParams[9] = 10 gives 3 and 2. Locked ones get colour -8355712 (0xFF808080), the
         // same value set on disabled buttons below.
         if(SpriteFactory.sprites[spriteIndex].spriteId >= SaveData.levelParams[3] && SpriteFactory.sprites[spriteIndex].spriteId < SaveData.levelParams[3] + SaveData.levelParams[1]) {
            ((AnimatedSprite)SpriteFactory.sprites[spriteIndex]).values[0] = 49152;
            ((AnimatedSprite)SpriteFactory.sprites[spriteIndex]).values[1] = 49152;
            if(!SaveData.testSlotFlag(SpriteFactory.sprites[spriteIndex].spriteId - SaveData.levelParams[3], unitState[stateBase + 19] % SaveData.levelParams[9], 8, unitState[stateBase + 19] / SaveData.levelParams[9])) {
               ((AnimatedSprite)SpriteFactory.sprites[spriteIndex]).color = -8355712;
            } else {
               ((AnimatedSprite)SpriteFactory.sprites[spriteIndex]).color = -1;
            }
         }

         // Pause bits 16 and 32 (mask 48) mark a finished score sign-in, and bits 1 and 2 (mask 3)
         // a finished social sign-in. The feature flags are sampled before the new state is
         // applied. That way a first sign-in, where bit 64 (or 256) goes from clear to set, can be
         // told apart from one that was already on.
         switch(value) {
         case 7:
         case 9:
         case 94:
            if((GameView.pauseFlags & 48) != 0) {
               int previousFlags = FeatureFlags.flags;
               ScoreBoard.applyFacebookState(spriteIndex);
               if((FeatureFlags.flags & 64) != 0) {
                  // Save bit 8 records the score sign-in. On a first sign-in the board refreshes,
                  // and the login state is queried unless save bit 4 is set.
                  SaveData.saveData[0] |= 8;
                  if((previousFlags & 64) == 0) {
                     ScoreBoard.refresh();
                     if((SaveData.saveData[0] & 4) == 0) {
                        P_CFacebook.isLoggedIn();
                     }

                     if(GameView.sceneId == 10) {
                        TextRenderer.getStringIn(884, Config.selectedWorld);
                     }
                  } else if((GameView.pauseFlags & 32) == 0) {
                     AnimatedSprite sprite = (AnimatedSprite)SpriteFactory.sprites[spriteIndex];
                     sprite.color = -8355712;
                     sprite.enabled = false;
                  }
               }

               // Both bits are cleared, so this branch runs once per signal rather than on every
               // frame.
               GameView.pauseFlags &= ~48;
            }
            return;
         case 8:
         case 10:
            if((GameView.pauseFlags & 3) != 0) {
               int previousFlags = FeatureFlags.flags;
               SocialButtons.applySocialState(spriteIndex);
               // Same pattern for the social button, using feature bit 256 and save bit 16. A
               // first sign-in on scene 10 queues the status with the selected world's name and
               // the score.
               if((FeatureFlags.flags & 256) != 0) {
                  SaveData.saveData[0] |= 16;
                  if((previousFlags & 256) == 0) {
                     if(GameView.sceneId == 10) {
                        SocialButtons.queueScoreStatus(TextRenderer.getStringIn(884, Config.selectedWorld), GameController.score);
                     }
                  } else if((GameView.pauseFlags & 2) == 0) {
                     AnimatedSprite sprite = (AnimatedSprite)SpriteFactory.sprites[spriteIndex];
                     sprite.color = -8355712;
                     sprite.enabled = false;
                  }
               }

               GameView.pauseFlags &= ~3;
            }
            return;
         default:
            return;
         }
      case 27:
         if(screen == 9) {
            // Each placeholder is filled only while the item's text count is below that text id.
            // With a count of 20, only text 32 gets ~3. The manifest strings are read once and
            // cached in the static fields.
            int textCount = ((ItemSprite)SpriteFactory.sprites[spriteIndex]).getTextCount();
            if(textCount < 17) {
               if(appName == null) {
                  appName = DeviceInfo.getManifestValue("MIDlet-Name");
               }

               TextRenderer.setParam(17, "~1", 0, appName, appName.length(), 889);
            }

            if(textCount < 19) {
               TextRenderer.setParam(19, "~2", DeviceInfo.getCurrentYear(), null, 0, 889);
            }

            if(textCount < 32) {
               if(appVersion == null) {
                  appVersion = DeviceInfo.getManifestValue("MIDlet-Version");
               }

               TextRenderer.setParam(32, "~3", 0, appVersion, appVersion.length(), 889);
            }
         }
         break;
      default:
         break;
      }
   }

   /**
    * A negative unit draws nothing. The first drawNumber, with a null canvas, is used only for its
    * returned width so the text ends at x + 12.
    */
   public static void drawIcon(GlCanvas canvas, int x, int y, int unit) {
      if(unit >= 0) {
         // Field [11] of the 13-short unit row picks the icon entry. Entries are 4 shorts wide, so
         // entry 5 starts at eventTypes[20].
         int iconIndex = SaveData.attrTable[unit * 13 + 11] * 4;
         // Icon entries are 4 shorts: kind, value, frame and entry index.
         short kind = SaveData.eventTypes[iconIndex];
         short value = SaveData.eventTypes[iconIndex + 1];
         int textWidth = TextRenderer.drawNumber(null, value, 0, 0, 0, 6);
         SpriteCache.scratch[0] = 32768;
         SpriteCache.scratch[1] = 32768;
         // Only number kinds 0 and 5 draw anything: frame 256 from sheet 43 at (x + 14, y + 24)
         // with the scratch scale pair, then the value ending at x + 12. A width of 20 starts the
         // value at x - 8.
         switch(kind) {
         case 0:
         case 5:
            int handle = SpriteCache.handles[43];
            RenderUtil.drawFrameScaled(canvas, x + 14, y + 24, 256, 2, (byte[])ResourceCache.resources[handle], null, 0, null, 0, SpriteCache.scratch);
            TextRenderer.drawNumber(canvas, value, x + 12 - textWidth, y - 2, 0, 6);
            break;
         default:
            break;
         }
      }
   }

   public static void drawLabel(GlCanvas canvas, int unit, int x, int y, int frame) {
      // Looks up the unit's kind (field [0]) in cellTable; -1 means no save slot. Otherwise the
      // owned item in saveData[slot + 303] picks the animation as item + 1, so item 3 uses
      // animation 4 and no item uses 0.
      int slot = SaveData.cellTable[SaveData.attrTable[unit * 13]];
      if(slot != -1) {
         slot = SaveData.saveData[slot + 303];
      }

      int animation = slot == -1 ? 0 : slot + 1;
      int handle = SpriteCache.handles[0];
      RenderUtil.drawFrame(canvas, x, y, frame, animation, 0, (byte[])ResourceCache.resources[handle]);
   }

   public static void drawUnit(GlCanvas canvas, int left, int top, int right, int bottom, int index, boolean fromUnitTable, boolean showLabel) {
      // A negative index draws nothing. With fromUnitTable, the index is a unit row whose field
      // [11] names the icon entry. Otherwise it is the icon entry itself, so index 5 reads
      // eventTypes[20..23].
      if(index >= 0) {
         int iconIndex;
         if(fromUnitTable) {
            iconIndex = SaveData.attrTable[index * 13 + 11] * 4;
         } else {
            iconIndex = index * 4;
         }

         short kind = SaveData.eventTypes[iconIndex];
         short value = SaveData.eventTypes[iconIndex + 1];
         short frame = SaveData.eventTypes[iconIndex + 2];
         short entryIndex = SaveData.eventTypes[iconIndex + 3];
         int textFile;
         // The kind picks the text file for the label. Kind 2 forces entry 16, fills its header
         // with value + 1 and falls through to kind 7's file 871. Kind 6 gives -1 and unknown
         // kinds give 0.
         switch(kind) {
         case 1:
            textFile = 879;
            break;
         case 2:
            entryIndex = 16;
            fillHeader(value + 1);
         case 7:
            textFile = 871;
            break;
         case 3:
            textFile = 884;
            break;
         case 4:
            textFile = 873;
            break;
         case 6:
            textFile = -1;
            break;
         default:
            textFile = 0;
            break;
         }

         // Addition binds before the shift, so this is (top + bottom) / 2 rounded down. Frame 1169
         // of sheet 0 is drawn at the right edge on that line.
         int centerY = top + bottom >> 1;
         int handle = SpriteCache.handles[0];
         RenderUtil.drawFrame(canvas, right, centerY, 1169, frame, 0, (byte[])ResourceCache.resources[handle]);
         // Kinds 0 and 5 centre the number: its width, measured with a null canvas, is halved and
         // taken from the middle. Left 100, right 200 and width 30 start it at 135.
         switch(kind) {
         case 0:
         case 5:
            TextRenderer.drawNumber(canvas, value, (left + right >> 1) - (TextRenderer.drawNumber(null, value, 0, 0, 0, 7) >> 1), (top + bottom >> 1) - (TextRenderer.getLineGap(7) >> 1) - TextRenderer.getBaseline(7) + 10, 0, 7);
            break;
         case 1:
         case 2:
         case 3:
         case 4:
         case 6:
         case 7:
            // Text kinds draw entry entryIndex of the chosen file, centred on the rect, and only
            // when showLabel is set.
            if(showLabel) {
               TextRenderer.drawScaled(canvas, textFile, entryIndex, left + right >> 1, (top + bottom >> 1) - (TextRenderer.getLineGap(6) >> 1) - TextRenderer.getBaseline(6), -1, 0, 6);
            }
            break;
         default:
            break;
         }
      }
   }

   /**
    * Drops the tables and cached strings and disposes Config.popups. openScreen, update and render
    * all index unitState and stageData, so initTables and reset must run again before any of them.
    */
   public static void releaseTables() {
      Config.popups.dispose();
      unitState = null;
      drawOrder = null;
      sheetHandles = null;
      appName = null;
      appVersion = null;
      stageData = null;
   }

   /**
    * Decides whether a switch sprite is live. Condition 0 compares the current group with the
    * argument; 1 and 2 need sound channel 2 or 1 to be on; 3 needs save bit 64. Any other
    * condition is false.
    */
   private static boolean matchesCondition(int condition, int argument) {
      boolean matches = true;
      switch(condition) {
      case 0:
         if(Config.currentGroup != argument) {
            matches = false;
         }
         break;
      case 1:
         if(SoundManager.isOff(2)) {
            matches = false;
         }
         break;
      case 2:
         if(SoundManager.isOff(1)) {
            matches = false;
         }
         break;
      case 3:
         if((SaveData.saveData[0] & 64) == 0) {
            matches = false;
         }
         break;
      default:
         matches = false;
      }

      return matches;
   }

   @Override
   public final void openScreen(int screen, int param) {
      // openCount counts screens that are open or still closing, and at 35 the call is ignored. A
      // screen whose id is not -1 is also left alone, so reopening it does not restart it or
      // change its parameter, though needsRedraw is still set.
      if(openCount != 35) {
         needsRedraw = true;
         int base = screen * 20;
         int dataIndex = screen * 30;
         if(unitState[base] == -1) {
            // State 0 means opening. [18] is the scroll offset, and [19] holds the parameter that
            // the screen's texts and sprites read later.
            unitState[base] = screen;
            unitState[base + 18] = 0;
            unitState[base + 19] = param;
            unitState[base + 1] = 0;
            SoundManager.play(67, 5);
            int positionIndex = base;

            // Steps 0, 1 and 2 set the start, open and close positions from the anchor flags.
            for(int step = 0; step < 3; ++step) {
               // dataIndex rises by one per step, so the anchor comes from [25], [26] and [27] and
               // the position goes to [2..3], [4..5] and [6..7]. The open step uses offset 0 and
               // the other two steps a full screen. With width 800, anchor 8 gives x of -800, 0
               // and -800, so the screen slides in from the left and back out. An axis with
               // neither of its bits keeps its old value.
               short anchor = stageData[dataIndex + 25];
               int offsetX;
               int offsetY;
               if(step == 1) {
                  offsetX = 0;
                  offsetY = 0;
               } else {
                  offsetX = RenderUtil.screenWidth;
                  offsetY = RenderUtil.screenHeight;
               }

               if((anchor & 10) == 10) {
                  unitState[positionIndex + 2] = RenderUtil.screenWidth >> 1;
               } else if((anchor & 8) != 0) {
                  unitState[positionIndex + 2] = -offsetX;
               } else if((anchor & 2) != 0) {
                  unitState[positionIndex + 2] = offsetX + RenderUtil.screenWidth;
               }

               // Vertically, bits 4 and 1 together centre the screen, 4 alone puts it below at
               // height plus offset, and 1 alone puts it above at minus offset.
               if((anchor & 5) == 5) {
                  unitState[positionIndex + 3] = RenderUtil.screenHeight >> 1;
               } else if((anchor & 4) != 0) {
                  unitState[positionIndex + 3] = offsetY + RenderUtil.screenHeight;
               } else if((anchor & 1) != 0) {
                  unitState[positionIndex + 3] = -offsetY;
               }

               positionIndex += 2;
               ++dataIndex;
            }

            int entry = screen * 30;

            // Each of the 8 element slots is 3 shorts starting at [1]: type, value and font, with
            // -1 marking an empty slot. The sprite taken is the next unused one in its pool by
            // count. Its pool-relative index is kept in [9 + slot] so render and update can find
            // it.
            for(int slot = 0; slot < 8; ++slot) {
               short type = stageData[entry + 1];
               if(type != -1) {
                  short value = stageData[entry + 2];
                  switch(type) {
                  case 8:
                     SpriteFactory.sprites[pool8Base + count8].setActive(true);
                     prepareElement(screen, pool8Base + count8, type, value);
                     unitState[base + 9 + slot] = count8;
                     ++count8;
                     break;
                  case 9: {
                     SpriteFactory.sprites[pool9Base + count9].setActive(true);
                     // Config.spriteDefs rows are 7 shorts. [4] holds the frame to load, and for
                     // switches [5] and [2] hold the condition and argument passed to
                     // matchesCondition.
                     short frame = Config.spriteDefs[value * 7 + 4];
                     ((AnimatedSprite)SpriteFactory.sprites[pool9Base + count9]).load(frame, sheetHandles);
                     SpriteFactory.sprites[pool9Base + count9].spriteId = value;
                     prepareElement(screen, pool9Base + count9, type, value);
                     unitState[base + 9 + slot] = count9;
                     ++count9;
                     break;
                  }
                  case 10: {
                     int defIndex = value * 7;
                     short frame = Config.spriteDefs[defIndex + 4];
                     short condition = Config.spriteDefs[defIndex + 5];
                     short argument = Config.spriteDefs[defIndex + 2];
                     SpriteFactory.sprites[pool10Base + count10].setActive(true);
                     ((AnimatedSprite)SpriteFactory.sprites[pool10Base + count10]).loadSwitch(condition, frame, sheetHandles);
                     SpriteFactory.sprites[pool10Base + count10].spriteId = value;
                     // A met condition lets the switch loop when both low flag bits are set;
                     // otherwise it is frozen.
                     if(matchesCondition(condition, argument)) {
                        AnimatedSprite toggle = (AnimatedSprite)SpriteFactory.sprites[pool10Base + count10];
                        if((toggle.flags & 3) == 3) {
                           toggle.looping = true;
                        }
                     } else {
                        ((AnimatedSprite)SpriteFactory.sprites[pool10Base + count10]).freeze();
                     }

                     prepareElement(screen, pool10Base + count10, type, value);
                     unitState[base + 9 + slot] = count10;
                     ++count10;
                     break;
                  }
                  case 15:
                     SpriteFactory.sprites[pool15Base + count15].setActive(true);
                     prepareElement(screen, pool15Base + count15, type, value);
                     unitState[base + 9 + slot] = count15;
                     ++count15;
                     break;
                  case 27:
                     SpriteFactory.sprites[pool27Base + count27].setActive(true);
                     ((ItemSprite)SpriteFactory.sprites[pool27Base + count27]).load(value, sheetHandles);
                     // Item sprites keep spriteId -1.
                     SpriteFactory.sprites[pool27Base + count27].spriteId = -1;
                     prepareElement(screen, pool27Base + count27, type, value);
                     unitState[base + 9 + slot] = count27;
                     ++count27;
                     break;
                  default:
                     break;
                  }
               }

               entry += 3;
            }

            // Stamps the spawn order used by the draw sort, so this screen draws above every
            // screen opened before it.
            unitState[base + 8] = spawnCounter;
            ++spawnCounter;
            ++openCount;
            // The about box comes with the support toasts: the support text and the device line.
            if(screen == 9) {
               DeviceInfo.showSupportInfo();
            }
         }
      }
   }

   @Override
   public final void render(GlCanvas canvas) {
      // Draws the screens in drawOrder, which update sorted by spawn order, so the last row is the
      // top screen. Everything is placed from the screen's current origin in [2..3], so the slide
      // animations move the whole layout.
      if(activeCount > 0) {
         for(int order = 0; order < activeCount; ++order) {
            int base = drawOrder[order][1] * 20;
            boolean focused = false;
            // The top screen records itself in topScreen for the next update. Unless layout flag
            // bit 1 is set, the whole display is first dimmed with 0xFF000000 at alpha 214,
            // shading every screen beneath it.
            if(order == activeCount - 1) {
               topScreen = drawOrder[order][1];
               if((stageData[drawOrder[order][1] * 30 + 28] & 1) == 0) {
                  GlCanvas.fillRectAlpha(canvas, RenderUtil.offsetX, RenderUtil.offsetY, RenderUtil.screenWidth, RenderUtil.screenHeight, -16777216, 214);
               }
               focused = true;
            }

            // Only a top screen that has finished opening (state 1) draws its elements with the
            // focus palette.
            if(unitState[base + 1] != 1) {
               focused = false;
            }

            int screenId = drawOrder[order][1];
            short screenFont = stageData[screenId * 30 + 29];
            if(screenFont != -1) {
               TextRenderer.selectFont(screenFont);
            }

            int screen = drawOrder[order][1];
            int stateBase = screen * 20;
            int entry = screen * 30;
            int originX = unitState[stateBase + 2];
            int originY = unitState[stateBase + 3];
            switch(screen) {
            // Screen 29 first draws layout 25 and the background behind its own layout.
            case 29:
               board.setLayout(25);
               board.draw(canvas, originX, originY);
               Config.drawBackground(canvas, -1);
               break;
            default:
               break;
            }

            // The board is shared, so the screen's own layout [0] is set again for each screen
            // before it is drawn at the origin.
            board.setLayout(stageData[entry]);
            board.setVisible(true);
            board.draw(canvas, originX, originY);
            boolean scaled;
            // Flag bit 8 draws rect 9 as a dark panel and scales every item rect. Rects arrive as
            // fixed point with 8 fraction bits and are scaled from a 1024 by 600 space. A left
            // edge of 0x20000 >> 8 = 512, with screenWidth 800, becomes 512 * 800 / 1024 = 400.
            if((stageData[entry + 28] & 8) != 0) {
               board.getRect(9, SpriteCache.scratch, 0);
               int left = SpriteCache.scratch[0] >> 8;
               int top = SpriteCache.scratch[1] >> 8;
               int right = SpriteCache.scratch[2] >> 8;
               int bottom = SpriteCache.scratch[3] >> 8;
               int scaledLeft = left * RenderUtil.screenWidth / 1024;
               int scaledTop = top * RenderUtil.screenHeight / 600;
               int scaledRight = RenderUtil.screenWidth * right / 1024;
               int scaledBottom = RenderUtil.screenHeight * bottom / 600;
               int rectX = scaledLeft + originX;
               int rectY = scaledTop + originY;
               GlCanvas.fillRectAlpha(canvas, rectX, rectY, scaledRight + originX - rectX, scaledBottom + originY - rectY, -16777216, 214);
               scaled = true;
            } else {
               scaled = false;
            }

            // Rect k of the layout pairs with element slot k, and both advance together through
            // entry += 3. Items past the rect count or past 8 are skipped.
            int rectCount = TileBoard.getRectCount(board);

            for(int item = 0; item < 8 && item < rectCount; ++item) {
               board.getRect(item, SpriteCache.scratch, 0);
               int left = SpriteCache.scratch[0] >> 8;
               int top = SpriteCache.scratch[1] >> 8;
               int right = SpriteCache.scratch[2] >> 8;
               int bottom = SpriteCache.scratch[3] >> 8;
               // width and height come from the rect before any scaling, while the edges and the
               // centre use the scaled values.
               int width = right - left;
               int height = bottom - top;
               if(scaled) {
                  left = left * RenderUtil.screenWidth / 1024;
                  top = top * RenderUtil.screenHeight / 600;
                  right = right * RenderUtil.screenWidth / 1024;
                  bottom = bottom * RenderUtil.screenHeight / 600;
               }

               int centerX = (left + right >> 1) + originX;
               int centerY = (top + bottom >> 1) + originY;
               int x1 = left + originX;
               int y1 = top + originY;
               int x2 = right + originX;
               int y2 = bottom + originY;
               short type = stageData[entry + 1];
               short itemFont = stageData[screen * 30 + 29];
               if(itemFont != -1) {
                  TextRenderer.selectFont(itemFont);
               }

               if(itemFont >= 0) {
                  TextRenderer.selectFont(itemFont);
               }

               // EntryStack is rewound for each item before any text is built.
               EntryStack.rewind();
               short value = stageData[entry + 2];
               int textId;
               // These labelled blocks choose textId. break resolved keeps the id already set, and
               // break useValue falls through to textId = value. Leaving the screen switch
               // normally runs the menu-row highlight below, which only screens 29 and 33 reach.
               resolved: {
                  useValue: {
                     switch(screen) {
                     case 14:
                     case 15:
                     case 16: {
                        // Screens 14, 15 and 16 show save slots 0, 1 and 2, each 18 bytes starting
                        // at byte 14, so the bases are 14, 32 and 50. The unit byte at the base
                        // picks a 13-short row in attrTable. The slot's flag byte at base + 17 is
                        // 31, 49 or 67, the same bytes that update's buttons 97 and 98 change.
                        int slotBase = (screen - 14) * 18 + 14;
                        byte unit = SaveData.saveData[slotBase];
                        int unitIndex = unit * 13;
                        switch(item) {
                        case 0: {
                           TextRenderer.selectFont(886);
                           textId = SaveData.attrTable[unitIndex];
                           // Screen 16 adds saveData[13] to the level. A level of 0 or less leaves
                           // ~0 unset.
                           int level = SaveData.attrTable[unitIndex + 2];
                           if(screen == 16) {
                              level += SaveData.saveData[13];
                           }

                           if(level > 0) {
                              TextRenderer.selectFont(886);
                              TextRenderer.setParam(textId, "~0", level, null, 0, 886);
                           }
                           break;
                        }
                        case 1: {
                           drawLabel(canvas, unit, x2 + 72, y1 + y2 >> 1, 1129);
                           short kind = SaveData.attrTable[unitIndex];
                           int slot = SaveData.cellTable[kind];
                           if(slot != -1) {
                              slot = SaveData.saveData[slot + 303];
                           }

                           // The text id is kind * 2 plus the offset stored at [4] of the owned
                           // item; groupIds rows are 7 shorts.
                           textId = kind * 2;
                           if(slot != -1) {
                              textId += SaveData.groupIds[slot * 7 + 4];
                           }

                           TextRenderer.selectFont(870);
                           break;
                        }
                        case 2:
                        case 3: {
                           TextRenderer.selectFont(882);
                           // Each column is 4 shorts from field [3]: stat, cost, target and icon,
                           // and the target is read in the text step further down. An unused stat
                           // (-1) hides the item. On screen 16 the cost is multiplied by
                           // saveData[13] + 1, so cost 5 with 2 stored there shows 15.
                           int column = item == 2 ? 0 : 1;
                           int statIndex = column * 4 + unitIndex;
                           if(SaveData.attrTable[statIndex + 3] == -1) {
                              textId = -1;
                              break;
                           }

                           int midX = x1 + x2 >> 1;
                           int midY = y1 + y2 >> 1;
                           int slotNumber = screen - 14;
                           int statOffset = SaveData.saveData[slotBase] * 13 + 3 + column * 4;
                           short stat = SaveData.attrTable[statOffset];
                           if(stat != -1) {
                              short cost = SaveData.attrTable[statOffset + 1];
                              int totalCost = slotNumber == 2 ? cost * (SaveData.saveData[13] + 1) : cost;
                              short icon = SaveData.attrTable[statOffset + 3];
                              // The owned amount is an int read by RenderUtil.readInt at slotBase
                              // + 1 + 4 × column.
                              int owned = RenderUtil.readInt(SaveData.saveData, slotBase + 1 + column * 4);
                              int handle = SpriteCache.handles[0];
                              RenderUtil.drawFrame(canvas, midX, midY, 1550, 0, 0, (byte[])ResourceCache.resources[handle]);
                              handle = SpriteCache.handles[0];
                              RenderUtil.drawFrame(canvas, midX - 328, midY, 1272, icon, 0, (byte[])ResourceCache.resources[handle]);
                              int limitIndex = SaveData.saveData[slotBase] * 13 + column * 4;
                              int limit = SaveData.attrTable[limitIndex + 4];
                              boolean reached;
                              if(limit != -1) {
                                 if(slotNumber == 2) {
                                    limit *= SaveData.saveData[13] + 1;
                                 }

                                 reached = limit <= RenderUtil.readInt(SaveData.saveData, slotBase + 1 + column * 4);
                              } else {
                                 reached = false;
                              }

                              // The extra frame appears once the owned amount at data[slotBase +
                              // 1 + 4c] reaches the limit. The limit is read from the same unit
                              // field as the cost.
                              if(reached) {
                                 handle = SpriteCache.handles[0];
                                 RenderUtil.drawFrame(canvas, midX + 345, midY, 1568, 0, 0, (byte[])ResourceCache.resources[handle]);
                              }

                              // The owned/cost figures are drawn only for a non-negative owned
                              // amount and for stats outside the listed ids. The cost follows the
                              // slash at an offset of 25 across and 6 down, in font 6.
                              if(owned >= 0 && stat != 2 && stat != 3 && stat != 8 && stat != 9 && stat != 14 && stat != 16 && stat != 35 && stat != 0 && stat != 10) {
                                 int textY = midY + 10;
                                 int endX = TextRenderer.drawNumber(canvas, owned, midX - 320, textY, 0, 7);
                                 TextRenderer.drawChar(canvas, '/', endX, textY, 7, true);
                                 TextRenderer.drawNumber(canvas, totalCost, endX + 25, textY + 6, 0, 6);
                              }
                           }

                           textId = value;
                           break;
                        }
                        case 5:
                           drawUnit(canvas, x1, y1, x2, y2, unit, true, true);
                           textId = value;
                           break;
                        case 6:
                           // Item 6 is the slot's button: id 98 when flag bit 4 is set, otherwise
                           // 97. render reloads the type 9 sprite whenever its id changes, so the
                           // action update runs follows the flag.
                           if((SaveData.saveData[slotBase + 17] & 4) != 0) {
                              textId = 98;
                              break;
                           }
                           textId = 97;
                           break;
                        default:
                           break useValue;
                        }
                        break resolved;
                     }
                     case 17:
                        if(item == 2) {
                           // Screen 17 draws the icon entry named directly by the screen parameter
                           // rather than going through a unit row.
                           drawUnit(canvas, x1, y1, x2, y2, unitState[stateBase + 19], false, true);
                           textId = value;
                           break resolved;
                        }
                        break useValue;
                     case 18:
                        // Trace: value 7 with feature bits 64 and 32 becomes 9 and is shown; with
                        // only 32 it stays 7; with neither it becomes -1 and is hidden. Value 8
                        // likewise becomes 10 under bit 256, and is hidden when neither 256 nor
                        // 128 is set.
                        if(value == 7 && (FeatureFlags.flags & 64) != 0) {
                           textId = 9;
                        } else {
                           textId = value;
                        }

                        if(textId == 8 && (FeatureFlags.flags & 256) != 0) {
                           textId = 10;
                        }

                        switch(textId) {
                        case 7:
                           if((FeatureFlags.flags & 32) == 0) {
                              textId = -1;
                           }
                           break;
                        case 8:
                           if((FeatureFlags.flags & 128) == 0) {
                              textId = -1;
                           }
                           break;
                        default:
                           break;
                        }
                        break resolved;
                     case 22:
                     case 31:
                        switch(item) {
                        case 4: {
                           int midY = y1 + y2 >> 1;
                           int selection = Config.selectedIndex;
                           int handle = SpriteCache.handles[1];
                           // Item 4 draws the selected entry's frame from sheet 1, then the
                           // selection marker over it at the item centre.
                           RenderUtil.drawFrame(canvas, x1 + x2 >> 1, midY, 0, selection, 0, (byte[])ResourceCache.resources[handle]);
                           Config.drawSelection(canvas, x1 + x2 >> 1, midY, Config.selectedIndex);
                           break;
                        }
                        default:
                           break;
                        }
                        textId = value;
                        break resolved;
                     case 23:
                        switch(item) {
                        case 3: {
                           int midX = x1 + x2 >> 1;
                           int midY = y1 + y2 >> 1;
                           int frameIndex;
                           // A parameter of -1 shows the player slot when sceneId is 5 and the
                           // active slot otherwise. Any other parameter shows the sub slot.
                           // frameTable rows are 10 ints: [0] handle index, [1] frame.
                           if(unitState[stateBase + 19] == -1) {
                              if(GameView.sceneId == 5) {
                                 frameIndex = (Config.playerSlot + 106) * 10;
                              } else {
                                 frameIndex = (Config.selectedWorld + 106) * 10;
                              }
                           } else {
                              frameIndex = (Config.selectedStage + 133) * 10;
                           }

                           int handleIndex = SpriteFactory.frameTable[frameIndex];
                           int frame = SpriteFactory.frameTable[frameIndex + 1];
                           int handle = SpriteCache.handles[handleIndex];
                           RenderUtil.drawFrame(canvas, midX, midY, frame, 0, 0, (byte[])ResourceCache.resources[handle]);
                           break;
                        }
                        default:
                           break;
                        }
                        textId = value;
                        break resolved;
                     case 26:
                        switch(item) {
                        case 0:
                           if((GameController.modeFlags & 64) != 0) {
                              if(GameController.mode == 3) {
                                 // No group label in mode 3.
                              } else {
                                 // The group of the level is shown. Mode 3 shows nothing
                                 // here, just as fillHeader blanks its text in mode 3.
                                 TextRenderer.drawColored(canvas, 879, GameController.currentLevel / SaveData.levelParams[9], x1 + x2 >> 1, y1 + y2 >> 1, 15, 0, 0, 1, 8);
                              }
                           } else {
                              TextRenderer.drawColored(canvas, 877, 15, x1 + x2 >> 1, y1 + y2 >> 1, 15, 0, 0, 1, 8);
                           }

                           textId = -1;
                           break resolved;
                        case 1:
                           if((GameController.modeFlags & 128) != 0) {
                              // Mode flag bit 128 hides item 1.
                              value = -1;
                           }
                           break;
                        default:
                           break;
                        }
                        textId = value;
                        break resolved;
                     case 27:
                        // Score entries 7 and 138 need feature bit 32 and mode 0 or 1. Social
                        // entries 8 and 139 need bit 128 and mode 0 or 1. Otherwise the id becomes
                        // -1 and the item is not drawn.
                        switch(value) {
                        case 7:
                        case 138:
                           if((FeatureFlags.flags & 32) != 0) {
                              if(GameController.mode != 0 && GameController.mode != 1) {
                                 value = -1;
                              }
                              break;
                           }
                           textId = -1;
                           break resolved;
                        case 8:
                        case 139:
                           if((FeatureFlags.flags & 128) != 0 && (GameController.mode == 0 || GameController.mode == 1)) {
                              break;
                           }
                           value = -1;
                           break;
                        default:
                           break;
                        }
                        textId = value;
                        break resolved;
                     case 29:
                        break;
                     case 30:
                        switch(item) {
                        case 1:
                        case 2:
                        case 3:
                           // Items 1 to 3 are amount rows 0 to 2.
                           Tutorial.drawAmountRow(canvas, item - 1, x1, y1, x2);
                           textId = value;
                           break;
                        case 4: {
                           SpriteCache.scratch[1] = 52428;
                           SpriteCache.scratch[0] = 52428;
                           // The world image uses column [2] of its frameTable row (106 + world)
                           // and sheet 5 + world. Item 5 does the same for the first slot name
                           // with row 133 + slot and sheet 21 + slot, then takes textId from
                           // value.
                           int frame = SpriteFactory.frameTable[(Config.selectedWorld + 106) * 10 + 2];
                           int handle = SpriteCache.handles[Config.selectedWorld + 5];
                           RenderUtil.drawFrameScaled(canvas, x1 + x2 >> 1, y1 + y2 >> 1, frame, 0, (byte[])ResourceCache.resources[handle], null, 0, null, 0, SpriteCache.scratch);
                           textId = value;
                           break;
                        }
                        case 5: {
                           int slot = SlotNames.slots[0];
                           SpriteCache.scratch[1] = 52428;
                           SpriteCache.scratch[0] = 52428;
                           int frame = SpriteFactory.frameTable[(slot + 133) * 10 + 2];
                           int handle = SpriteCache.handles[SlotNames.slots[0] + 21];
                           RenderUtil.drawFrameScaled(canvas, x1 + x2 >> 1, y1 + y2 >> 1, frame, 0, (byte[])ResourceCache.resources[handle], null, 0, null, 0, SpriteCache.scratch);
                           break useValue;
                        }
                        default:
                           break useValue;
                        }
                        break resolved;
                     case 32:
                        // Item 0 draws frame 1906 near the bottom edge and, below it, frame 2930
                        // at the parameter's index. Item 1 uses the parameter itself as the text
                        // id in font 869.
                        if(item == 0) {
                           int midX = x1 + x2 >> 1;
                           int handle = SpriteCache.handles[0];
                           RenderUtil.drawFrame(canvas, midX, y2 - 10, 1906, 0, 0, (byte[])ResourceCache.resources[handle]);
                           int frame = unitState[stateBase + 19];
                           handle = SpriteCache.handles[0];
                           RenderUtil.drawFrame(canvas, midX, y2 + 25, 2930, frame, 0, (byte[])ResourceCache.resources[handle]);
                           textId = value;
                           break resolved;
                        }

                        if(item == 1) {
                           TextRenderer.selectFont(869);
                           textId = unitState[stateBase + 19];
                           break resolved;
                        }
                        break useValue;
                     case 33:
                        // Entries 33, 34 and 35 match bits 32, 64 and 128 of the int at
                        // saveData[68] and the flag bytes 31, 49 and 67 of save slots 0 to 2. Each
                        // is shown only while its bit is set and its slot byte has neither bit 16
                        // nor bit 8. Button 98 writes 8 there, which hides the entry.
                        switch(value) {
                        case 33:
                           if((RenderUtil.readInt(SaveData.saveData, 68) & 32) != 0 && (SaveData.saveData[31] & 16) == 0 && (SaveData.saveData[31] & 8) == 0) {
                              break;
                           }
                           value = -1;
                           break;
                        case 34:
                           if((RenderUtil.readInt(SaveData.saveData, 68) & 64) != 0 && (SaveData.saveData[49] & 16) == 0 && (SaveData.saveData[49] & 8) == 0) {
                              break;
                           }
                           value = -1;
                           break;
                        case 35:
                           if((RenderUtil.readInt(SaveData.saveData, 68) & 128) != 0 && (SaveData.saveData[67] & 16) == 0 && (SaveData.saveData[67] & 8) == 0) {
                              break;
                           }
                           value = -1;
                           break;
                        default:
                           break;
                        }
                        break;
                     default:
                        break useValue;
                     }

                     // Rows 150..154 highlight the selected menu row.
                     switch(value) {
                     case 150: {
                        int color;
                        // The selected row (Config.menuRow 0 to 4, for ids 150 to 154) gets a
                        // 0xFFFF0000 bar and the others get 0xFF000000. Each bar is 200 by 46,
                        // starts at x 0 and sits 16 above the rect.
                        if(Config.menuRow != 0) {
                           color = -16777216;
                        } else {
                           color = -65536;
                        }

                        GlCanvas.fillGradient(canvas, 0, y1 - 16, 200, 46, 0, 0, color, color);
                        textId = value;
                        break resolved;
                     }
                     case 151: {
                        int color;
                        if(Config.menuRow != 1) {
                           color = -16777216;
                        } else {
                           color = -65536;
                        }

                        GlCanvas.fillGradient(canvas, 0, y1 - 16, 200, 46, 0, 0, color, color);
                        textId = value;
                        break resolved;
                     }
                     case 152: {
                        int color;
                        if(Config.menuRow != 2) {
                           color = -16777216;
                        } else {
                           color = -65536;
                        }

                        GlCanvas.fillGradient(canvas, 0, y1 - 16, 200, 46, 0, 0, color, color);
                        textId = value;
                        break resolved;
                     }
                     case 153: {
                        int color;
                        if(Config.menuRow != 3) {
                           color = -16777216;
                        } else {
                           color = -65536;
                        }

                        GlCanvas.fillGradient(canvas, 0, y1 - 16, 200, 46, 0, 0, color, color);
                        textId = value;
                        break resolved;
                     }
                     case 154: {
                        int color;
                        if(Config.menuRow != 4) {
                           color = -16777216;
                        } else {
                           color = -65536;
                        }

                        GlCanvas.fillGradient(canvas, 0, y1 - 16, 200, 46, 0, 0, color, color);
                        break;
                     }
                     default:
                        break;
                     }
                     textId = value;
                     break resolved;
                  }
                  textId = value;
               }

               // altTextId overrides what is shown: for type 8 it replaces the text id, and for
               // type 9 it becomes the animation. -1 means no override.
               int altTextId;
               switch(screen) {
               case 2:
                  // Screen 2 item 2 uses 14.
                  if(item == 2) {
                     altTextId = 14;
                     break;
                  }
                  altTextId = -1;
                  break;
               case 14:
               case 15:
               case 16: {
                  int slotBase = (screen - 14) * 18 + 14;
                  int unitIndex = SaveData.saveData[slotBase] * 13;
                  switch(item) {
                  case 2:
                  case 3: {
                     TextRenderer.selectFont(882);
                     // The override text is stat + 5, and its placeholders are filled from the
                     // same column's cost and target. On screen 16 the cost is again multiplied by
                     // saveData[13] + 1.
                     int statIndex = unitIndex + (item == 2 ? 0 : 1) * 4;
                     altTextId = SaveData.attrTable[statIndex + 3];
                     if(altTextId == -1) {
                        break;
                     }

                     altTextId += 5;
                     short cost = SaveData.attrTable[statIndex + 4];
                     int totalCost;
                     if(screen - 14 == 2) {
                        totalCost = cost * (SaveData.saveData[13] + 1);
                     } else {
                        totalCost = cost;
                     }

                     short target = SaveData.attrTable[statIndex + 5];
                     TextRenderer.selectFont(882);
                     // Cost and target are split by levelParams[9] into a position within a group
                     // (plus 1) and a group index. With levelParams[9] at 10 and cost 23, ~2 gets
                     // 4 and ~3 gets the name of group 2; the name is filled only when the group
                     // is below levelParams[5].
                     TextRenderer.setParam(altTextId, "~2", totalCost % SaveData.levelParams[9] + 1, null, 0, 882);
                     TextRenderer.setParam(altTextId, "~10", target % SaveData.levelParams[9] + 1, null, 0, 882);
                     if(totalCost / SaveData.levelParams[9] >= 0 && totalCost / SaveData.levelParams[9] < SaveData.levelParams[5]) {
                        int nameId = SaveData.getNthItem(totalCost / SaveData.levelParams[9]);
                        TextRenderer.selectFont(879);
                        String name = TextRenderer.getString(nameId);
                        TextRenderer.setParam(altTextId, "~3", 0, name, name.length(), 882);
                     }

                     if(target / SaveData.levelParams[9] >= 0 && target / SaveData.levelParams[9] < SaveData.levelParams[5]) {
                        int nameId = SaveData.getNthItem(target / SaveData.levelParams[9]);
                        TextRenderer.selectFont(879);
                        String name = TextRenderer.getString(nameId);
                        TextRenderer.setParam(altTextId, "~11", 0, name, name.length(), 882);
                     }

                     // The target also names entries directly in several files, each guarded by
                     // its own range: levelParams[14] for ~4, 12 for ~5, saveData[10] for the
                     // owner name ~1 (read from saveData[target + 303]) and 14 for ~6. ~0 and ~9
                     // take the raw numbers.
                     if(target >= 0 && target < SaveData.levelParams[14]) {
                        TextRenderer.selectFont(871);
                        String name = TextRenderer.getString(target);
                        TextRenderer.setParam(altTextId, "~4", 0, name, name.length(), 882);
                     }

                     if(target >= 0 && target < 12) {
                        TextRenderer.selectFont(887);
                        String name = TextRenderer.getString(target);
                        TextRenderer.setParam(altTextId, "~5", 0, name, name.length(), 882);
                     }

                     TextRenderer.setParam(altTextId, "~0", totalCost, null, 0, 882);
                     TextRenderer.setParam(altTextId, "~9", target, null, 0, 882);
                     if(target >= 0 && target < SaveData.saveData[10]) {
                        TextRenderer.selectFont(884);
                        byte owner = SaveData.saveData[target + 303];
                        if(owner >= 0 && owner < SaveData.saveData[10]) {
                           String name = TextRenderer.getString(owner);
                           TextRenderer.setParam(altTextId, "~1", 0, name, name.length(), 882);
                        }
                     }

                     if(target >= 0 && target < 14) {
                        TextRenderer.selectFont(881);
                        String name = TextRenderer.getString(target);
                        TextRenderer.setParam(altTextId, "~6", 0, name, name.length(), 882);
                     }
                     break;
                  }
                  default:
                     altTextId = -1;
                     break;
                  }
                  break;
               }
               case 22:
               case 31:
                  if(item == 3) {
                     TextRenderer.selectFont(887);
                     altTextId = unitState[stateBase + 19];
                     break;
                  }
                  altTextId = -1;
                  break;
               case 23:
                  if(item == 2) {
                     // Save areas are 1258 bytes per slot starting at 339, with 10-byte stage
                     // records from 826 inside. The byte after the start is shown plus one in ~1
                     // of the item's text, so world 2 reads byte 2856.
                     int count;
                     if(unitState[stateBase + 19] == -1) {
                        if(GameView.sceneId == 5) {
                           int offset = Config.playerSlot * 1258 + 339;
                           count = SaveData.saveData[offset + 1];
                        } else {
                           int offset = Config.selectedWorld * 1258 + 339;
                           count = SaveData.saveData[offset + 1];
                        }
                     } else {
                        int offset = Config.selectedWorld * 1258 + 339 + 826 + Config.selectedStage * 10;
                        count = SaveData.saveData[offset + 1];
                     }

                     TextRenderer.selectFont(878);
                     ++count;
                     TextRenderer.setParam(textId, "~1", count, null, 0, 878);
                     altTextId = -1;
                     break;
                  }

                  if(item == 5) {
                     // Item 5 names the same slot: the player or world slot from file 884 when the
                     // parameter is -1, otherwise the parameter in file 871.
                     if(unitState[stateBase + 19] == -1) {
                        altTextId = GameView.sceneId == 5 ? Config.playerSlot : Config.selectedWorld;
                        TextRenderer.selectFont(884);
                        break;
                     }

                     TextRenderer.selectFont(871);
                     altTextId = unitState[stateBase + 19];
                     break;
                  }
                  altTextId = -1;
                  break;
               case 26:
                  switch(item) {
                  case 1:
                     if((GameController.modeFlags & 64) != 0) {
                        // Screen 26 item 1 refills the header with tileX + 1 when mode flag 64 is
                        // set; its text id was already chosen above.
                        fillHeader(Tutorial.tileX + 1);
                     }
                     break;
                  default:
                     break;
                  }
                  altTextId = -1;
                  break;
               default:
                  altTextId = -1;
                  break;
               }

               // A textId of -1 hides the item, and nothing is drawn for it this frame.
               if(textId != -1) {
                  switch(type) {
                  case 8: {
                     short textFont = stageData[entry + 3];
                     int spriteIndex = pool8Base + unitState[stateBase + 9 + item];
                     SpriteFactory.sprites[spriteIndex].setActive(true);
                     // Text labels use the override when it is set, and are centred vertically:
                     // height 40 with a label 24 high starts 8 below y1. The drawn position is
                     // stored back on the sprite.
                     int shownId = altTextId != -1 ? altTextId : textId;
                     TextSprite label = (TextSprite)SpriteFactory.sprites[spriteIndex];
                     label.setup(shownId, width, 8192, textFont, TextRenderer.getSpacing(textFont), height, 1);
                     label.draw(canvas, 0, centerX, y1 + (height - label.getHeight() >> 1), focused ? SpriteFactory.palette : null);
                     SpriteFactory.sprites[spriteIndex].posX = centerX;
                     SpriteFactory.sprites[spriteIndex].posY = (height - label.getHeight() >> 1) + y1;
                     if(type == 9) {
                        Config.instance.draw(canvas, spriteIndex, screen);
                     }
                     break;
                  }
                  case 9: {
                     int spriteIndex = pool9Base + unitState[stateBase + 9 + item];
                     AnimatedSprite sprite = (AnimatedSprite)SpriteFactory.sprites[spriteIndex];
                     SpriteFactory.sprites[spriteIndex].setActive(true);
                     SpriteFactory.sprites[spriteIndex].posX = centerX;
                     SpriteFactory.sprites[spriteIndex].posY = centerY;
                     // The sprite is reloaded only when the chosen id differs from the one it
                     // holds, so ids such as 97 and 98 can swap without taking a new sprite.
                     if(sprite.spriteId != textId) {
                        sprite.load(Config.spriteDefs[textId * 7 + 4], sheetHandles);
                        SpriteFactory.sprites[spriteIndex].spriteId = textId;
                     }

                     updateElement(textId, spriteIndex, stateBase, screen, type);
                     if(altTextId != -1) {
                        // The override picks the animation while keeping the current frame index.
                        sprite.setAnimation(altTextId, sprite.frameIndex);
                     }

                     sprite.draw(canvas, 0, SpriteFactory.sprites[spriteIndex].posX, SpriteFactory.sprites[spriteIndex].posY, focused ? SpriteFactory.palette : null);
                     if(type == 9) {
                        Config.instance.draw(canvas, spriteIndex, screen);
                     }
                     break;
                  }
                  case 10: {
                     int spriteIndex = pool10Base + unitState[stateBase + 9 + item];
                     AnimatedSprite toggle = (AnimatedSprite)SpriteFactory.sprites[spriteIndex];
                     int defIndex = textId * 7;
                     short condition = Config.spriteDefs[defIndex + 5];
                     short argument = Config.spriteDefs[defIndex + 2];
                     SpriteFactory.sprites[spriteIndex].setActive(true);
                     if(toggle.spriteId != textId) {
                        toggle.loadSwitch(condition, Config.spriteDefs[textId * 7 + 4], sheetHandles);
                        SpriteFactory.sprites[spriteIndex].spriteId = textId;
                     }

                     // The condition is checked again only while GameView state bit 64 is set.
                     // Otherwise the switch keeps the look it had after loading.
                     if((GameView.stateFlags & 64) != 0) {
                        if(matchesCondition(condition, argument)) {
                           if((toggle.flags & 3) == 3) {
                              toggle.looping = true;
                           }
                        } else {
                           toggle.freeze();
                        }
                     }

                     toggle.draw(canvas, 0, centerX, centerY, focused ? SpriteFactory.palette : null);
                     SpriteFactory.sprites[spriteIndex].posX = centerX;
                     SpriteFactory.sprites[spriteIndex].posY = centerY;
                     if(type == 9) {
                        Config.instance.draw(canvas, spriteIndex, screen);
                     }
                     break;
                  }
                  case 15: {
                     short textFont = stageData[entry + 3];
                     int baseline = TextRenderer.getBaseline(textFont);
                     int spriteIndex = pool15Base + unitState[stateBase + 9 + item];
                     SpriteFactory.sprites[spriteIndex].setActive(true);
                     // Label text is drawn from the centre, raised by the font baseline.
                     SpriteFactory.sprites[spriteIndex].drawText(canvas, 24576, centerX, centerY - baseline, textId, textFont, width);
                     SpriteFactory.sprites[spriteIndex].posX = centerX;
                     SpriteFactory.sprites[spriteIndex].posY = centerY - baseline;
                     if(type == 9) {
                        Config.instance.draw(canvas, spriteIndex, screen);
                     }
                     break;
                  }
                  case 27: {
                     // Item sprites get their about-box texts through updateElement before they
                     // are drawn.
                     int spriteIndex = pool27Base + unitState[stateBase + 9 + item];
                     SpriteFactory.sprites[spriteIndex].setActive(true);
                     updateElement(textId, spriteIndex, stateBase, screen, type);
                     ((ItemSprite)SpriteFactory.sprites[spriteIndex]).draw(canvas, centerX, centerY);
                     SpriteFactory.sprites[spriteIndex].posX = centerX;
                     SpriteFactory.sprites[spriteIndex].posY = centerY;
                     if(type == 9) {
                        Config.instance.draw(canvas, spriteIndex, screen);
                     }
                     break;
                  }
                  default:
                     break;
                  }
               }

               switch(screen) {
               case 28:
                  switch(item) {
                  case 3:
                  case 4:
                  case 5:
                  case 6: {
                     int midX = x1 + x2 >> 1;
                     int midY = y1 + y2 >> 1;
                     // Shop rows scroll: row = item - 3 + the scroll offset in [18]. Item 4 with
                     // offset 2 shows row 3, whose entries[9..11] hold amount, price and frame.
                     int row = item - 3 + unitState[stateBase + 18];
                     int frame = SaveData.entries[row * 3 + 2];
                     int handle = SpriteCache.handles[0];
                     // Amount and price are centred by first measuring them with a null canvas.
                     // The amount sits one line gap above the centre and the price 24 below it.
                     RenderUtil.drawFrame(canvas, midX + 32, midY + 62, 1048, 5, 0, (byte[])ResourceCache.resources[handle]);
                     handle = SpriteCache.handles[0];
                     RenderUtil.drawFrame(canvas, midX + 96, midY - 16, 1048, frame, 0, (byte[])ResourceCache.resources[handle]);
                     int amount = SaveData.entries[row * 3];
                     TextRenderer.drawNumber(canvas, amount, midX - (TextRenderer.drawNumber(null, amount, 0, 0, 0, 8) >> 1), midY - TextRenderer.getLineGap(8), 0, 8);
                     int price = SaveData.entries[row * 3 + 1];
                     TextRenderer.drawNumber(canvas, price, midX - (TextRenderer.drawNumber(null, price, 0, 0, 0, 8) >> 1), midY + 24, 0, 8);
                     break;
                  }
                  default:
                     break;
                  }
                  break;
               case 34:
                  switch(item) {
                  case 3: {
                     // Screen 34 item 3 shows frame 0 of sheet 82.
                     int handle = SpriteCache.handles[82];
                     RenderUtil.drawFrame(canvas, x1 + x2 >> 1, y1 + y2 >> 1, 0, 0, 0, (byte[])ResourceCache.resources[handle]);
                     break;
                  }
                  default:
                     break;
                  }
                  break;
               default:
                  break;
               }

               entry += 3;
            }

            switch(screen) {
            case 29:
               Config.drawOverlay(canvas);
               break;
            default:
               break;
            }
         }
      }
   }

   @Override
   public final void reset(int[] handles) {
      // Must run after initTables and before openScreen. It marks every screen slot and draw row
      // free with -1, restarts the counters, builds a fresh tile board on sheet 0 with layout
      // 1963, and reserves the sprite pools, which are created again on each call.
      sheetHandles = handles;
      openCount = 0;
      spawnCounter = 0;
      count10 = 0;
      count8 = 0;
      count9 = 0;
      count15 = 0;
      count27 = 0;
      phase = 0;
      // When the tables are absent, before initTables or after releaseTables, these fills are
      // skipped.
      if(unitState != null) {
         for(int i = 0; i < unitState.length; ++i) {
            unitState[i] = -1;
         }
      }

      for(int screen = 0; screen < 35; ++screen) {
         if(drawOrder != null) {
            for(int column = 0; column < 2; ++column) {
               drawOrder[screen][column] = -1;
            }
         }
      }

      openCount = 0;
      activeCount = 0;
      board = new TileBoard();
      int handle = SpriteCache.handles[0];
      board.data = (byte[])ResourceCache.resources[handle];
      board.load(1963);
      AudioPlayer.reset(4);

      // Reserves a sprite pool for every element type.
      for(int type = 0; type < 29; ++type) {
         switch(type) {
         case 8:
            // Each base is the slot after SpriteFactory.lastIndex at that moment. Pools get 8
            // text, 16 animated, 8 switch, 8 label and 8 item sprites. Addressing a sprite as base
            // + count relies on the created sprites taking consecutive slots.
            pool8Base = SpriteFactory.lastIndex + 1;

            for(int i = 0; i < 8; ++i) {
               SpriteFactory.createTextSprite();
            }
            break;
         case 9:
            pool9Base = SpriteFactory.lastIndex + 1;

            for(int i = 0; i < 16; ++i) {
               SpriteFactory.create(0, sheetHandles);
            }
            break;
         case 10:
            pool10Base = SpriteFactory.lastIndex + 1;

            for(int i = 0; i < 8; ++i) {
               SpriteFactory.createSwitchSprite(-1, 0, sheetHandles);
            }
            break;
         case 15:
            pool15Base = SpriteFactory.lastIndex + 1;

            for(int i = 0; i < 8; ++i) {
               SpriteFactory.createLabelSprite();
            }
            break;
         case 27:
            pool27Base = SpriteFactory.lastIndex + 1;

            for(int i = 0; i < 8; ++i) {
               SpriteFactory.createItemSprite(0, sheetHandles);
            }
            break;
         default:
            break;
         }
      }
   }

   @Override
   public final void dispose() {
      // Releases the tile board. reset builds a new one, and render and update need it before they
      // can draw or finish closing a screen.
      if(board != null) {
         board.release();
         board = null;
      }
   }

   @Override
   public final int update() {
      // Runs one tick for every screen in use, rebuilds drawOrder from the screens still shown,
      // and returns how many screens are open or closing. It reads topScreen as render left it and
      // clears it before returning, so render must run between ticks for the top screen to close
      // through phase or key.
      int offscreen = 0;
      int forced = 0;
      activeCount = 0;
      // blocksInput is set again below by any open screen with layout flag bit 16.
      blocksInput = false;

      for(int screen = 0; screen < 35; ++screen) {
         int base = screen * 20;
         offscreen = 0;
         forced = 0;
         if(unitState[base] != -1) {
            switch(unitState[base + 1]) {
            case 0: {
               short font = stageData[screen * 30 + 29];
               if(font != -1) {
                  TextRenderer.selectFont(font);
               }

               // Opening eases halfway to the open position each tick, the addition happening
               // before the shift, and snaps once both axes are within 1. From x -800 to 0: -400,
               // -200, -100, -50, -25, -13, -7, -4, -2, -1, and -1 is snapped to 0, since >>
               // rounds down.
               unitState[base + 2] = unitState[base + 2] + unitState[base + 4] >> 1;
               unitState[base + 3] = unitState[base + 3] + unitState[base + 5] >> 1;
               if(Math.abs(unitState[base + 2] - unitState[base + 4]) <= 1 && Math.abs(unitState[base + 3] - unitState[base + 5]) <= 1) {
                  unitState[base + 2] = unitState[base + 4];
                  unitState[base + 3] = unitState[base + 5];
                  unitState[base + 1] = 1;
               }
               break;
            }
            case 1: {
               short font = stageData[screen * 30 + 29];
               if(font != -1) {
                  TextRenderer.selectFont(font);
               }

               int entry = screen * 30;

               // Ticks the animated, switch and item sprites of each occupied slot. Text and label
               // sprites get no update here, so spriteIndex stays -1 for them.
               for(int slot = 0; slot < 8; ++slot) {
                  short type = stageData[entry + 1];
                  if(type != -1) {
                     int spriteIndex = -1;
                     switch(type) {
                     case 9:
                        spriteIndex = pool9Base + unitState[base + 9 + slot];
                        SpriteFactory.sprites[spriteIndex].update();
                        break;
                     case 10:
                        spriteIndex = pool10Base + unitState[base + 9 + slot];
                        SpriteFactory.sprites[spriteIndex].update();
                        break;
                     case 27:
                        spriteIndex = pool27Base + unitState[base + 9 + slot];
                        SpriteFactory.sprites[spriteIndex].update();
                        break;
                     default:
                        break;
                     }

                     if(type == 9 && (spriteIndex == Config.focusedSprite || RenderUtil.pendingAction == 109 && topScreen == screen)) {
                        // Only type 9 sprites act here, and only when focused or, on the top
                        // screen, when pending action 109 is set. The action is cleared once
                        // handled.
                        switch(SpriteFactory.sprites[spriteIndex].spriteId) {
                        case 97:
                           switch(screen) {
                           case 14:
                              // Button 97 clears the low three bits of that slot's flag byte (31,
                              // 49 or 67 for screens 14 to 16) and sends the screen into closing.
                              SaveData.saveData[31] &= ~7;
                              break;
                           case 15:
                              SaveData.saveData[49] &= ~7;
                              break;
                           case 16:
                              SaveData.saveData[67] &= ~7;
                              break;
                           default:
                              break;
                           }

                           if(spriteIndex != Config.focusedSprite && RenderUtil.pendingAction != 109) {
                              break;
                           }

                           unitState[base + 1] = 2;
                           RenderUtil.pendingAction = 0;
                           break;
                        // Button 98 sets the slot's whole flag byte to 8, calls applyEvent with the
                        // unit's [11] field and drops the phase. The screen closes only if this
                        // button was focused.
                        case 98: {
                           switch(screen) {
                           case 14:
                              SaveData.saveData[31] &= ~7;
                              SaveData.saveData[31] = 8;
                              break;
                           case 15:
                              SaveData.saveData[49] &= ~7;
                              SaveData.saveData[49] = 8;
                              break;
                           case 16:
                              SaveData.saveData[67] &= ~7;
                              SaveData.saveData[67] = 8;
                              break;
                           default:
                              break;
                           }

                           int slotBase = (screen - 14) * 18 + 14;
                           byte unit = SaveData.saveData[slotBase];
                           needsRedraw = true;
                           if(spriteIndex == Config.focusedSprite) {
                              unitState[base + 1] = 2;
                           }

                           // The event id is field [11] of the unit's 13-short row, the same field
                           // drawIcon reads.
                           SaveData.applyEvent(SaveData.attrTable[unit * 13 + 11]);
                           RenderUtil.pendingAction = 0;
                           phase = 0;
                           break;
                        }
                        // The score button (7) signs in to Facebook, and once signed in opens the
                        // friend picker; the social button (8) queues the status for Twitter when
                        // signed in, else signs in, and the status follows (pause bits 3 above).
                        // Twitter is signed out only as the engine shuts down.
                        case 7:
                        case 8:
                           if(spriteIndex == Config.focusedSprite) {
                              switch(SpriteFactory.sprites[spriteIndex].spriteId) {
                              case 7:
                                 P_CFacebook.pendingCommand = (P_CFacebook.loginFlags & 1) != 0 ? P_CFacebook.CMD_PICK_FRIENDS : P_CFacebook.CMD_LOGIN;
                                 break;
                              default:
                                 SocialButtons.applySocialState(spriteIndex);
                                 if((FeatureFlags.flags & 256) != 0) {
                                    SocialButtons.queueScoreStatus(TextRenderer.getStringIn(884, Config.selectedWorld), GameController.score);
                                 } else {
                                    TwitterManager.signIn();
                                 }
                                 break;
                              }
                           }
                           break;
                        default:
                           break;
                        }
                     }

                     switch(screen) {
                     case 14:
                     case 15:
                     case 16:
                        if(spriteIndex == Config.focusedSprite) {
                           switch(slot) {
                           case 2:
                           // Focusing a stat row on screens 14 to 16 selects font 882.
                           case 3:
                              TextRenderer.selectFont(882);
                              break;
                           default:
                              break;
                           }
                        }
                        break;
                     case 21:
                     case 25:
                     case 28:
                        // On screens 21 and 25, slots 1 and 2 scroll the rows by moving the offset
                        // in [18] down or up; screen 28 ignores them. On screen 28, slots 3 to 6
                        // buy row slot - 3 + offset.
                        if(spriteIndex != -1 && spriteIndex == Config.focusedSprite) {
                           switch(slot) {
                           case 1:
                              if(screen != 28) {
                                 unitState[base + 18]--;
                              }
                              break;
                           case 2:
                              if(screen != 28) {
                                 unitState[base + 18]++;
                              }
                              break;
                           case 3:
                           case 4:
                           case 5:
                           case 6: {
                              int row = slot - 3 + unitState[base + 18];
                              if(screen != 21 && screen != 25 && screen == 28) {
                                 int price = SaveData.entries[row * 3 + 1];
                                 // If the price is above the int at saveData[78], screen 29 is
                                 // opened and the menu row is reset instead of buying.
                                 if(price > RenderUtil.readInt(SaveData.saveData, 78)) {
                                    Config.popups.openScreen(29, 0);
                                    Config.popups.openScreen(29, 0);
                                    Config.menuRow = 0;
                                    break;
                                 }

                                 // Otherwise the price goes to changeCash with mode 2 and the
                                 // row's amount is added to the balance. A rise zooms the unit
                                 // panel, which is marked dirty either way; amount 50 on balance
                                 // 100 gives 150.
                                 Config.changeCash(price, 2);
                                 int newBalance = SaveData.entries[row * 3] + GameController.balance;
                                 if(GameController.balance < newBalance) {
                                    UnitPanel.zoomIn();
                                 }

                                 GameController.balance = newBalance;
                                 UnitPanel.dirty = true;
                              }
                              break;
                           }
                           default:
                              break;
                           }
                        }
                        break;
                     default:
                        break;
                     }
                  }

                  entry += 3;
               }

               switch(screen) {
               case 29:
               case 33:
                  // While open, screens 29 and 33 hand the focused sprite to Config.select on
                  // every tick, and screen 32 keeps posting request 10 with bit 2 of requests[53].
                  Config.select(Config.focusedSprite);
                  break;
               case 32:
                  Config.requests[0] = 10;
                  Config.requests[53] |= 2;
                  break;
               default:
                  break;
               }

               if((stageData[screen * 30 + 28] & 16) != 0) {
                  blocksInput = true;
               }

               // Key bit 2 with no active sprite closes a screen whose layout flag bit 4 allows
               // it, and phase 1 closes one too. Either way only the top screen closes; it then
               // plays sound 66 and clears phase and input.
               if((Input.getPressedKeys() & 2) != 0 && SpriteFactory.activeIndex == -1 && (stageData[screen * 30 + 28] & 4) != 0) {
                  forced = 1;
               }

               if(phase != 1 && forced == 0 || topScreen != screen) {
                  break;
               }

               unitState[base + 1] = 2;
               SoundManager.play(66, 5);
               phase = 0;
               RenderUtil.resetInput();
               break;
            }
            case 2: {
               short font = stageData[screen * 30 + 29];
               if(font != -1) {
                  TextRenderer.selectFont(font);
               }

               // Closing moves a seventh of the remaining distance, truncated toward zero, and at
               // least 1 while not yet there. From 0 to -800 the first step is -114, and the last
               // steps are -1.
               int stepX = (unitState[base + 6] - unitState[base + 2]) / 7;
               if(stepX == 0) {
                  if(unitState[base + 2] > unitState[base + 6]) {
                     stepX = -1;
                  } else if(unitState[base + 2] < unitState[base + 6]) {
                     stepX = 1;
                  }
               }

               unitState[base + 2] += stepX;
               int stepY = (unitState[base + 7] - unitState[base + 3]) / 7;
               if(stepY == 0) {
                  if(unitState[base + 3] > unitState[base + 7]) {
                     stepY = -1;
                  } else if(unitState[base + 3] < unitState[base + 7]) {
                     stepY = 1;
                  }
               }

               unitState[base + 3] += stepY;
               // Rect 8 of the layout, scaled from 1024 by 600, shows whether the screen has left
               // the display. The screen is finished once it is fully off screen or within 2 of
               // its close position.
               board.setLayout(stageData[screen * 30]);
               board.getRect(8, SpriteCache.scratch, 0);
               int left = SpriteCache.scratch[0] >> 8;
               int top = SpriteCache.scratch[1] >> 8;
               int right = SpriteCache.scratch[2] >> 8;
               int bottom = SpriteCache.scratch[3] >> 8;
               int scaledLeft = left * RenderUtil.screenWidth / 1024;
               int scaledTop = top * RenderUtil.screenHeight / 600;
               int scaledRight = right * RenderUtil.screenWidth / 1024;
               int scaledBottom = bottom * RenderUtil.screenHeight / 600;
               if(scaledLeft + unitState[base + 2] >= RenderUtil.screenWidth || unitState[base + 3] + scaledTop >= RenderUtil.screenHeight || unitState[base + 2] + scaledRight < 0 || unitState[base + 3] + scaledBottom < 0) {
                  offscreen = 1;
               }

               if(offscreen == 0 && (Math.abs(unitState[base + 2] - unitState[base + 6]) > 2 || Math.abs(unitState[base + 3] - unitState[base + 7]) > 2)) {
                  break;
               }

               unitState[base + 1] = 1;
               // Finishing returns the element sprites to their pools by decrementing the counts,
               // sets every field but [17] to -1 so openScreen can reuse the slot, and lowers
               // openCount.
               if(openCount != 0) {
                  int entry = screen * 30;

                  for(int slot = 0; slot < 8; ++slot) {
                     short type = stageData[entry + 1];
                     if(type != -1) {
                        switch(type) {
                        case 8:
                           SpriteFactory.sprites[pool8Base + unitState[base + 9 + slot]].setActive(false);
                           --count8;
                           break;
                        case 9:
                           SpriteFactory.sprites[pool9Base + unitState[base + 9 + slot]].setActive(false);
                           --count9;
                           break;
                        case 10:
                           SpriteFactory.sprites[pool10Base + unitState[base + 9 + slot]].setActive(false);
                           --count10;
                           break;
                        case 15:
                           SpriteFactory.sprites[pool15Base + unitState[base + 9 + slot]].setActive(false);
                           --count15;
                           break;
                        case 27:
                           SpriteFactory.sprites[pool27Base + unitState[base + 9 + slot]].setActive(false);
                           --count27;
                           break;
                        default:
                           break;
                        }
                     }

                     entry += 3;
                  }

                  for(int i = 0; i < 20; ++i) {
                     if(i != 17) {
                        unitState[base + i] = -1;
                     }
                  }

                  --openCount;
               }

               // Screen 31 finishing commits the pending level and mode and requests state 5.
               switch(screen) {
               case 31:
                  GameController.nextState = 5;
                  GameController.pendingTarget = -1;
                  GameController.currentLevel = GameController.pendingLevel;
                  GameController.mode = GameController.pendingMode;
                  GameController.pendingLevel = -1;
                  GameController.pendingMode = -1;
                  break;
               default:
                  break;
               }

               if(!needsRedraw) {
                  switch(screen) {
                  case 24:
                     GameController.resume();
                     break;
                  default:
                     break;
                  }
               } else {
                  // With needsRedraw set, follow-ups depend on currentScreen. In 5, screen 24
                  // resumes and 27 requests state 3 and posts request 7. Screen 0 calls onClose,
                  // and 6 in 160 moves on by scene. Screen 7 hands currentScreen to handleResult
                  // and, like 9, sets phase 2, so every other screen starts closing at the end of
                  // this tick. Screen 11 in 4 asks Twitter to log out.
                  if(currentScreen == 5) {
                     switch(screen) {
                     case 24:
                        GameController.resume();
                        break;
                     case 27:
                        GameController.nextState = 3;
                        Config.requests[0] = 7;
                        Config.requests[53] |= 2;
                        break;
                     default:
                        break;
                     }
                  }

                  switch(screen) {
                  case 0:
                     Config.onClose();
                     break;
                  case 6:
                     if(currentScreen == 160) {
                        if(GameView.sceneId == 10) {
                           GameController.nextState = 4;
                        } else if(GameView.sceneId == 4) {
                           Config.requests[53] |= 2;
                           GameView.nextSceneId = Config.requests[0];
                        }
                     }
                     break;
                  case 7:
                     Config.handleResult(currentScreen);
                     phase = 2;
                     break;
                  case 9:
                     phase = 2;
                     break;
                  case 11:
                     if(currentScreen == 4) {
                        TwitterManager.requestLogout();
                     }
                     break;
                  default:
                     break;
                  }
               }

               AudioPlayer.reset(4);
               // continue skips the draw list, so a finished screen is not drawn this frame.
               continue;
            }
            default:
               break;
            }

            // Screens still opening, open or closing are listed with their spawn order.
            drawOrder[activeCount][0] = unitState[screen * 20 + 8];
            drawOrder[activeCount][1] = screen;
            ++activeCount;
         }
      }

      topScreen = -1;
      // Phase 2 writes the closing state into every slot; a free slot's state is overwritten with
      // 0 when openScreen reuses it.
      if(phase == 2) {
         for(int screen = 0; screen < 35; ++screen) {
            int base = screen * 20;
            if(phase == 2) {
               unitState[base + 1] = 2;
            }
         }

         phase = 0;
      }

      int count = activeCount;

      // Orders the visible screens by their spawn order.
      for(int i = 0; i < count - 1; ++i) {
         for(int j = i + 1; j < count; ++j) {
            boolean swap = false;
            int[] first = drawOrder[i];
            int[] second = drawOrder[j];
            // Ascending spawn order puts the newest screen last, where render treats it as the
            // top. Equal spawn orders put the higher screen number first.
            if(first[0] == second[0]) {
               if(first[1] <= second[1]) {
                  swap = true;
               }
            } else if(first[0] > second[0]) {
               swap = true;
            }

            if(swap) {
               drawOrder[i] = second;
               drawOrder[j] = first;
            }
         }
      }

      return openCount;
   }
}
