/*
 * Exercises TextRenderer under Robolectric: placeholder filling, line wrapping and alignment,
 * number drawing, per-scene string tables and glyph placement. Recorder stands in for the GL
 * device and logs one entry per glDrawElements call, with the latest translation and vertex value.
 * Each drawn glyph issues one draw call, so assertions index gl.at by glyph order. load rebuilds
 * the engine state in a fixed order before every test, loading glyphs for scene 1 last.
 */
package com.game.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.VelmeTec.GameView;
import com.VelmeTec.Sprite;
import com.VelmeTec.graphics.GlCanvas;
import com.engine.RenderUtil;
import com.engine.resource.ResourceCache;

import host.gl.GlDevice;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextRendererTest {
    /** Keeps where each glyph was drawn: the last translation before a draw call. */
    static class Recorder extends GlDevice {
        /**
         * One {x, y, w} entry per draw call, in drawing order; tests clear it between draws they
         * compare.
         */
        final ArrayList<int[]> at = new ArrayList<int[]>();
        int x, y, w;

        public void glTranslatef(float x, float y, float z) {
            this.x = (int) x;
            this.y = (int) y;
        }

        public void glVertexPointer(int size, int type, int stride, java.nio.Buffer pointer) {
            // Assumes the vertices come as shorts; index 4 is the value the glyph-width test
            // compares with the header rectangle width doubled.
            w = ((java.nio.ShortBuffer) pointer).get(4);
        }

        public void glDrawElements(int mode, int count, int type, java.nio.Buffer indices) {
            at.add(new int[] {x, y, w});
        }
    }

    Recorder gl = new Recorder();
    GlCanvas g = GlCanvas.create(gl);

    @Before
    public void load() {
        GameView.parentActivity = Robolectric.buildActivity(Activity.class).get();
        Sprite.init();
        RenderUtil.viewWidth = 1024;
        RenderUtil.offsetX = 0;
        RenderUtil.offsetY = 0;
        ResourceCache.init();
        TextRenderer.init();
        TextRenderer.loadTables();
        // The scene must be set before loadGlyphs, because the tables loaded depend on it, as the
        // scene-change test shows.
        GameView.sceneId = 1;
        TextRenderer.loadGlyphs();
    }

    int width(String s) {
        // Measures the whole string in font 0, the reference the layout assertions build on.
        return TextRenderer.measureText(0, s, 0, s.length());
    }

    @Test
    public void placeholdersFilledFromNumbersAndTexts() {
        TextRenderer.setParam(118, "~1", 500, null, 0, 884);
        TextRenderer.setParam(118, "~2", 0, "World 1", 7, 884);
        TextRenderer.setParam(118, "~3", 0, "The Game", 8, 884);
        TextRenderer.setParam(118, "~4", 0, "http://x", 8, 884);
        assertEquals("I scored 500 in World 1 in The Game! http://x", TextRenderer.getStringIn(884, 118));
        // a marker that is not in the string pushes nothing
        assertEquals(-1, TextRenderer.setParam(24, "~1", 3, null, 0, 877));
        // Clears the parameters pushed above so that string 22 gets only the two values that
        // follow.
        EntryStack.rewind();
        TextRenderer.setParam(22, "~1", 3, null, 0, 877);
        TextRenderer.setParam(22, "~2", 10, null, 0, 877);
        assertEquals("3/10", TextRenderer.getString(22));
    }

    @Test
    public void wrapsToWidthAndBreaksAtTheBreakWord() {
        TextRenderer.strings = new String[] {"one two $ three four"};
        // The low bits carry the wrap width (1000 here), which is wide enough for each side of the
        // break word.
        int wide = 0x01000000 | 1000;
        // A null canvas only lays the text out and returns the line count; with a canvas the
        // return is the total height, two line steps.
        assertEquals(2, TextRenderer.drawLines(null, 0, 0, 0, 0, wide, 0));
        int lineStep = TextRenderer.getLineGap(0) + TextRenderer.getSpacing(0);
        assertEquals(2 * lineStep, TextRenderer.drawLines(g, 0, 10, 0, 0, wide, 0));
        // every glyph is drawn: the words before and after the break
        assertEquals("onetwothreefour".length(), gl.at.size());
        // Glyphs 0 to 5 spell "onetwo" on the first line; glyph 6 begins "three" on the next line,
        // back at x = 10. The "$" itself is never drawn.
        assertEquals(0, gl.at.get(5)[1]);
        assertEquals(lineStep, gl.at.get(6)[1]);
        assertEquals(10, gl.at.get(6)[0]);
        // one word a line fits in the width of "four" plus a space; or two lines at most
        int narrow = width("four ") + 1;
        // Each word gets its own line, so there are four; 0x02 in the third byte caps the count at
        // two.
        assertEquals(4, TextRenderer.drawLines(null, 0, 0, 0, 0, 0x01000000 | narrow, 0));
        assertEquals(2, TextRenderer.drawLines(null, 0, 0, 0, 0, 0x01020000 | narrow, 0));
    }

    @Test
    public void alignsRightCentreAndMiddle() {
        TextRenderer.strings = new String[] {"ab cd"};
        int w = width("ab cd");
        int last = width("d");
        TextRenderer.drawLines(g, 0, 100, 50, 3, 0x01000000 | 400, 0);
        // Flag 3 right-aligns the text, so the last glyph ends at 100 + 400.
        assertEquals(100 + 400, gl.at.get(3)[0] + last);
        gl.at.clear();
        TextRenderer.drawLines(g, 0, 300, 50, 11, 0x01000000 | 400, 0);
        // Flag 11 centres the text horizontally on x = 300 and leaves y at 50.
        assertEquals(300 - (w >> 1), gl.at.get(0)[0]);
        assertEquals(50, gl.at.get(0)[1]);
        gl.at.clear();
        TextRenderer.drawLines(g, 0, 300, 50, 15, 0x01000000 | 400, 0);
        assertEquals(300 - (w >> 1), gl.at.get(0)[0]);
        // Flag 15 also centres the single line vertically. Because + binds tighter than >>, the
        // shift is half the whole line step.
        assertEquals(50 - (TextRenderer.getLineGap(0) + TextRenderer.getSpacing(0) >> 1), gl.at.get(0)[1]);
        // drawFixed ends a line at x; drawScaled centres it on x
        gl.at.clear();
        TextRenderer.drawFixed(g, 878, 93, 500, 20, 9, 0);
        assertEquals(500 - width("Score"), gl.at.get(0)[0]);
        gl.at.clear();
        TextRenderer.drawScaled(g, 878, 93, 500, 20, 0, 0, 0);
        assertEquals(500 - (width("Score") >> 1), gl.at.get(0)[0]);
    }

    @Test
    public void numberMeasuredEqualsDrawnWidth() {
        for (int f = 0; f < 18; f++) {
            // For each of fonts 0 to 17, the width returned when measuring must equal the width
            // returned when drawing.
            int measured = TextRenderer.drawNumber(null, -4070, 0, 0, 0, f);
            assertEquals(measured, TextRenderer.drawNumber(g, -4070, 0, 0, 0, f));
            assertEquals(width("-4070") > 0, measured > 0);
        }
        assertEquals(width("-4070"), TextRenderer.drawNumber(null, -4070, 0, 0, 0, 0));
        // A digit count of 3 zero-pads: 7 becomes "007", and for -7 the sign counts toward the
        // three, giving "-07".
        assertEquals(width("007"), TextRenderer.drawNumber(null, 7, 0, 0, 3, 0));
        assertEquals(width("-07"), TextRenderer.drawNumber(null, -7, 0, 0, 3, 0));
    }

    @Test
    public void tablesOfTheSceneSelectedAfterSceneChange() {
        GameView.sceneId = 4;
        TextRenderer.loadGlyphs();
        assertTrue(TextRenderer.selectFont(878));
        assertEquals("Choose your team", TextRenderer.getString(36));
        assertTrue(TextRenderer.selectFont(884));
        assertEquals("World 1", TextRenderer.getString(0));
        // The failed select leaves the table chosen by the earlier call in place.
        assertFalse(TextRenderer.selectFont(874));
        assertEquals("World 1", TextRenderer.strings[0]);
    }

    @Test
    public void glyphsLandWhereTheirWidthsSay() {
        // Five characters yield four draw calls. The returned end x is the start x, 40, plus the
        // measured width.
        int end = TextRenderer.drawText(g, "Ab@@c", 0, 5, 40, 30, 12);
        int[] xs = {40, 0, 0};
        xs[1] = xs[0] + TextRenderer.measureText(12, "A", 0, 1);
        xs[2] = xs[1] + TextRenderer.measureText(12, "b", 0, 1);
        assertEquals(4, gl.at.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(xs[i], gl.at.get(i)[0]);
            assertEquals(30, gl.at.get(i)[1]);
        }
        assertEquals(40 + TextRenderer.measureText(12, "Ab@@c", 0, 5), end);
        // each glyph is drawn as wide as its rectangle in the font header, at double scale
        byte[] header = (byte[]) TextRenderer.handles[12];
        // The glyph index is the short at headerOffset + 6 + 4·'A'; its rectangle starts at 4 +
        // 8·glyph, and the width is at +4 within it.
        int glyph = RenderUtil.readShort(header, TextRenderer.headerOffset + 6 + 'A' * 4);
        assertEquals(RenderUtil.readShort(header, 4 + glyph * 8 + 4) << 1, gl.at.get(0)[2]);
        // the fonts sharing font 12's header draw with its image
        gl.at.clear();
        TextRenderer.drawText(g, "A", 0, 1, 0, 0, 15);
        // A single character gives exactly one draw call.
        assertEquals(1, gl.at.size());
    }
}
