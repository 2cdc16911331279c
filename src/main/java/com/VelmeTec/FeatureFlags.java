/*
 * Loads the optional features.txt asset into static settings that other classes read: a bitmask of
 * on/off switches, two volumes capped at 100 and an optional six-value EGL config. Every key is
 * looked up the same way: DeviceInfo.parseManifestValue with a null line first, then each file
 * line in order until one gives a non-null value. When the asset is missing, nothing is written
 * and the fields keep their earlier values.
 */
package com.VelmeTec;

import com.VelmeTec.media.audio.AudioPlayer;

public final class FeatureFlags {
   /**
    * Each bit is written by one key or check in loadFeatures, for example 8192 by ABH, 1024 by GB,
    * 16 by Flurry and 134217728 by ScreenTO; bit 2 comes only from the R800 model check.
    */
   public static int flags;
   /**
    * Red, green, blue, alpha, depth and stencil sizes in that order, or null unless all six keys
    * parsed.
    */
   public static int[] eglConfig;
   public static int sfxVolume;
   public static int musicVolume;
   /** The volumes as features.txt set them: a sound switch turned on goes back to them. */
   public static int sfxSetting;
   public static int musicSetting;

   /**
    * A found value sets the bit, but a value that Integer.parseInt rejects falls through and
    * clears it again, so the bit means a usable number; both a missing and a bad value give -1.
    */
   private static int readIntSetting(String key, String[] lines, int flagMask) {
      String settingValue = DeviceInfo.parseManifestValue(null, key);
      if (settingValue == null && lines != null) {
         int index = 0;
         do {
            settingValue = DeviceInfo.parseManifestValue(lines[index], key);
         } while (++index < lines.length && settingValue == null);
      }
      if (settingValue != null) {
         flags |= flagMask;
         try {
            return Integer.parseInt(settingValue);
         } catch (Exception e) {
         }
      }
      flags &= ~flagMask;
      return -1;
   }

   /**
    * Returns 1 or 0 so loadFeatures can add up six calls; a failed parse leaves the buffer slot as
    * it was.
    */
   private static int readIntSettingInto(String key, String[] lines, int[] configBuffer, int indexInBuffer) {
      String settingValue = DeviceInfo.parseManifestValue(null, key);
      if (settingValue == null && lines != null) {
         int index = 0;
         do {
            settingValue = DeviceInfo.parseManifestValue(lines[index], key);
         } while (++index < lines.length && settingValue == null);
      }
      if (settingValue != null) {
         try {
            configBuffer[indexInBuffer] = Integer.parseInt(settingValue);
            return 1;
         } catch (Exception e) {
         }
      }
      return 0;
   }

   public static void loadFeatures() {
      byte[] fileData = (byte[]) AudioPlayer.readAsset("features.txt", 16);
      if (fileData != null) {
         String[] lines = StringSplitter.split(new String(fileData), "\r\n");
         // Clears bits that no reader below writes, such as bit 2 on devices that are not R800
         // models.
         flags = 0;
         readFlag("FACEBOOK", "ON", lines, 32);
         readFlag("TWITTER", "ON", lines, 128);
         readFlag("Flurry", "ON", lines, 16);
         musicVolume = readIntSetting("MusicVol", lines, 4);
         // Only the upper end is capped: MusicVol=150 gives 100, while a missing key leaves -1.
         if (musicVolume > 100) {
            musicVolume = 100;
         }
         sfxVolume = readIntSetting("SfxVol", lines, 8);
         if (sfxVolume > 100) {
            sfxVolume = 100;
         }
         musicSetting = musicVolume;
         sfxSetting = sfxVolume;
         readFlag("Memory", "ON", lines, 1);
         boolean isR800 = DeviceInfo.isModel("R800i") || DeviceInfo.isModel("R800a") || DeviceInfo.isModel("R800x");
         if (isR800) {
            flags |= 2;
         }
         readFlag("ABH", "ON", lines, 8192);
         readFlag("GB", "ON", lines, 1024);
         readFlag("Tapjoy", "ON", lines, 16384);
         readFlag("TapjoyBanner", "ON", lines, 32768);
         readFlag("AmaAds", "ON", lines, 2097152);
         readFlag("Mmedia", "ON", lines, 4194304);
         readFlag("AmaGcm", "ON", lines, 33554432);
         readFlag("Rater", "ON", lines, 67108864);
         readFlag("ScreenTO", "ON", lines, 134217728);
         eglConfig = new int[6];
         // Example: if EGL_STENCIL_SIZE is absent, the sum is 5, so the five sizes already written
         // are dropped and P_CMainApp falls back to setEGLConfigChooser(false).
         if (readIntSettingInto("EGL_RED_SIZE", lines, eglConfig, 0) + readIntSettingInto("EGL_GREEN_SIZE", lines, eglConfig, 1) + readIntSettingInto("EGL_BLUE_SIZE", lines, eglConfig, 2) + readIntSettingInto("EGL_ALPHA_SIZE", lines, eglConfig, 3) + readIntSettingInto("EGL_DEPTH_SIZE", lines, eglConfig, 4) + readIntSettingInto("EGL_STENCIL_SIZE", lines, eglConfig, 5) != 6) {
            eglConfig = null;
         }
         if (lines != null) {
            for (int i = 0; i < lines.length; i++) {
               lines[i] = null;
            }
         }
      }
   }

   private static boolean readFlag(String key, String expectedMatch, String[] lines, int flagMask) {
      boolean matched = false;
      String settingValue = DeviceInfo.parseManifestValue(null, key);
      if (settingValue == null && lines != null) {
         int index = 0;
         do {
            settingValue = DeviceInfo.parseManifestValue(lines[index], key);
         } while (++index < lines.length && settingValue == null);
      }
      // Matching ignores case, so on or On also count; any other value, or no value, clears the
      // bit.
      if (settingValue != null && settingValue.equalsIgnoreCase(expectedMatch)) {
         flags |= flagMask;
         matched = true;
      } else {
         flags &= ~flagMask;
      }
      return matched;
   }
}
