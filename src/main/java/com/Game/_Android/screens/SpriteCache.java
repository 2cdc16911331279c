package com.Game._Android.screens;

import com.Game._Android.Screen;
import com.Game.common.Renderable;
import com.engine.LevelAssets;
import com.engine.resource.ResourceCache;

public final class SpriteCache implements Renderable {
   public static short[] spriteIds;
   public static short[] spriteFlags;
   public static int cursor;
   public static int[] sequenceHandles;
   public static int[] handles;
   public static Screen[] layers;
   public static int[] scratch;

   /**
    * Only the first of the two shorts per index is used, and only its low 8 bits, e.g. 261 loads
    * resource 5. A loaded handle is kept, so repeat calls do nothing.
    */
   public static void loadSprite(int index) {
      short spriteId = spriteIds[index * 2 + 0];
      if(handles[index] == -1) {
         handles[index] = ResourceCache.load(spriteId & 255, -1, 3, null);
      }

   }

   // frees every loaded sprite that the given level does not list
   public static boolean releaseUnused(int level) {
      boolean done = false;
      if(handles != null) {
         // Seven sprite slots per level, e.g. level 3 checks spriteSets[21] to [27]. If spriteSets
         // is null, every loaded sprite is freed. Returns true whenever handles exists, even if
         // nothing was freed.
         int base = level * 7;

         for(int index = 0; index < handles.length && index < SpriteCache.spriteIds.length; ++index) {
            if(handles[index] != -1) {
               boolean unused = true;
               if(LevelAssets.spriteSets != null) {
                  for(int slot = 0; slot < 7; ++slot) {
                     if(index == LevelAssets.spriteSets[slot + base]) {
                        unused = false;
                        break;
                     }
                  }
               }

               if(unused) {
                  ResourceCache.unload(handles[index], 3);
                  handles[index] = -1;
               }
            }
         }

         done = true;
      }

      return done;
   }

   // frees every loaded sequence that the given level does not list
   public static boolean releaseByIndex(int level) {
      boolean released = false;
      if(sequenceHandles != null) {
         // Six slots per level, e.g. level 2 checks sequenceSets[12] to [17]. Returns true only if
         // at least one sequence was freed.
         int base = level * 6;

         for(int index = 0; index < sequenceHandles.length && index < spriteFlags.length; ++index) {
            if(sequenceHandles[index] != -1) {
               boolean unused = true;

               for(int slot = 0; slot < 6; ++slot) {
                  if(index == LevelAssets.sequenceSets[slot + base]) {
                     unused = false;
                     break;
                  }
               }

               if(unused) {
                  // Sequences unload with type 0; sprites use type 3, as loadSprite loads them.
                  ResourceCache.unload(sequenceHandles[index], 0);
                  sequenceHandles[index] = -1;
                  released = true;
               }
            }
         }
      }

      return released;
   }
}
