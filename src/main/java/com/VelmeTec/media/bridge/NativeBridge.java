package com.VelmeTec.media.bridge;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.VelmeTec.GameView;

/**
 * Owns the MediaPlayers, one per stream. Their callbacks come back through GameView, which
 * reports them here. Flag 0x200 means paused: players are paused and none starts.
 */
public final class NativeBridge
{
	public static final int STREAMS = 8;
	private static final MediaPlayer[] players = new MediaPlayer[STREAMS];
	private static final boolean[] prepared = new boolean[STREAMS];
	private static int flags;

	public static void setFlags(int mask, int value)
	{
		flags = (flags & ~mask) | value;
		if ((flags & 0x200) != 0) {
			for (int i = 0; i < STREAMS; i++) {
				if (players[i] != null && prepared[i]) {
					players[i].pause();
				}
			}
		}
	}

	/** Before a game tick: a tick means the game runs again, so paused players go on. */
	public static void beginUpdate()
	{
		if ((flags & 0x200) != 0) {
			flags &= ~0x200;
			for (int i = 0; i < STREAMS; i++) {
				if (players[i] != null && prepared[i]) {
					players[i].start();
				}
			}
		}
	}

	/** After a game tick: frees the players that have stopped. */
	public static void endUpdate()
	{
		for (int i = 0; i < STREAMS; i++) {
			if (players[i] != null && prepared[i] && !players[i].isPlaying() && !players[i].isLooping()
					&& (flags & 0x200) == 0) {
				stop(i);
			}
		}
	}

	/**
	 * Plays asset sound/<id>.ogg on the stream, replacing what played there. volume is 0..100, or
	 * -1 for full; 0 plays nothing.
	 */
	public static void play(int stream, int id, boolean loop, int volume)
	{
		stop(stream);
		if (volume == 0 || (flags & 0x200) != 0 || GameView.parentActivity == null) {
			return;
		}
		MediaPlayer mp = null;
		try {
			AssetFileDescriptor fd = GameView.parentActivity.getAssets().openFd("sound/" + id + ".ogg");
			mp = new MediaPlayer();
			mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			mp.setLooping(loop);
			float v = volume < 0 ? 1f : volume / 100f;
			mp.setVolume(v, v);
			mp.setOnPreparedListener(GameView.mainView);
			mp.setOnCompletionListener(GameView.mainView);
			mp.setOnErrorListener(GameView.mainView);
			players[stream] = mp;
			mp.prepareAsync();
		} catch (Throwable t) {
			// A missing or unplayable sound plays nothing.
			players[stream] = null;
			if (mp != null) {
				mp.release();
			}
		}
	}

	public static void stop(int stream)
	{
		MediaPlayer mp = players[stream];
		players[stream] = null;
		prepared[stream] = false;
		if (mp != null) {
			try {
				mp.release();
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * ev 4 prepared (starts it unless paused), 1 completed, 5 error (both free it). Returns the
	 * stream of the player, or -1 when it is not one of ours.
	 */
	public static int reportPlayerEvent(MediaPlayer mp, int ev)
	{
		for (int i = 0; i < STREAMS; i++) {
			if (players[i] == mp) {
				if (ev == 4) {
					prepared[i] = true;
					if ((flags & 0x200) == 0) {
						mp.start();
					}
				} else if (ev == 1 || ev == 5) {
					stop(i);
				}
				return i;
			}
		}
		return -1;
	}
}
