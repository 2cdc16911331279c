/*
 * Drives a HUD panel of four unit slots, a balance readout, a level label and a progress bar, all
 * held in static state. initialize creates the sprites. setScreen or showDefaultScreen then hand a
 * Screen to applyPendingScreen, which installs it and starts a vertical slide of the slot row.
 * update runs each tick: it decays the zoom, steps the slide through transitionState and, when
 * dirty is set, recomputes which slots are enabled. render draws from those same fields, while
 * hitTest, consumeClick and selectSlotById read touch input against the current layout.
 */
package com.Game._Android;

import com.VelmeTec.graphics.GlCanvas;
import com.Game._Android.data.SlotData;
import com.Game._Android.data.SlotNames;
import com.Game._Android.core.Disposable;
import com.Game._Android.hud.HudState;
import com.Game._Android.screens.SpriteCache;
import com.Game.common.Renderable;
import com.engine.RenderUtil;
import com.game.text.TextRenderer;
import com.engine.resource.ResourceCache;
import com.engine.resource.TileBoard;
import com.engine.sprite.AnimatedSprite;
import com.engine.sprite.SpriteFactory;

public final class UnitPanel implements Disposable, GameTicker, Renderable {
	/**
	 * Set when the slots' enabled state must be recomputed; update consumes it on its next tick.
	 */
	public static boolean dirty;
	public static TileBoard iconSprite;
	public static TileBoard labelSprite;
	/**
	 * Animation of offsetY from animStart to animTarget, with animStep counting ticks.
	 */
	static int animStart;
	static int animTarget;
	static int animStep;
	static int offsetX;
	static int offsetY;
	/**
	 * Slide phase: 2 moves offsetY from -100 to 15 over 8 ticks, 3 is reached when that finishes,
	 * 1 moves it from 15 to -100 over 13 ticks, and 0 is idle.
	 */
	static int transitionState;
	static Screen currentScreen;
	static Screen pendingScreen;
	static TileBoard frame;
	static TileBoard background;
	static TileBoard overlay;
	static TileBoard[] slotSprites;
	/**
	 * Per-slot bit flags; bit value 1 makes render draw the slot's slotSprites entry over it.
	 */
	static int[] slotFlags;
	/**
	 * True for greyed slots, which are tinted 0x555555 instead of white.
	 */
	static boolean[] slotHighlighted;
	static int slotMask;
	/**
	 * Bit i set forces slot i to be disabled on the next dirty recompute.
	 */
	static int disabledMask;
	static AnimatedSprite[] slots;
	static AnimatedSprite focusedSlot;
	/**
	 * Scale written into SpriteCache.scratch for the balance frame; zoomIn raises it to 0x18000,
	 * and update lowers it back to the 0x10000 floor.
	 */
	static int zoom;
	/**
	 * Latched by hitTest on a background hit and cleared by consumeClick.
	 */
	static boolean clicked;
	static boolean flag;

	/**
	 * Must run before any other method here, because every array and sprite used elsewhere is
	 * created here. Background, frame and labelSprite all take their data from the same handles[2]
	 * resource.
	 */
	static void initialize() {
		background = new TileBoard();
		labelSprite = new TileBoard();
		iconSprite = new TileBoard();
		slotSprites = new TileBoard[4];
		slotFlags = new int[4];
		slotHighlighted = new boolean[4];
		zoom = 0x10000;
		flag = false;
		slots = new AnimatedSprite[4];
		int index = 0;
		while (index < slots.length) {
			slotSprites[index] = new TileBoard();
			slotFlags[index] = 0;
			slotHighlighted[index] = false;
			index++;
		}
		overlay = new TileBoard();
		clicked = false;
		frame = new TileBoard();
		currentScreen = null;
		dirty = false;
		transitionState = 0;
		offsetX = 191;
		offsetY = 15;
		background.data = (byte[]) ResourceCache.resources[SpriteCache.handles[2]];
		frame.data = (byte[]) ResourceCache.resources[SpriteCache.handles[2]];
		frame.load(38);
		index = 0;
		// Each slot gets its own sprite from the factory, so posX, posY, color and enabled are
		// tracked per slot.
		while (index < slots.length) {
			slots[index] = (AnimatedSprite) SpriteFactory
					.create(0x17, SpriteCache.handles);
			index++;
		}
		labelSprite.data = (byte[]) ResourceCache.resources[SpriteCache.handles[2]];
		labelSprite.load(54);
		disabledMask = 0;
	}

