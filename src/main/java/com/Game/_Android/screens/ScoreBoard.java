package com.Game._Android.screens;

import com.VelmeTec.FeatureFlags;
import com.VelmeTec.Sprite;
import com.VelmeTec._social.Facebook.v2.ItemData;
import com.Game._Android.SaveData;
import com.Game._Android.ui.FriendIds;
import com.Game.common.Renderable;
import com.engine.LevelAssets;
import com.engine.sprite.AnimatedSprite;
import com.engine.sprite.SpriteFactory;
import com.game.text.TextRenderer;

/**
 * Holds up to ten score entries; entry 0 is the player's own, entries 1 to entryCount the others.
 */
public final class ScoreBoard implements FriendIds, Renderable {
   public static ItemData[] entries;
   public static int scoreOffset;
   public static int entryCount;

   public static void init() {
      // Entries are allocated once so refresh() and clearEntries() can index them directly.
      entries = new ItemData[10];

      for(int index = 0; index < entries.length; ++index) {
         entries[index] = new ItemData();
      }

      clearEntries();
   }

   public static void prepareEntry(int index) {
      AnimatedSprite sprite = (AnimatedSprite)SpriteFactory.sprites[index];
      if((FeatureFlags.flags & 64) != 0) {
         sprite.setAnimation(22, LevelAssets.animationBank);
         sprite.layer = 9;
      } else {
         sprite.setAnimation(7, LevelAssets.animationBank);
         sprite.layer = 7;
         sprite.flags |= 536870912;
      }

      sprite.setState(-1, 0);
      sprite.loopCount = -1;
      sprite.visible = true;
   }

   public static void refresh() {
      clearEntries();
      int entryIndex = 1;

      // Walks 650 slots as 65 groups of 10, e.g. level 437 asks for group 43, slot 7.
      for(int level = 0; level < 650; ++level) {
         if(SaveData.getScoreId(level / 10, level % 10) == -2) {
            // the player's own score slot
            if(ScoreBoard.entries[0].label == null) {
               SaveData.scoreNames[level] = "NoScore";
            } else {
               SaveData.scoreNames[level] = ScoreBoard.entries[0].label;
            }
         } else {
            // entryCount must stay below entries.length, or entries[entryIndex] goes out of range.
            // Slots past entryCount are written as empty.
            if(entryIndex < entryCount + 1) {
               ItemData entry = ScoreBoard.entries[entryIndex];
               int rank = entryIndex - 1;
               int score = entry.app;
               String token = entry.token;
               byte nameCount = SaveData.saveData[10];
               TextRenderer.selectFont(884);
               int nameIndex = 0;

               // token must be non-null whenever saveData[10] is above 0. An unmatched token falls
               // back to name 0.
               while(nameIndex < nameCount && !token.equals(TextRenderer.getString(nameIndex))) {
                  ++nameIndex;
               }

               if(nameIndex >= nameCount) {
                  nameIndex = 0;
               }

               SaveData.setScore(rank, score, nameIndex, entry.label);
            } else {
               SaveData.setScore(-1, -1, 0, "NoScore");
            }

            ++entryIndex;
         }
      }

      // Encoded once, after all slots are written.
      SaveData.encodeToBuffer();
   }

   private static void clearEntries() {
      for(int index = 0; index < entries.length; ++index) {
         ItemData entry = entries[index];
         if(entry != null) {
            entry.app = -1;
            entry.token = null;
            entry.label = null;
            // The sprite memory is released before the reference is dropped.
            if(entry.memory != null) {
               Sprite.release(entry.memory);
               entry.memory = null;
            }

            entry.offset = null;
            entry.size = null;
         }
      }

      entryCount = 0;
   }
}
