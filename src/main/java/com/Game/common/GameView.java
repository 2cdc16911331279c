/*
 * Ties the app's view lifecycle to the game's engine and screens, all through static state.
 * initGame sizes the render area, moves legacy saves, restores the sound switches, loads save data
 * and the string table, and allocates the SpriteCache arrays. enterScene loads each new scene's
 * images and sequences. tickScene handles touch, ad points and store purchases, then runs Config
 * (sceneId below 10) or GameController and turns its result into a return code and stateFlags
 * bits. Bit 0x40 of stateFlags asks for a refresh, and bit 0x20 selects the pause screen drawn by
 * drawPauseScreen and polled by pollEvent. releaseGame saves, then drops everything initGame
 * built, so initGame must run again before enterScene or tickScene.
 */
package com.Game.common;

import com.VelmeTec.DeviceInfo;
import com.VelmeTec.FeatureFlags;
import com.VelmeTec.P_CMainApp;
import com.VelmeTec.RateDialogHelper;
import com.VelmeTec.Sprite;
import com.VelmeTec.StringSplitter;
import com.VelmeTec.graphics.GlCanvas;
import com.VelmeTec._social.Facebook.v2.ItemData;
import com.VelmeTec.info.AppVersionInfo;
import com.VelmeTec.analytics.AppLifecycleTracker;
import com.VelmeTec.ads.millennial.MillennialBanner;
import com.VelmeTec.ads.house.HouseAds;
import com.VelmeTec.ads.tapjoy.TapjoyAds;
import com.VelmeTec.media.audio.AudioPlayer;
import com.VelmeTec.push.local.PushNotifications;
import com.VelmeTec.purchase.appstore.AdsHelper;
import com.VelmeTec.purchase.GoogleCheckout.CheckoutHelper;
import com.Ama.StarsVsPaparazzi.LegacySave;
import com.Ama.StarsVsPaparazzi.SaveStore;
import com.Game._Android.Config;
import com.Game._Android.Effects;
import com.Game._Android.GameController;
import com.Game._Android.GameSession;
import com.Game._Android.SaveData;
import com.Game._Android.Screen;
import com.Game._Android.activity.PromoConfig;
import com.Game._Android.activity.PromoLauncher;
import com.Game._Android.core.DeviceTables;
import com.Game._Android.core.Disposable;
import com.Game._Android.core.GameTables;
import com.Game._Android.screens.BattleScene;
import com.Game._Android.screens.MenuScreen;
import com.Game._Android.screens.ScoreBoard;
import com.Game._Android.screens.SpriteCache;
import com.engine.Cleanup;
import com.engine.KeyInput;
import com.engine.LevelData;
import com.engine.Preloader;
import com.engine.RenderUtil;
import com.engine.TouchInput;
import com.engine.resource.ResourceCache;
import com.engine.sprite.SpriteFactory;
import com.game.text.EntryStack;
import com.game.text.TextRenderer;
import com.flurry.android.FlurryAgent;

public final class GameView extends com.VelmeTec.GameView implements Disposable
{
	/**
	 * Model names checked by onSceneEnd. Set in initGame and set back to null at the end of
	 * releaseGame.
	 */
	private static String[] blockedDevices;
	/**
	 * Set to -1 by initGame and by both exit paths of pollEvent. onSoundDone stores its
	 * argument here.
	 */
	public static int pendingState;
	