	/**
	 * Does nothing while GameController.mode is 2. Rects from getRect carry 8 fractional bits,
	 * hence the >> 8 before adding the sprite's screen origin. currentScreen must be non-null
	 * here, because its kind is read without a check.
	 */
	static void render(GlCanvas canvas) {
		if (GameController.mode != 2) {
			SpriteCache.scratch[0] = zoom;
			SpriteCache.scratch[1] = zoom;
			RenderUtil.drawFrameScaled(canvas, 550, 63, 48, 0,
					(byte[]) ResourceCache.resources[SpriteCache.handles[2]], null, 0, null,
					0, SpriteCache.scratch);
			frame.draw(canvas, 550, 63);
			frame.getRect(0, SpriteCache.scratch, 0);
			int centerX = ((SpriteCache.scratch[0] + SpriteCache.scratch[2]) >> 8) >> 1;
			int centerY = ((SpriteCache.scratch[1] + SpriteCache.scratch[3]) >> 8) >> 1;
			int ascent = TextRenderer.getAscent(12);
			int descent = TextRenderer.getDescent(12);
			// With a null canvas the call only measures; the returned width centres the balance
			// inside frame rect 0.
			int textWidth = TextRenderer.drawNumber(null, GameController.balance, 0, centerY, 0, 12);
			TextRenderer.drawNumber(canvas, GameController.balance, 550 + centerX - (textWidth / 2),
					centerY + 63 - ((ascent + descent) >> 1), 0, 12);
			labelSprite.draw(canvas, 725, 40);
			labelSprite.getRect(0, SpriteCache.scratch, 0);
			int labelCenterX = ((SpriteCache.scratch[0] + SpriteCache.scratch[2]) >> 1) >> 8;
			labelCenterX += 725;
			int labelCenterY = ((SpriteCache.scratch[1] + SpriteCache.scratch[3]) >> 1) >> 8;
			labelCenterY += 40;
			if (GameController.mode == 0
					|| GameController.mode == 3) {
				TextRenderer.drawColored(canvas, 0x36e, 35, labelCenterX + 3, labelCenterY, 15, 0, 0, 1,
						6);
				int labelWidth = TextRenderer.drawNumber(null, HudState.hudValue, 0, 0, 0, 6);
				TextRenderer.drawNumber(canvas, HudState.hudLabel, labelCenterX + 7, labelCenterY
						- ((TextRenderer.getAscent(6) + TextRenderer.getDescent(6)) / 2), 0, 6);
				TextRenderer.drawNumber(canvas, HudState.hudValue, (labelCenterX - 7) - labelWidth - 5, labelCenterY
						- ((TextRenderer.getAscent(6) + TextRenderer.getDescent(6)) / 2), 0, 6);
				labelSprite.getRect(1, SpriteCache.scratch, 0);
				centerX = ((SpriteCache.scratch[0]) >> 8);
				centerX += 725;
				centerY = ((SpriteCache.scratch[1] + SpriteCache.scratch[3]) >> 1) >> 8;
				centerY += 40;
				TextRenderer.clearParams(0x36d);
				// Shows the next level, capped at maxLevel: level 4 with maxLevel 5 shows 5, and
				// level 5 also shows 5.
				int shownLevel = HudState.level + 1;
				if (shownLevel > HudState.maxLevel) {
					shownLevel = HudState.maxLevel;
				}
				TextRenderer.setParam(22, "~1", shownLevel, null, 0, 0x36d);
				TextRenderer.setParam(22, "~2", HudState.maxLevel, null, 0, 0x36d);
				TextRenderer.drawColored(canvas, 0x36d, 0x16, centerX, centerY, 13, 0, 0, 1, 6);
			} else if (GameController.mode == 1) {
				int labelWidth = TextRenderer.drawNumber(null, HudState.hudValue, 0, 0, 0, 6);
				centerX = ((SpriteCache.scratch[2]) >> 8);
				centerX += 725;
				TextRenderer.drawNumber(canvas, HudState.hudValue, (centerX - labelWidth) - 7, labelCenterY
						- ((TextRenderer.getAscent(6) + TextRenderer.getDescent(6)) / 2), 0, 6);
				labelSprite.getRect(1, SpriteCache.scratch, 0);
				centerX = ((SpriteCache.scratch[0]) >> 8);
				centerX += 725;
				centerY = ((SpriteCache.scratch[1] + SpriteCache.scratch[3]) >> 1) >> 8;
				centerY += 40;
				TextRenderer.clearParams(0x36d);
				TextRenderer.setParam(23, "~2", HudState.level + 1, null, 0, 0x36d);
				TextRenderer.drawColored(canvas, 0x36d, 0x17, centerX, centerY, 13, 0, 0, 1, 6);
			}
			if (HudState.pendingItem != -1) {
				RenderUtil.drawFrame(canvas, 725, 40, 0x2f5,
						HudState.pendingItem, 0,
						(byte[]) ResourceCache.resources[SpriteCache.handles[2]]);
			}
			int max = HudState.maxValue;
			int value = HudState.currentValue;
			// A non-positive maximum would divide by zero below; treating it as 1 of 1 draws a
			// full bar.
			if (max <= 0) {
				value = 1;
				max = 1;
			}
			// Rect 2 of the label sprite bounds the bar; for a 100 px wide rect with value 30 and
			// max 120, the filled width is 30 * 100 / 120 = 25.
			labelSprite.getRect(2, SpriteCache.scratch, 0);
			// progress bar scaled to currentValue / maxValue
			GlCanvas.fillGradient(canvas, ((SpriteCache.scratch[0]) >> 8) + 725, ((SpriteCache.scratch[1]) >> 8)
					+ 40, value * (((SpriteCache.scratch[2]) - (SpriteCache.scratch[0])) >> 8) / max, -
					(((SpriteCache.scratch[1]) - (SpriteCache.scratch[3])) >> 8), -256, -13312, -256, -13312);
			background.draw(null, 0, 0);
			TextRenderer.getAscent(6);
			TextRenderer.getDescent(6);
			// Slots start at offsetX - 100 and step 100 px at height offsetY + 48, so they follow
			// the slide through offsetY.
			int slotX = offsetX - 100;
			int spacing = 100;
			int slotY = offsetY + 48;
			if (currentScreen.kind == 2 || currentScreen.kind == 3) {
				int index = 0;
				while (index < slots.length) {
					// screens of kind 2 leave out the third slot
					if (currentScreen.kind != 2 || index >= 3 || index < 2) {
						if (slotHighlighted[index]) {
							slots[index].color = 0x555555;
						} else {
							slots[index].color = 0xffffff;
						}
						// move halfway towards the target position each frame
						slots[index].posX = (slots[index].posX + slotX) >> 1;
						slots[index].posY = (slots[index].posY + slotY) >> 1;
						// With the halving above, a slot at x 0 whose target is 91 reaches 45, 68
						// and then 79 on successive frames.
						slots[index].draw(canvas, 24576, slots[index].posX, slots[index].posY, SpriteFactory.palette);
						if ((slotFlags[index] & 1) != 0) {
							if (slotHighlighted[index]) {
								slotSprites[index].setColor(0x555555);
							} else {
								slotSprites[index].setColor(0xffffff);
							}
							slotSprites[index].draw(canvas, slots[index].posX, slots[index].posY);
						}
						if (currentScreen.kind == 2) {
							int unlocked = 1;
							// Slots 0 to 2 are gated by the save-data bits 16, 32 and 64 for this
							// slotSet, and slot 3 always counts as unlocked.
							if (index < 3 && !SaveData.canUseItem(Config.selectedWorld, currentScreen.slotSet, 16 << index)) {
								unlocked = 0;
							}
							if (unlocked != 0) {
								centerX = slots[index].posX + 32;
								centerY = slots[index].posY + 32;
								RenderUtil.drawFrame(canvas, centerX, centerY, 0x45, 0, 0,
										(byte[]) ResourceCache.resources[SpriteCache.handles[2]]);
								int costWidth = TextRenderer.drawNumber(null, SlotData.getSlotValue(currentScreen, index),
										0, 0, 0, 6);
								TextRenderer.drawNumber(canvas, SlotData.getSlotValue(currentScreen, index), slots[index].posX
										- costWidth + 16, slots[index].posY + 16, 0, 6);
							} else {
								// A locked slot shows a frame from handles[0] instead of its cost.
								RenderUtil.drawFrame(canvas, slots[index].posX, slots[index].posY, 0x3e9, 0, 0,
										(byte[]) ResourceCache.resources[SpriteCache.handles[0]]);
							}
						} else if (currentScreen.kind == 3) {
							centerX = slots[index].posX + 32;
							centerY = slots[index].posY + 32;
							RenderUtil.drawFrame(canvas, centerX, centerY, 0x45, 0, 0,
									(byte[]) ResourceCache.resources[SpriteCache.handles[2]]);
							int costWidth = TextRenderer.drawNumber(null, SlotNames.getUnitCost(index), 0, slots[index].posY
									+ 32, 0, 6);
							TextRenderer.drawNumber(canvas, SlotNames.getUnitCost(index), slots[index].posX
									- costWidth + 16, slots[index].posY + 16, 0, 6);
						}
						// Only drawn slots advance slotX, so on kind 2 screens slot 3 takes the
						// place slot 2 would have had.
						slotX += spacing;
					}
					index++;
				}
			}
		}
	}

