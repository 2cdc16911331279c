/*
 * Loads a PNG into a Sprite on a GlDevice and checks the texture in several ways. It must be sized
 * up to powers of two and capped at 1024, and counted while live. It must draw with the right
 * binding and colour, and come back through reloadAll after deleteAllTextures.
 */
package com.VelmeTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.VelmeTec.graphics.GlCanvas;
import com.VelmeTec.info.AppVersionInfo;

import host.gl.GlDevice;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpriteTextureTest {
    @Test
    public void pngBytesBecomeAPowerOfTwoTextureThatDrawsAndIsDeleted() {
        Bitmap image = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);

        // The asserts read the live texture count, draw count, bound texture, last colour and
        // matrix depth from this device.
        GlDevice device = new GlDevice();
        GlCanvas canvas = GlCanvas.create(device);
        AppVersionInfo.init();
        AppVersionInfo.attach(canvas);
        // This base matrix is what the later depth check of 1 expects to find still on the stack.
        device.glPushMatrix();
        Sprite.init();
        Sprite sprite = new Sprite();
        Sprite.loadBytes(sprite, png.toByteArray());
        assertEquals(100, sprite.width);
        // The 100 x 60 image rounds up to a 128 x 64 texture, while width keeps the image's 100.
        assertEquals(128, sprite.textureWidth);
        assertEquals(64, sprite.textureHeight);
        assertTrue(sprite.texture != 0);
        assertEquals(1, device.liveTextures);

        Sprite.draw(canvas, sprite, 10, 20, 0, 0, 50, 60, 0);
        GlCanvas.setColor(canvas, 0xff0000ff);
        GlCanvas.fillRect(canvas, 0, 0, 1024, 600);
        // One sprite draw and one fill make two draws; the fill sets the last colour, but the
        // sprite's texture stays bound.
        assertEquals(2, device.draws);
        assertEquals(0xff0000ff, device.lastColor);
        assertEquals(sprite.texture, device.boundTexture);
        // Draws leave the base matrix on the stack.
        assertEquals(1, device.matrixDepth);

        Sprite.deleteAllTextures();
        assertEquals(0, device.liveTextures);
        // deleteAllTextures leaves no live texture, and reloadAll brings the count back to one.
        Sprite.reloadAll();
        assertEquals(1, device.liveTextures);
        Sprite.shutdown();
    }

    @Test
    public void imagesPastTheCapAreCutToIt() {
        Sprite.init();
        Sprite sprite = new Sprite();
        Sprite.setBitmap(sprite, Bitmap.createBitmap(1100, 1100, Bitmap.Config.ARGB_8888));
        // 1100 would round up to 2048, so the size is cut to 1024, both from a Bitmap and from PNG
        // bytes.
        assertEquals(1024, sprite.textureWidth);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(1100, 1100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Sprite.loadBytes(sprite, png.toByteArray());
        assertEquals(1024, sprite.textureHeight);
        Sprite.shutdown();
    }
}