	public GameView(final P_CMainApp mainApp)
	{
		super(mainApp);
		// Stays null until loadStringTable builds the string table, so releaseStringTable and the
		// swaps below see no table before that.
		GameView.stringTable = null;
		// Ad, promo and analytics services are configured once, here at construction, ahead of
		// initGame.
		TapjoyAds.setCredentials("YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
		MillennialBanner.setApid("YOUR_MILLENNIAL_APID");
		MillennialBanner.setSizes("480", "60", "728", "90");
		HouseAds.configure();
		PromoLauncher.setup(mainApp);
		AppLifecycleTracker.setApiKey("YOUR_API_KEY");
	}
	
	/**
	 * Swaps stringTable in as the active table to read string 4, then restores the previous table.
	 * Returns null when stateFlags bit 0x1000 is set or no table is loaded.
	 */
	public static String getMenuLabel()
	{
		String s = null;
		if ((GameView.stateFlags & 0x1000) == 0 && TextRenderer.strings != null)
		{
			final String[] strings = TextRenderer.strings;
			// getString reads TextRenderer.strings, so the table has to be the active one for the
			// lookup.
			TextRenderer.strings = GameView.stringTable;
			s = TextRenderer.getString(4);
			TextRenderer.strings = strings;
		}
		return s;
	}
	
	/**
	 * Only while stateFlags bit 0x20 is set: clears to opaque black (0xFF000000) and draws
	 * stringTable string 1 at the view centre. Returns 1 when it drew, else 0.
	 */
	@Override
	public final int drawPauseScreen(final GlCanvas canvas)
	{
		int n = 0;
		if ((GameView.stateFlags & 0x20) != 0)
		{
			GlCanvas.setColor(canvas, -16777216);
			// The fill covers the whole screen size, while the text is centred on the view size,
			// e.g. a 480 by 800 view puts it at 240, 400.
			GlCanvas.fillRect(canvas, 0, 0, RenderUtil.screenWidth, RenderUtil.screenHeight);
			final String[] strings = TextRenderer.strings;
			TextRenderer.strings = GameView.stringTable;
			TextRenderer.drawLines(canvas, 1, RenderUtil.viewWidth >> 1, RenderUtil.viewHeight >> 1, 15, 16777216, 0);
			TextRenderer.strings = strings;
			n = 1;
		}
		return n;
	}
	
	@Override
	public final void loadStringTable()
	{
		// SaveData.language must already be loaded; initGame calls SaveData.load() before this.
		// The split table becomes both the active table and stringTable.
		AudioPlayer.selectLanguage(TextRenderer.rowCount = SaveData.language);
		// Resource text 875 holds every string for the chosen language, separated by the pilcrow
		// character, so array index i is string i.
		TextRenderer.strings = StringSplitter.split(AudioPlayer.readText(875), String.valueOf('\u00b6'));
		GameView.stringTable = TextRenderer.strings;
		// String 2 of the new table becomes the base screen message.
		com.VelmeTec.Screen.setMessage(TextRenderer.getString(2));
	}
	
	@Override
	public final void keyPressed(final int n)
	{
		KeyInput.setKey(n, true);
	}
	
	@Override
	public final void releaseStringTable()
	{
		if (GameView.stringTable != null)
		{
			// Entries are nulled before the array is dropped. loadStringTable makes stringTable
			// and TextRenderer.strings the same array, so the active table is cleared as well and
			// no reader is left with an array of nulls.
			for (int i = 0; i < GameView.stringTable.length; i++)
			{
				GameView.stringTable[i] = null;
			}
			if (GameView.stringTable == TextRenderer.strings)
			{
				TextRenderer.strings = null;
			}
			GameView.stringTable = null;
		}
	}
	
	@Override
	public final void keyReleased(final int n)
	{
		KeyInput.setKey(n, false);
	}
	
	@Override
	public final void drawScene(final GlCanvas canvas)
	{
		// sceneId values below 10 draw through Config, 10 and above through GameController.
		if (GameView.sceneId < 10)
		{
			// Config draws only once requests exists and bit 1 of requests[53] is set. Bit 0x40
			// (refresh) also makes it refresh first.
			if (Config.requests != null && (Config.requests[53] & 1) != 0)
			{
				if ((GameView.stateFlags & 0x40) != 0)
				{
					Config.refresh();
				}
				Config.draw(canvas);
				// When requests[2] has bit 0x400, bit 2 of requests[53] and stateFlags bit
				// 0x1000000 are both set.
				if ((Config.requests[2] & 0x400) != 0)
				{
					Config.requests[53] |= 2;
					GameView.stateFlags |= 0x1000000;
				}
			}
		}
		else
		{
			GameController.draw(canvas);
		}
		TapjoyAds.renderBanner(canvas);
		// FeatureFlags bit 1 shows the free memory, narrowed to int, in the top-left corner over
		// the scene.
		if ((FeatureFlags.flags & 0x1) != 0x0)
		{
			TextRenderer.drawNumber(canvas, (int)DeviceInfo.getFreeMemory(), 0, 0, 0, 13);
		}
	}
	
	@Override
	public final int pollEvent()
	{
		int n = 0;
		// Tick counters are copied into RenderUtil before touch is polled, as enterScene also
		// does.
		RenderUtil.frameCounter = GameView.globalTick;
		RenderUtil.frameIndex = GameView.frameIndex;
		TouchInput.poll();
		// Outside the pause screen (bit 0x20 clear) nothing is checked and 0 is returned. On it, 1
		// means stay and 2 means leave.
		if ((GameView.stateFlags & 0x20) != 0x0)
		{
			if (RenderUtil.pendingExit)
			{
				RenderUtil.pendingExit = false;
				// An exit code of 0 only clears the pending exit and falls through to the touch
				// check. A non-zero code leaves at once.
				if (RenderUtil.exitCode != 0)
				{
					// 0x48 sets bits 0x40 (refresh) and 0x08. pendingState goes back to -1 on
					// leaving.
					GameView.stateFlags |= 0x48;
					RenderUtil.reset();
					GameView.pendingState = -1;
					return 2;
				}
			}
			// Bit 0x2 of the touch events also leaves the pause screen, with the same flag and
			// reset steps as the exit path.
			if ((TouchInput.getEvents() & 0x2) != 0x0)
			{
				GameView.stateFlags |= 0x48;
				RenderUtil.reset();
				GameView.pendingState = -1;
				n = 2;
			}
			else
			{
				n = 1;
			}
		}
		return n;
	}
	
	@Override
	public final void onSoundDone(final int pendingState)
	{
		GameView.pendingState = pendingState;
	}
	
	@Override
	public final void initGame()
	{
		GameView.pendingState = -1;
		RenderUtil.screenWidth = GameView.screenWidth;
		RenderUtil.screenHeight = GameView.screenHeight;
		RenderUtil.orientation = 0;
		final int width = RenderUtil.screenWidth;
		final int height = RenderUtil.screenHeight;
		// height equals screenHeight, and subtraction binds tighter than the shift, so (h - h) >>
		// 1 gives 0. offsetX is 0 the same way, and viewWidth and viewHeight equal the screen size
		// unless it is 0 or less.
		final int n = RenderUtil.screenHeight - height >> 1;
		RenderUtil.offsetX = width - width >> 1;
		RenderUtil.offsetY = n;
		RenderUtil.viewWidth = ((width <= 0) ? RenderUtil.screenWidth : width);
		RenderUtil.viewHeight = ((height <= 0) ? RenderUtil.screenHeight : height);
		// Clears the low four bits of RenderUtil.flags.
		RenderUtil.flags &= ~0xF;
		if ((FeatureFlags.flags & 0x2000000) != 0x0)
		{
			final LegacySave legacySave = LegacySave.read(GameView.parentActivity);
			// null means there is no legacy save to move, and the new store is left as it is.
			if (legacySave != null)
			{
				SaveStore.writeProgress(GameView.parentActivity, legacySave.progress);
				SaveStore.writeSettings(GameView.parentActivity, legacySave.settings);
				// Once moved, the legacy files go at once, so that a kill before the shutdown's
				// flushes moves nothing again.
				SaveStore.flushProgress(GameView.parentActivity);
				SaveStore.flushSettings(GameView.parentActivity);
			}
		}
		// The sound switches as the player left them, over the volumes of features.txt. The
		// settings bytes: [0] music, [1] effects, each 0 off and 1 on.
		final byte[] settings = SaveStore.readSettings(GameView.parentActivity);
		// A null settings array, or one shorter than 2 bytes, leaves both volumes as they were.
		// Any non-zero byte counts as on.
		if (settings != null && settings.length >= 2)
		{
			FeatureFlags.musicVolume = settings[0] == 0 ? 0 : FeatureFlags.musicSetting;
			FeatureFlags.sfxVolume = settings[1] == 0 ? 0 : FeatureFlags.sfxSetting;
		}
		// SaveData.load() has to run before loadStringTable(), which reads SaveData.language.
		TextRenderer.init();
		SaveData.load();
		loadStringTable();
		ResourceCache.init();
		TouchInput.init();
		Preloader.init();
		// These are array assignments, so SpriteCache shares the default arrays rather than
		// holding copies.
		SpriteCache.spriteIds = SpriteCache.defaultSpriteIds;
		SpriteCache.spriteFlags = SpriteCache.defaultSpriteFlags;
		// Handles start at -1, meaning not loaded. enterScene loads only entries that are still
		// -1.
		SpriteCache.sequenceHandles = new int[1];
		// Sizes are fixed: enterScene indexes handles with bytes from LevelData.levelImages, so
		// those bytes must be below 83. sequenceHandles has 1 entry, so only sequence index 0 can
		// be loaded.
		SpriteCache.scratch = new int[15];
		SpriteCache.handles = new int[83];
		SpriteCache.layers = new Screen[658];
		for (int n2 = 0; n2 < SpriteCache.layers.length; ++n2)
		{
			SpriteCache.layers[n2] = new Screen();
		}
		for (int n3 = 0; n3 < SpriteCache.handles.length; ++n3)
		{
			SpriteCache.handles[n3] = -1;
		}
		for (int n4 = 0; n4 < SpriteCache.sequenceHandles.length; ++n4)
		{
			SpriteCache.sequenceHandles[n4] = -1;
		}
		for (int n5 = 0; n5 < SpriteCache.scratch.length; ++n5)
		{
			SpriteCache.scratch[n5] = 0;
		}
		SpriteFactory.animationData = GameTables.ANIMATION_TABLE;
		SpriteFactory.animationCache = null;
		GameView.blockedDevices = DeviceTables.BLOCKED_MODELS;
		GameSession.start();
		PromoConfig.load(GameView.parentActivity);
		// Config.instance and Config.popups are created and linked here. releaseGame releases the
		// instance and sets both to null.
		Config.instance = new Config();
		Config.popups = new BattleScene();
		Config.link(Config.instance, Config.popups);
		ScoreBoard.init();
		GameController.init();
		BattleScene.initTables();
		MenuScreen.init();
		PushNotifications.start();
		RateDialogHelper.countLaunch(GameView.parentActivity);
		RateDialogHelper.showRateDialogIfDue(GameView.parentActivity);
		com.VelmeTec.Screen.reset();
		com.VelmeTec.Screen.setLocked();
	}
	
	/**
	 * When sceneId changes, loads that scene's images and sequences. Rows hold 7 and 6 bytes per
	 * scene; for sceneId 3, images are levelImages[21..27] and sequences levelSequences[18..23]. A
	 * byte b indexes handles[b] and spriteIds[b*2]; entries of -1 are skipped.
	 */
	@Override
	public final void enterScene(final int sceneId)
	{
		RenderUtil.frameCounter = GameView.globalTick;
		RenderUtil.frameIndex = GameView.frameIndex;
		// Entering the scene that is already current loads nothing but still restarts Config or
		// GameController below.
		if (GameView.sceneId != sceneId)
		{
			GameView.sceneId = sceneId;
			TextRenderer.loadGlyphs();
			// Clears stateFlags bit 0x4, which tickScene sets for result 4.
			GameView.stateFlags &= ~4;
			for (int n = GameView.sceneId * 7, i = 0; i < 7; ++i)
			{
				if (LevelData.levelImages[n + i] != -1)
				{
					final byte b = LevelData.levelImages[n + i];
					if (SpriteCache.handles[b] == -1)
					{
						// Images load with type 3 from the even entries of spriteIds. Sequences
						// below use type 0 and spriteFlags.
						SpriteCache.handles[b] = ResourceCache.load(SpriteCache.spriteIds[b * 2], -1, 3, null);
					}
				}
			}
			for (int n2 = GameView.sceneId * 6, j = 0; j < 6; ++j)
			{
				if (LevelData.levelSequences[n2 + j] != -1)
				{
					final byte b3 = LevelData.levelSequences[n2 + j];
					if (SpriteCache.sequenceHandles[b3] == -1)
					{
						SpriteCache.sequenceHandles[b3] = ResourceCache.load(SpriteCache.spriteFlags[b3 * 2], -1, 0, null);
					}
				}
			}
		}
		if (GameView.sceneId < 10)
		{
			Config.start();
			AudioPlayer.playMusic(4);
		}
		else
		{
			// GameController.update runs again for as long as it returns 2. Any other result ends
			// the loop.
			while (GameController.update() == 2)
			{
			}
		}
		// ~6 clears stateFlags bits 0x2 and 0x4 together.
		GameView.stateFlags &= ~6;
	}
	
	@Override
	public final void releaseGame()
	{
		// updateLogic runs first because it ends with SaveData.save(), so the data is written
		// before SaveData.clearAll.
		this.updateLogic();
		SaveData.clearAll();
		MenuScreen.release();
		GameSession.end();
		BattleScene.releaseTables();
		GameController.release();
		GameView.nextSceneId = 11;
		// Config.instance is released before Cleanup.run and before the reference is set to null
		// below.
		Config.instance.release();
		Config.requests = null;
		LevelData.levelObjects = null;
		LevelData.levelImages = null;
		LevelData.levelSequences = null;
		LevelData.layoutData = null;
		LevelData.spawnData = null;
		LevelData.timingData = null;
		LevelData.goalData = null;
		Cleanup.run();
		Config.instance = null;
		Config.popups = null;
		// Each entry's strings are dropped, and its source sprite goes through Sprite.release,
		// before the slot itself is set to null.
		if (ScoreBoard.entries != null)
		{
			for (int i = 0; i < ScoreBoard.entries.length; ++i)
			{
				if (ScoreBoard.entries[i] != null)
				{
					final ItemData itemData = ScoreBoard.entries[i];
					itemData.label = null;
					itemData.detail = null;
					itemData.url = null;
					itemData.imagePath = null;
					if (itemData.source != null)
					{
						Sprite.release(itemData.source);
						itemData.source = null;
					}
				}
				ScoreBoard.entries[i] = null;
			}
			ScoreBoard.entries = null;
		}
		PromoConfig.clearInstance();
		SpriteCache.releaseUnused(11);
		SpriteCache.releaseByIndex(11);
		if (SpriteCache.layers != null)
		{
			for (int j = 0; j < SpriteCache.layers.length; ++j)
			{
				if (SpriteCache.layers[j] != null)
				{
					SpriteCache.layers[j].release();
					SpriteCache.layers[j] = null;
				}
			}
			SpriteCache.layers = null;
		}
		SpriteCache.scratch = null;
		SpriteCache.handles = null;
		SpriteCache.sequenceHandles = null;
		SpriteCache.spriteIds = null;
		SpriteCache.spriteFlags = null;
		SpriteFactory.animationData = null;
		SpriteFactory.animationCache = null;
		RateDialogHelper.dismissRateDialog();
		PushNotifications.stop();
		TouchInput.release();
		ResourceCache.release();
		TextRenderer.release();
		// Uses the same flag as the migration in initGame.
		if ((FeatureFlags.flags & 0x2000000) != 0x0)
		{
			SaveStore.flushProgress(GameView.parentActivity);
			SaveStore.flushSettings(GameView.parentActivity);
		}
		com.VelmeTec.Screen.dispose();
		GameView.blockedDevices = null;
	}
	
	@Override
	public final int tickScene()
	{
		int n = 0;
		int n2;
		// Before initialization no frame work runs, and n2 = 4 leads to a return of 1 with
		// stateFlags bit 0x4 set.
		if (!GameView.initialized)
		{
			n2 = 4;
		}
		else
		{
			final int b = TouchInput.getEvents();
			// A touch-down (bit 0x2) is passed on in preference to a touch-up (bit 0x1) when both
			// occur in one frame.
			if ((b & 0x2) != 0x0)
			{
				TapjoyAds.handleTouch(0, TouchInput.getDownX(), TouchInput.getDownY());
			}
			else if ((b & 0x1) != 0x0)
			{
				TapjoyAds.handleTouch(1, TouchInput.getUpX(), TouchInput.getUpY());
			}
			EntryStack.rewind();
			// Points are fetched only on refresh frames (bit 0x40), and only when FeatureFlags bit
			// 0x4000 is on.
			if ((GameView.stateFlags & 0x40) != 0x0 && (FeatureFlags.flags & 0x4000) != 0x0)
			{
				TapjoyAds.fetchPoints();
			}
			if ((FeatureFlags.flags & 0x4000) != 0x0)
			{
				final int takePendingPoints = TapjoyAds.takePendingPoints();
				if (takePendingPoints > 0)
				{
					// The point count is passed negated, as the purchase path below does with
					// rowTable[n4 + 1].
					Config.changeCash(-takePendingPoints, 1);
					if ((FeatureFlags.flags & 0x10) != 0x0)
					{
						FlurryAgent.logEvent("Tapjoy completed");
					}
				}
			}
			// updateLogic sets bit 0x20 of saveData[0] when a store refresh reports true. It is
			// handled once here and cleared.
			if ((SaveData.saveData[0] & 0x20) != 0x0)
			{
				SaveData.saveData[0] &= ~0x20;
				if ((FeatureFlags.flags & 0x2000) != 0x0)
				{
					GameView.stateFlags |= 0x40;
				}
				if ((FeatureFlags.flags & 0x400) != 0x0 && CheckoutHelper.isReady())
				{
					CheckoutHelper.restore();
				}
			}
			String[] array2;
			// The store is chosen as in updateLogic: bit 0x2000 wins over bit 0x400, and with
			// neither there are no purchases to handle.
			if ((FeatureFlags.flags & 0x2000) != 0x0)
			{
				array2 = AdsHelper.getPurchases();
			}
			else if ((FeatureFlags.flags & 0x400) != 0x0)
			{
				array2 = CheckoutHelper.getPurchases();
			}
			else
			{
				array2 = null;
			}
			if (array2 != null)
			{
				// each purchase is looked up from the first pack row
				final int firstRow = Config.findRow(0) * 15;
				final int n5 = 11;
				for (int n6 = Config.getPackCount(), n7 = 0; n7 < array2.length; ++n7)
				{
					int n4 = firstRow;
					for (int n8 = 0; n8 < n6; ++n8)
					{
						final int n9 = SaveData.rowTable[n4 + 3];
						String string;
						if ((FeatureFlags.flags & 0x2000) != 0x0)
						{
							string = "svp_pack";
						}
						else if ((FeatureFlags.flags & 0x400) != 0x0)
						{
							string = "svp_pack";
						}
						else
						{
							string = null;
						}
						// The product id is the prefix followed by the pack number, e.g. pack 3
						// gives "svp_pack3".
						final String string2 = new StringBuilder().append(string).append(n9).toString();
						if (!array2[n7].equals(string2))
						{
							n4 += 15;
						}
						else
						{
							// A matching row of type 11 sets its save slot to 1 unless that slot
							// is -1. Type 1 adds cash. Any other type matches but does nothing.
							// Each case breaks, so only the first matching row counts, and an
							// unmatched purchase tries all n6 rows.
							if (SaveData.rowTable[n4 + 5] == n5)
							{
								final int n10 = SaveData.rowTable[n4 + 14];
								if (n10 != -1)
								{
									SaveData.saveData[n10] = 1;
									if ((FeatureFlags.flags & 0x10) != 0x0)
									{
										FlurryAgent.logEvent("Cash bought");
									}
									// itemPackNames is read at n9 - 1, so pack numbers start at 1.
									final String s = SaveData.itemPackNames[n9 - 1];
									if ((FeatureFlags.flags & 0x10) != 0x0)
									{
										FlurryAgent.logEvent(s);
									}
								}
								break;
							}
							if (SaveData.rowTable[n4 + 5] == 1)
							{
								Config.changeCash(-SaveData.rowTable[n4 + 1], 1);
								if ((FeatureFlags.flags & 0x10) != 0x0)
								{
									FlurryAgent.logEvent("Cash bought");
								}
								final String s2 = SaveData.itemPackNames[n9 - 1];
								if ((FeatureFlags.flags & 0x10) != 0x0)
								{
									FlurryAgent.logEvent(s2);
								}
								break;
							}
							break;
						}
					}
				}
			}
			if (GameView.sceneId < 10)
			{
				if ((GameView.stateFlags & 0x40) != 0x0)
				{
					final int[] levelState = Config.requests;
				}
				// Effects are updated before Config.tick, whose result becomes n2.
				Effects.update();
				n2 = Config.tick();
			}
			else
			{
				if ((GameView.stateFlags & 0x40) != 0x0)
				{
					GameController.refresh();
				}
				n2 = GameController.update();
			}
		}
		int n11;
		if (!KeyInput.dirty)
		{
			n11 = 0;
		}
		else
		{
			KeyInput.dirty = false;
			final int b2 = KeyInput.keyState;
			// Trace: keyState 0110 and releaseMask 0011 become keyState 0100 and releaseMask ~0110
			// & 0011 = 0001. Released bits leave keyState, and the mask keeps only the bits the
			// old keyState did not hold.
			KeyInput.keyState &= ~KeyInput.releaseMask;
			// keys released since the last frame
			RenderUtil.releasedKeys = KeyInput.releaseMask = ~b2 & KeyInput.releaseMask;
			n11 = 1;
		}
		// heldKeys is updated only on frames whose key state changed.
		if (n11 != 0)
		{
			RenderUtil.heldKeys = KeyInput.keyState;
		}
		TouchInput.endFrame();
		// Bit 0x20000000 is cleared every frame, so it reflects only this frame's result.
		GameView.stateFlags &= 0xDFFFFFFF;
		// Results map as follows: 1 returns 0; 2 sets bit 0x20000000 and returns 3; 3 also sets
		// bits 0x6 and returns 3; 4 sets bit 0x4 and returns 1; any other value returns 3.
		switch (n2)
		{
			case 1:
			{
				break;
			}
			case 2:
			{
				GameView.stateFlags |= 0x20000000;
				n = 3;
				break;
			}
			case 3:
			{
				GameView.stateFlags |= 0x20000006;
				n = 3;
				break;
			}
			case 4:
			{
				GameView.stateFlags |= 0x4;
				n = 1;
				break;
			}
			default:
			{
				n = 3;
				break;
			}
		}
		return n;
	}
	
	@Override
	public final void processInput()
	{
		// The view goes back to the full screen with zero offsets, with no centring as in
		// initGame.
		RenderUtil.viewWidth = (RenderUtil.screenWidth = GameView.screenWidth);
		RenderUtil.viewHeight = (RenderUtil.screenHeight = GameView.screenHeight);
		RenderUtil.offsetY = 0;
		RenderUtil.offsetX = 0;
		// Bit 0x40 makes drawScene and tickScene refresh.
		GameView.stateFlags |= 0x40;
	}
	
	@Override
	public final void updateLogic()
	{
		// A refresh that reports true marks saveData[0] bit 0x20 for the next tickScene. AdsHelper
		// takes precedence over checkout, as in tickScene.
		if ((FeatureFlags.flags & 0x2000) != 0x0)
		{
			if (AdsHelper.refresh())
			{
				SaveData.saveData[0] |= 0x20;
			}
		}
		else if ((FeatureFlags.flags & 0x400) != 0x0 && CheckoutHelper.refresh())
		{
			SaveData.saveData[0] |= 0x20;
		}
		// Saves on every call, whether or not a refresh happened.
		SaveData.save();
	}
	
	@Override
	public final void onSceneEnd()
	{
		// Compatibility mode is on for a matching version string or a listed model, and off
		// otherwise. blockedDevices must be non-null; initGame sets it and releaseGame clears
		// it.
		if (AppVersionInfo.contains("NVIDIA Tegra"))
		{
			AudioPlayer.setCompatibilityMode(true);
		}
		else
		{
			int n = 0;
			while (true)
			{
				// With an empty list, or when no model matches, compatibility mode is switched
				// off. The first match switches it on and ends the search.
				if (n >= GameView.blockedDevices.length)
				{
					AudioPlayer.setCompatibilityMode(false);
					break;
				}
				if (DeviceInfo.isModel(GameView.blockedDevices[n]))
				{
					AudioPlayer.setCompatibilityMode(true);
					break;
				}
				n++;
			}
		}
		TextRenderer.loadTables();
		// The next scene is 1 and the sprite cursor restarts at 0 after each scene end.
		GameView.nextSceneId = 1;
		SpriteCache.cursor = 0;
	}
	
	@Override
	public final void shutdown()
	{
		PromoLauncher.clearIntent();
	}
}