	/**
	 * Acts only for the screen currently shown, and only in phases 2 and 3. It drops any queued
	 * screen and starts the move of offsetY from 15 to -100.
	 */
	public static void onScreenHidden(Screen screen) {
		if (screen == currentScreen) {
			pendingScreen = null;
			if (transitionState != 0 && transitionState != 1) {
				background.draw(null, 0, 0);
				animStart = 15;
				animTarget = -100;
				if (transitionState == 2) {
					// Carries over the progress already made: at animStep 2 of 8, ((6 << 8) / 8 *
					// 13) >> 8 = 9, so the reverse move resumes at step 9 of 13.
					animStep = (8 - animStep << 8) / 8 * 13 >> 8;
				} else {
					// From phase 3, offsetY snaps to 15 and the 13-step move starts at step 0.
					offsetY = animStart;
					animStep = 0;
				}
				transitionState = 1;
			}
		}
	}

	/**
	 * Returns true for the first slot whose touchId matches, whether or not GameController accepts
	 * the selection. The effect spawns only on acceptance, at half the screen width and the slot's
	 * y, both shifted left 8 bits.
	 */
	public static boolean selectSlotById(int id) {
		boolean result = false;
		int index = 0;
		while (index < slots.length) {
			if (id == slots[index].touchId) {
				if (GameController.selectSlot(currentScreen, index)) {
					Effects.spawn(RenderUtil.screenWidth >> 1 << 8, slots[index].posY << 8, 10,
							-32768);
				}
				result = true;
				break;
			}
			index++;
		}
		return result;
	}

