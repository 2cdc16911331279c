package com.VelmeTec.sound.core;

import com.VelmeTec.FeatureFlags;
import com.VelmeTec.media.audio.AudioPlayer;
import com.VelmeTec.media.bridge.NativeBridge;

/**
 * Sound effects. Channel 1 is the effects and 2 the music; a channel whose volume (SfxVol,
 * MusicVol of features.txt, 0 while its sound switch is off) is 0 is off.
 */
public final class SoundManager
{
	public static boolean isOff(int channel)
	{
		return (channel == 2 ? FeatureFlags.musicVolume : FeatureFlags.sfxVolume) == 0;
	}

	/** Plays sound id on stream (5 and 6 in the game; 0 is the music). */
	public static void play(int id, int stream)
	{
		NativeBridge.play(AudioPlayer.isCompatibilityMode() ? 1 : stream, id, false, FeatureFlags.sfxVolume);
	}
}
