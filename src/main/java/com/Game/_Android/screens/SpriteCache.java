package com.Game._Android.screens;

import com.Game._Android.Screen;
import com.Game.common.Renderable;
import com.engine.LevelData;
import com.engine.resource.ResourceCache;

public final class SpriteCache implements Renderable {
   /**
    * The resource id of the sheet behind each of the 83 handles, and a second short that nothing
    * reads: 201 holds the item icons (handle 1), 200 all the rest (res/<id>.txt and .png).
    */
   public static final short[] defaultSpriteIds = {
      200, 0, 201, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0,
      200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0,
      200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0,
      200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0,
      200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0,
      200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0,
      200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0,
      200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0, 200, 0,
      200, 0, 200, 0, 200, 0,
   };
   /** The same for the one sequence handle: no sequence resource exists, so -1. */
   public static final short[] defaultSpriteFlags = {-1, 0};
   public static short[] spriteIds;
   public static short[] spriteFlags;
   public static int cursor;
   public static int[] sequenceHandles;
   public static int[] handles;
   public static Screen[] layers;
   public static int[] scratch;

   /**
    * Only the first of the two shorts per index is used: the resource id, as GameView.enterScene
    * loads it. A loaded handle is kept, so repeat calls do nothing.
    */
   public static void loadSprite(int index) {
      short spriteId = spriteIds[index * 2 + 0];
      if(handles[index] == -1) {
         handles[index] = ResourceCache.load(spriteId, -1, 3, null);
      }

   }

   // frees every loaded sprite that the given level does not list
   public static boolean releaseUnused(int level) {
      boolean done = false;
      if(handles != null) {
         // Seven sprite slots per level, e.g. level 3 checks levelImages[21] to [27]. If levelImages
         // is null, every loaded sprite is freed. Returns true whenever handles exists, even if
         // nothing was freed.
         int base = level * 7;

         for(int index = 0; index < handles.length && index < SpriteCache.spriteIds.length; ++index) {
            if(handles[index] != -1) {
               boolean unused = true;
               if(LevelData.levelImages != null) {
                  for(int slot = 0; slot < 7; ++slot) {
                     if(index == LevelData.levelImages[slot + base]) {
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
         // Six slots per level, e.g. level 2 checks levelSequences[12] to [17]. If levelSequences
         // is null, every loaded sequence is freed. Returns true only if at least one sequence was
         // freed.
         int base = level * 6;

         for(int index = 0; index < sequenceHandles.length && index < spriteFlags.length; ++index) {
            if(sequenceHandles[index] != -1) {
               boolean unused = true;
               if(LevelData.levelSequences != null) {
                  for(int slot = 0; slot < 6; ++slot) {
                     if(index == LevelData.levelSequences[slot + base]) {
                        unused = false;
                        break;
                     }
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
