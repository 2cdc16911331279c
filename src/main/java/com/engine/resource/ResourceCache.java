package com.engine.resource;

import com.VelmeTec.media.audio.AudioPlayer;

/**
 * Loaded resources by handle. Loading an id and type that is already loaded hands back its handle
 * with one more user; unload frees the entry when its last user goes.
 */
public final class ResourceCache
{
	/** The loaded bytes by handle; null where nothing is loaded. */
	public static Object[] resources;
	static int[] ids;
	static int[] types;
	static int[] users;

	public static void init()
	{
		resources = new Object[128];
		ids = new int[128];
		types = new int[128];
		users = new int[128];
	}

	/**
	 * Loads resource id as type (3 image, 0 sequence) and returns its handle, or -1 when the
	 * resource is missing or no handle is free. handle picks the slot when it is not -1, and data,
	 * when not null, is kept in place of the resource's bytes.
	 */
	public static int load(int id, int handle, int type, Object data)
	{
		int free = -1;
		for (int i = 0; i < resources.length; i++)
		{
			if (resources[i] == null)
			{
				if (free == -1) free = i;
			}
			else if (ids[i] == id && types[i] == type && data == null)
			{
				users[i]++;
				return i;
			}
		}
		if (handle != -1) free = handle;
		if (free == -1) return -1;
		// An image is a sprite sheet: TileBoard reads its frames and its texture.
		if (data == null && type == 3)
		{
			data = TileBoard.loadSheet(id);
			if (data == null) return -1;
		}
		if (data == null)
		{
			AudioPlayer stream = AudioPlayer.open(id);
			if (stream == null) return -1;
			AudioPlayer.prepare(stream);
			data = AudioPlayer.read(stream, AudioPlayer.length(stream) - 4);
			AudioPlayer.close(stream);
		}
		resources[free] = data;
		ids[free] = id;
		types[free] = type;
		users[free] = 1;
		return free;
	}

	/** Keeps resource id loaded as plain data (type 1) and returns its handle. */
	public static int request(int id)
	{
		return load(id, -1, 1, null);
	}

	public static void unload(int handle, int type)
	{
		if (handle >= 0 && resources[handle] != null && types[handle] == type && --users[handle] == 0)
		{
			if (type == 3)
			{
				TileBoard.releaseSheet((byte[])resources[handle]);
			}
			resources[handle] = null;
		}
	}

	public static void release()
	{
		resources = null;
		ids = null;
		types = null;
		users = null;
	}
}