	/**
	 * Ignores input in phase 0. Frame rect 1 is tested with exclusive right and bottom edges and
	 * reports a hit without latching clicked. Otherwise the background rect, placed at
	 * offsetX/offsetY, is tested with inclusive edges, and a hit there also latches clicked.
	 */
	public static boolean hitTest(int x, int y) {
		boolean result = false;
		if (transitionState != 0) {
			frame.getRect(1, SpriteCache.scratch, 0);
			int left = (SpriteCache.scratch[0]) >> 8;
			left += 550;
			int top = (SpriteCache.scratch[1]) >> 8;
			top += 63;
			int right = (SpriteCache.scratch[2]) >> 8;
			right += 550;
			int bottom = (SpriteCache.scratch[3]) >> 8;
			bottom += 63;
			if (x >= left && x < right && y >= top && y < bottom) {
				result = true;
			} else {
				background.getRect(0, SpriteCache.scratch, 0);
				left = offsetX;
				left += (SpriteCache.scratch[0]) >> 8;
				top = offsetY;
				top += (SpriteCache.scratch[1]) >> 8;
				right = offsetX;
				right += (SpriteCache.scratch[2]) >> 8;
				bottom = offsetY;
				bottom += (SpriteCache.scratch[3]) >> 8;
				if (x >= left && x <= right && y >= top && y <= bottom) {
					clicked = true;
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Frees the sprites and nulls the arrays, so initialize must run again before render, update
	 * or any slot method touches these fields.
	 */
	static void release() {
		if (background != null) {
			background.data = null;
		}
		if (frame != null) {
			frame.data = null;
		}
		if (slots != null) {
			int index = 0;
			while (index < slots.length) {
				slots[index] = null;
				index++;
			}
			slots = null;
		}
		if (frame != null) {
			frame.release();
			frame = null;
		}
		if (background != null) {
			background.release();
			background = null;
		}
		if (iconSprite != null) {
			iconSprite.release();
			iconSprite = null;
		}
		if (overlay != null) {
			overlay.release();
			overlay = null;
		}
		if (slotSprites != null) {
			int index = 0;
			while (index < slotSprites.length) {
				if (slotSprites[index] != null) {
					slotSprites[index].release();
					slotSprites[index] = null;
				}
				index++;
			}
		}
		slots = null;
		dirty = false;
		slotHighlighted = null;
		slotSprites = null;
		slotFlags = null;
		if (labelSprite != null) {
			labelSprite.release();
			labelSprite = null;
		}
		currentScreen = null;
		iconSprite = null;
		focusedSlot = null;
	}

	/**
	 * Clears bit slot of disabledMask and requests a recompute, so the slot can be enabled again
	 * on the next update if its other conditions hold.
	 */
	public static void clearSlotFlag(int slot) {
		disabledMask &= ~(1 << slot);
		dirty = true;
	}

	/**
	 * Ignored while GameController.mode is 2; otherwise the screen is installed at once.
	 */
	public static void setScreen(Screen screen) {
		if (GameController.mode != 2) {
			dirty = true;
			pendingScreen = screen;
			applyPendingScreen();
		}
	}

	/**
	 * Reports a latched background click once, then returns false until hitTest latches another.
	 */
	public static boolean consumeClick() {
		boolean result = false;
		if (clicked) {
			clicked = false;
			result = true;
		}
		return result;
	}

	/**
	 * Sets one bit per slot, 0b1111 for four slots, which disables every slot on the next update.
	 */
	public static void markAllSlots() {
		disabledMask = 0;
		int index = 0;
		while (index < slots.length) {
			disabledMask |= (1 << index);
			index++;
		}
		dirty = true;
	}

	/**
	 * update brings the zoom back down: 0x18000 falls by 9362 per tick to 88942, 79580 and 70218,
	 * then clamps to 0x10000 on the fourth tick.
	 */
	public static void zoomIn() {
		zoom = 0x18000;
	}

	public static void showDefaultScreen() {
		Screen newScreen = SlotNames.defaultScreen;
		if (GameController.mode != 2) {
			dirty = true;
			pendingScreen = newScreen;
			applyPendingScreen();
		}
	}

	/**
	 * Called once per tick. The zoom decays even while GameController.mode is 2, but the slide and
	 * the slot recompute are skipped then.
	 */
	static void update() {
		int index = 0;
		zoom -= 9362;
		if (zoom < 0x10000) {
			zoom = 0x10000;
		}
		if (GameController.mode != 2) {
			switch (transitionState) {
				case 0:
					// A screen queued while idle is installed on the next tick.
					if (pendingScreen != null) {
						applyPendingScreen();
					}
					break;
				case 1:
					animStep++;
					if (animStep > 13) {
						transitionState = 0;
						// A screen queued during the 15 to -100 move is installed only once that
						// move finishes.
						if (pendingScreen != null) {
							applyPendingScreen();
						}
					} else {
						// animStep, scaled to a 0..256 fraction, is eased and multiplied by the
						// distance, then shifted back 8 bits to pixels.
						index = RenderUtil.ease(
								((animStep << 8) / 13)) *
								(animTarget - animStart) >> 8;
						offsetY = animStart + index;
					}
					break;
				case 2:
					animStep++;
					if (animStep > 8) {
						transitionState = 3;
						offsetY = animTarget;
						animStep = 176;
					} else {
						index = RenderUtil.ease(
								((animStep << 8) / 8)) *
								(animTarget - animStart) >> 8;
						offsetY = animStart + index;
					}
					break;
			}
			// After the slots are recomputed the current screen is applied again. Because
			// pendingScreen then equals currentScreen, no new slide starts and only the slot
			// sprites reload.
			if (dirty) {
				if (currentScreen != null) {
					switch (currentScreen.kind) {
						case 2:
							index = 0;
							while (index < slotSprites.length) {
								// A kind 2 slot is enabled only when SlotData reports it available
								// and its disabledMask bit is clear.
								if ((SlotData.isSlotAvailable(
										currentScreen, index) == true && (disabledMask & (1 << index)) == 0)) {
									slotHighlighted[index] = false;
									slots[index].enabled = true;
								} else {
									slotHighlighted[index] = true;
									slots[index].enabled = false;
								}
								index++;
							}
							break;
						case 3:
							index = 0;
							while (index < slotSprites.length) {
								slots[index].visible = true;
								if ((disabledMask & (1 << index)) == 0) {
									int energyCost = SlotNames.getUnitCost(index);
									// A negative cost counts as affordable. With cost 50 and
									// balance 40 the slot is greyed, and every slot is disabled
									// while HudState.timer is not positive.
									boolean affordable = energyCost < 0 || energyCost <= GameController.balance;
									if (affordable == true && HudState.timer > 0) {
										slotHighlighted[index] = false;
										slots[index].enabled = true;
										index++;
										continue;
									}
								}
								slotHighlighted[index] = true;
								slots[index].enabled = false;
								index++;
							}
							break;
						default:
							index = 0;
							while (index < slotSprites.length) {
								// Other screen kinds clear bit 1, so render draws no icon sprites
								// over the slots.
								slotFlags[index] &= ~1;
								index++;
							}
							break;
					}
					pendingScreen = currentScreen;
					applyPendingScreen();
				}
				dirty = false;
			}
		}
	}

	/**
	 * A screen different from the current one starts the move of offsetY from -100 to 15; applying
	 * the same screen again only reloads the slots. pendingScreen is null on return.
	 */
	public static void applyPendingScreen() {
		int index = 0;
		if (pendingScreen != currentScreen) {
			animStart = -100;
			animTarget = 15;
			if (transitionState == 1) {
				// Carries over the reverse-move progress: at animStep 10 of 13, ((3 << 8) / 13 *
				// 8) >> 8 = 1, so the move resumes at step 1 of 8.
				animStep = (13 - animStep << 8) / 13 * 8 >> 8;
			} else {
				offsetY = animStart;
				animStep = 0;
			}
			transitionState = 2;
		}
		Screen screen = pendingScreen;
		if (screen != null) {
			switch (screen.kind) {
				case 2:
					currentScreen = screen;
					background.load(7);
					background.draw(null, 0, 0);
					while (index < slots.length) {
						background.enablePart(index + 0);
						// Every kind 2 slot shows an icon from handles[1], with its layout chosen
						// by the screen's slotSet.
						slotFlags[index] = 3;
						slotSprites[index].data = (byte[]) ResourceCache.resources[SpriteCache.handles[1]];
						slotSprites[index].load(232);
						slotSprites[index].setLayout(
								SlotData.getSlotIcon(screen.slotSet, index));
						slotMask &= ~(1 << index);
						SlotData.getSlotValue(screen, index);
						index++;
					}
					break;
				case 3:
					currentScreen = screen;
					background.load(7);
					background.draw(null, 0, 0);
					index = 0;
					while (index < slots.length) {
						background.enablePart(index + 0);
						slotFlags[index] = 0;
						// On kind 3, the first three slots show frames for the unit listed in
						// SlotNames.slots, and the last slot shows the fixed icon layout 12.
						if (index < slots.length - 1) {
							slotFlags[index] = 1;
							int animIndex = SlotNames.slots[index];
							slotSprites[index].data = (byte[]) ResourceCache.resources[SpriteCache.handles[animIndex + 21]];
							slotSprites[index].load((SpriteFactory.frameTable[(
									(animIndex + 133) * 10 + 0 + 2)]));
						} else {
							slotFlags[index] = 3;
							slotSprites[index].data = (byte[]) ResourceCache.resources[SpriteCache.handles[1]];
							slotSprites[index].load(232);
							slotSprites[index].setLayout(12);
						}
						slotMask &= ~(1 << index);
						index++;
					}
					break;
				default:
					// Any other kind is installed without slot sprites and forced into phase 1,
					// replacing the phase 2 set above.
					transitionState = 1;
					currentScreen = screen;
					break;
			}
		}
		pendingScreen = null;
	}
}
