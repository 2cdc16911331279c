/*
 * Draws sprites, boards and frames from the interface sheet through a Recorder that stands in for
 * GL and keeps the last translation, scale and vertex colours. load builds the resource cache and
 * loads the sheet, whose handle goes into the one-slot array passed to SpriteFactory.create. A tap
 * counts only for a sprite that was drawn since the last SpriteFactory.update, drawn with the
 * palette, and enabled. Board rects hold values shifted left by 8 and follow the board's scale.
 */
package com.engine.sprite;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.VelmeTec.GameView;
import com.VelmeTec.Sprite;
import com.VelmeTec.graphics.GlCanvas;
import com.VelmeTec.info.AppVersionInfo;
import com.Game._Android.core.GameTables;
import com.engine.RenderUtil;
import com.engine.TouchInput;
import com.engine.resource.ResourceCache;
import com.engine.resource.TileBoard;

import host.gl.GlDevice;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sprites, boards and frames drawn from the interface sheet (res/200). */
@RunWith(RobolectricTestRunner.class)
public class SpriteTest {
    /** Keeps what the last draw call got: where it was moved to, its scale and its colours. */
    static class Recorder extends GlDevice {
        /**
         * Holds the translation truncated to ints, the raw fixed-point x scale and a count of
         * glDrawElements calls.
         */
        int x, y, scaleX, draws;
        int[] colors = new int[4];

        public void glTranslatef(float x, float y, float z) {
            this.x = (int) x;
            this.y = (int) y;
        }

        public void glScalex(int x, int y, int z) {
            scaleX = x;
        }

        public void glColorPointer(int size, int type, int stride, Buffer pointer) {
            ByteBuffer b = (ByteBuffer) pointer;
            for (int i = 0; i < 4; i++) {
                // Each vertex has four bytes R, G, B, A, repacked here as ARGB, so the bytes FF 00
                // 00 FF become 0xFFFF0000.
                colors[i] = (b.get(i * 4 + 3) & 255) << 24 | (b.get(i * 4) & 255) << 16 | (b.get(i * 4 + 1) & 255) << 8 | b.get(i * 4 + 2) & 255;
            }
        }

        public void glDrawElements(int mode, int count, int type, Buffer indices) {
            draws++;
        }
    }

    Recorder gl = new Recorder();
    GlCanvas g = GlCanvas.create(gl);
    /**
     * A single slot, filled in load with the handle of resource 200.
     */
    int[] handles = {-1};
    byte[] sheet;

    @Before
    public void load() {
        GameView.parentActivity = Robolectric.buildActivity(Activity.class).get();
        AppVersionInfo.gl = gl;
        Sprite.init();
        ResourceCache.init();
        handles[0] = ResourceCache.load(200, -1, 3, null);
        sheet = (byte[]) ResourceCache.resources[handles[0]];
        SpriteFactory.animationData = GameTables.ANIMATION_TABLE;
        // SpriteFactory's static table and cache are set afresh for each test.
        SpriteFactory.animationCache = null;
        TouchInput.init();
    }

    void tap(int x, int y) {
        // Sends two events at one point, with last argument 1 and then 0, then polls so they are
        // visible to this frame.
        TouchInput.dispatch(x, y, 1);
        TouchInput.dispatch(x, y, 0);
        TouchInput.poll();
    }

    @Test
    public void spriteFromDefinitionDrawsItsFrameAtItsAnchor() {
        // definition 97: the close button, 160x56 about its centre
        AnimatedSprite close = (AnimatedSprite) SpriteFactory.create(97, handles);
        close.draw(g, 24576, 300, 200, null);
        assertEquals(1, gl.draws);
        // The 160 x 56 frame is centred on (300, 200), so GL moves to 300 - 80 = 220 and 200 - 28
        // = 172.
        assertEquals(220, gl.x);
        assertEquals(172, gl.y);
    }

    @Test
    public void tapsReachOnlyDrawnEnabledSprites() {
        AnimatedSprite add = (AnimatedSprite) SpriteFactory.create(122, handles);
        // update opens the frame, and only sprites drawn after it can take the tap.
        SpriteFactory.update();
        add.draw(g, 24576, 300, 200, SpriteFactory.palette);
        tap(350, 210);
        assertEquals(add.touchId, SpriteFactory.update());
        assertEquals(add.touchId, SpriteFactory.touchedId);
        TouchInput.endFrame();

        add.draw(g, 24576, 300, 200, SpriteFactory.palette);
        // (350, 210) fell on the sprite drawn at (300, 200); (390, 210) does not.
        tap(390, 210);
        assertEquals(-1, SpriteFactory.update());
        assertEquals(-1, SpriteFactory.touchedId);
        TouchInput.endFrame();

        // not drawn since the last update, then drawn without a context, then disabled
        tap(300, 200);
        assertEquals(-1, SpriteFactory.update());
        TouchInput.endFrame();
        add.draw(g, 24576, 300, 200, null);
        tap(300, 200);
        assertEquals(-1, SpriteFactory.update());
        TouchInput.endFrame();
        add.enabled = false;
        add.draw(g, 24576, 300, 200, SpriteFactory.palette);
        tap(300, 200);
        assertEquals(-1, SpriteFactory.update());
    }

    @Test
    public void layoutPartBoundsScaleWithTheBoard() {
        TileBoard board = new TileBoard();
        board.data = sheet;
        board.load(1963);
        board.setLayout(0);
        int[] r = new int[4];
        // Values are shifted left by 8, so -300 << 8 stands for -300 units.
        board.getRect(0, r, 0);
        assertEquals(-300 << 8, r[0]);
        assertEquals(-194 << 8, r[3]);
        // The factors 32768 and 131072 halve and double: with the first, r[0] goes from -300 to
        // -150 and r[2] to 150, and with the second r[1] goes to -500.
        board.setScale(32768, 131072);
        board.getRect(0, r, 0);
        assertEquals(-150 << 8, r[0]);
        assertEquals(150 << 8, r[2]);
        assertEquals(-500 << 8, r[1]);
        assertEquals(11, TileBoard.getRectCount(board));
    }

    @Test
    public void scaledTintedFrameReachesGlWithItsColours() {
        // the star, 40x40 about its centre, black in two corners and red in the others, doubled
        int[] colors = {0xFF000000, 0x00FF0000, 0xFF000000, 0xFFFF0000};
        RenderUtil.drawFrameScaled(g, 100, 100, 1920, 0, sheet, colors, 0, null, 0, new int[] {131072, 131072});
        assertEquals(1, gl.draws);
        // The scale pair {131072, 131072} reaches glScalex unchanged, and the frame is drawn with
        // a single glDrawElements call.
        assertEquals(131072, gl.scaleX);
        assertEquals(0xFF000000, gl.colors[0]);
        assertEquals(0xFFFF0000, gl.colors[1]);
        assertEquals(0xFFFF0000, gl.colors[3]);
    }
}
