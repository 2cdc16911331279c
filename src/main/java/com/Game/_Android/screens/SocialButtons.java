/*
 * Styles one sprite as a social (Twitter) button and posts a score status through it.
 * applySocialState records the sprite index in selectedIndex, syncs FeatureFlags bit 256 with the
 * login state and styles the sprite from that bit. queueScoreStatus later fills text parameters,
 * queues the status, and greys out and disables the sprite at selectedIndex, so applySocialState
 * must run first.
 */
package com.Game._Android.screens;

import com.VelmeTec.DeviceInfo;
import com.VelmeTec.FeatureFlags;
import com.VelmeTec._social.twitter.TwitterAuth;
import com.VelmeTec._social.twitter.TwitterManager;
import com.Game._Android.core.GameTables;
import com.Game.common.Renderable;
import com.engine.sprite.AnimatedSprite;
import com.engine.sprite.SpriteFactory;
import com.game.text.TextRenderer;

public final class SocialButtons implements GameTables, Renderable
{
	/**
	 * Written only by applySocialState and read by queueScoreStatus; until the first
	 * applySocialState call it is 0, so sprite 0 would be the one disabled.
	 */
	public static int selectedIndex;
	
	/**
	 * Keeps bit 256 of FeatureFlags.flags in step with the Twitter login, then styles sprite
	 * spriteIndex from that bit: animation 22 with 10 frames when logged in, otherwise animation 8
	 * with 8 frames and flag bit 536870912 set.
	 */
	public static void applySocialState(final int spriteIndex)
	{
		final AnimatedSprite renderSprite = (AnimatedSprite)SpriteFactory.sprites[spriteIndex];
		SocialButtons.selectedIndex = spriteIndex;
		if (TwitterAuth.isLoggedIn())
		{
			FeatureFlags.flags |= 256;
		}
		else
		{
			// -257 is ~256, so only bit 256 is cleared and every other feature flag keeps its
			// value.
			FeatureFlags.flags &= -257;
		}
		// The sprite is styled from the flag bit, not from the login call directly, so the bit and
		// the look cannot disagree after this method.
		if ((FeatureFlags.flags & 256) != 0)
		{
			renderSprite.load(22, SpriteCache.handles);
			renderSprite.layer = 9;
		}
		else
		{
			renderSprite.load(8, SpriteCache.handles);
			renderSprite.layer = 7;
			renderSprite.flags |= 536870912;
		}
		// Reset to state (-1, 0) and colour -1 (0xFFFFFFFF, all channels full), then enabled,
		// undoing what queueScoreStatus sets.
		renderSprite.setState(-1, 0);
		renderSprite.color = -1;
		renderSprite.enabled = true;
	}
	
	public static void queueScoreStatus(final String text, final int score)
	{
		// Fills placeholders ~1 to ~4 of string 884 in table 118: the score as a number, then the
		// text and the two manifest values with their lengths. Each string must be non-null, since
		// length() is called on it.
		TextRenderer.setParam(118, "~1", score, null, 0, 884);
		TextRenderer.setParam(118, "~2", 0, text, text.length(), 884);
		final String manifestValue = DeviceInfo.getManifestValue("MIDlet-Name");
		TextRenderer.setParam(118, "~3", 0, manifestValue, manifestValue.length(), 884);
		final String manifestValue2 = DeviceInfo.getManifestValue("MIDlet-Info-URL");
		TextRenderer.setParam(118, "~4", 0, manifestValue2, manifestValue2.length(), 884);
		TwitterManager.queueStatus(TextRenderer.getStringIn(884, 118));
		final AnimatedSprite renderSprite = (AnimatedSprite)SpriteFactory.sprites[SocialButtons.selectedIndex];
		// -8355712 is 0xFF808080. The sprite stays disabled until applySocialState sets enabled to
		// true again.
		renderSprite.color = -8355712;
		renderSprite.enabled = false;
	}
}
