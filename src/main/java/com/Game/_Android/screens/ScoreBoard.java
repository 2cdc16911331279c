/*
 * Copies leaderboard entries into SaveData and keeps a sprite in step with the Facebook login.
 * init makes ten reusable ItemData slots: slot 0 is the player's own score, and slots 1 to
 * entryCount hold the others. refresh writes all 650 level slots, encodes the buffer and then
 * empties every slot, so the entries must be filled again before the next refresh.
 */
package com.Game._Android.screens;

import com.VelmeTec.FeatureFlags;
import com.VelmeTec.Sprite;
import com.VelmeTec._social.Facebook.v2.ItemData;
import com.VelmeTec._social.Facebook.v2.P_CFacebook;
import com.Game._Android.SaveData;
import com.Game._Android.ui.FriendIds;
import com.Game.common.Renderable;
import com.engine.sprite.AnimatedSprite;
import com.engine.sprite.SpriteFactory;
import com.game.text.TextRenderer;

public final class ScoreBoard implements FriendIds, Renderable {
   public static ItemData[] entries;
   public static int scoreOffset;
   public static int entryCount;

   public static void init() {
      entries = new ItemData[10];

      for(int index = 0; index < entries.length; ++index) {
         entries[index] = new ItemData();
      }

      clearEntries();
   }

   public static void applyFacebookState(int index) {
      AnimatedSprite sprite = (AnimatedSprite)SpriteFactory.sprites[index];
      // Bit 64 follows the Facebook login, as SocialButtons keeps bit 256 with Twitter's.
      if((P_CFacebook.loginFlags & 1) != 0) {
         FeatureFlags.flags |= 64;
      } else {
         FeatureFlags.flags &= ~64;
      }

      // When the bit is set, the sprite takes frame 22 on layer 9; when it is clear, it takes
      // frame 7 on layer 7 and flag bit 29 is added.
      if((FeatureFlags.flags & 64) != 0) {
         sprite.load(22, SpriteCache.handles);
         sprite.layer = 9;
      } else {
         sprite.load(7, SpriteCache.handles);
         sprite.layer = 7;
         sprite.flags |= 536870912;
      }

      sprite.setState(-1, 0);
      sprite.color = -1;
      sprite.enabled = true;
   }

   public static void refresh() {
      int entryIndex = 1;

      for(int level = 0; level < 650; ++level) {
         // Own slots read entries[0] and do not advance entryIndex.
         if(SaveData.getScoreId(level / 10, level % 10) == -2) {
            // the player's own score slot
            if(ScoreBoard.entries[0].label == null) {
               SaveData.scoreNames[level] = "NoScore";
            } else {
               SaveData.scoreNames[level] = ScoreBoard.entries[0].label;
            }
         } else {
            // Other slots take entries 1 to entryCount in order, ranked from 0. For example, with
            // entryCount 2 the first two such levels get ranks 0 and 1, and every later one gets
            // rank -1, score -1 and NoScore.
            if(entryIndex < entryCount + 1) {
               ItemData entry = ScoreBoard.entries[entryIndex];
               int rank = entryIndex - 1;
               int score = entry.stateCode;
               String token = entry.detail;
               byte nameCount = SaveData.saveData[10];
               TextRenderer.selectFont(884);
               int nameIndex = 0;

               // The entry's detail is looked up among the first saveData[10] strings of font 884,
               // and no match falls back to index 0.
               while(nameIndex < nameCount && !token.equals(TextRenderer.getString(nameIndex))) {
                  ++nameIndex;
               }

               if(nameIndex >= nameCount) {
                  nameIndex = 0;
               }

               SaveData.setScore(level, rank, score, nameIndex, entry.label);
            } else {
               SaveData.setScore(level, -1, -1, 0, "NoScore");
            }

            ++entryIndex;
         }
      }

      // Encoded once, after all slots are written. The written entries are then cleared.
      SaveData.encodeToBuffer();
      clearEntries();
   }

   /**
    * Empties the slots in place, releasing any loaded image, and skips null slots.
    */
   private static void clearEntries() {
      for(int index = 0; index < entries.length; ++index) {
         ItemData entry = entries[index];
         if(entry != null) {
            entry.stateCode = -1;
            entry.detail = null;
            entry.label = null;
            if(entry.source != null) {
               Sprite.release(entry.source);
               entry.source = null;
            }

            entry.url = null;
            entry.imagePath = null;
         }
      }

      entryCount = 0;
   }
}
