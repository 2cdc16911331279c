package com.VelmeTec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.VelmeTec.info.AppVersionInfo;
import com.VelmeTec.graphics.GlCanvas;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Représente une ressource image qui peut être dessiné sur une instance de <code>GlCanvas</code>.
 * Une ressource image doit être d'abord chargée en mémoire à l'aide des fonctions de la classe
 * Sprite comme <code>loadBytes</code> ou <code>setBitmap</code>. Pour dessiner cette ressource,
 * <code>draw</code> doit être appelée avec cette instance de Sprite comme paramètre.
 */
public final class Sprite
{
	static private BitmapFactory.Options decodeOptions2;
	static private byte[] tempStorage;
	static private ArrayList<Sprite> sprites;
	static private boolean doubleSize;

	public int handle = -1;

	protected int texture;
	protected int textureWidth;
	protected int textureHeight;
	protected int[] textureIds;
	protected int width;
	protected int height;
	protected int scaleX;
	protected int scaleY;
	protected int rotation;
	protected int pivotX;
	protected int pivotY;
	protected int flags;
	protected byte[] sourceData;
	protected short[] indices;
	protected FloatBuffer texCoordBuffer;
	protected ShortBuffer indexBuffer;
	protected byte[] drawOrder;
	protected boolean dirty = false;
	protected byte[] colors;
	protected ByteBuffer drawOrderBuffer;
	protected float[] texCoords;
	protected ByteBuffer colorBuffer;

	/**
	 * Constructeur de la classe Sprite.
	 */
	public Sprite()
	{
		this.textureIds = new int[1];
		this.texture = 0;
		this.width = 0;
		this.height = 0;
		this.textureWidth = 0;
		this.textureHeight = 0;
		// 0x10000 is 1.0 in 16.16 fixed point, the format glScalex expects.
		this.scaleX = 0x10000;
		this.scaleY = 0x10000;
		this.rotation = 0;
		this.pivotY = 0;
		this.pivotX = 0;
		this.indices = new short[8];
		this.indexBuffer = AppVersionInfo.toShortBuffer(this.indices);
		// Only the first six entries are set below (0,1,2,2,3,0). The last three stay 0.
		this.drawOrder = new byte[9];
		this.texCoords = new float[8];
		// Vertex, colour and texture-coordinate arrays are handed to OpenGL as buffers, so they
		// are direct and in native byte order. Each draw copies the Java arrays into them again.
		ByteBuffer orderBuffer = ByteBuffer.allocateDirect(this.drawOrder.length);
		orderBuffer.order(ByteOrder.nativeOrder());
		orderBuffer.put(this.drawOrder);
		orderBuffer.position(0);
		this.drawOrderBuffer = orderBuffer;
		ByteBuffer coordBytes = ByteBuffer.allocateDirect(this.texCoords.length * 4);
		coordBytes.order(ByteOrder.nativeOrder());
		FloatBuffer coordBuffer = coordBytes.asFloatBuffer();
		coordBuffer.put(this.texCoords);
		coordBuffer.position(0);
		this.texCoordBuffer = coordBuffer;
		// Four corners times RGBA bytes gives 16 bytes, filled by putIntAt.
		this.colors = new byte[16];
		ByteBuffer colorBytes = ByteBuffer.allocateDirect(this.colors.length);
		colorBytes.order(ByteOrder.nativeOrder());
		colorBytes.put(this.colors);
		colorBytes.position(0);
		this.colorBuffer = colorBytes;
		this.drawOrder[0] = 0;
		this.drawOrder[1] = 1;
		this.drawOrder[2] = 2;
		this.drawOrder[3] = 2;
		this.drawOrder[4] = 3;
		this.drawOrder[5] = 0;
		this.flags = 0;
		// All-white colours leave tinting off (bit 1 cleared).
		Sprite.setColors(this,  0xffffffff,  0xffffffff,  0xffffffff,  0xffffffff);
	}

	public static Bitmap decodeBitmap(byte[] source, int offset, int length) {
		decodeOptions2.inDither = false;
		decodeOptions2.inPurgeable = true;
		decodeOptions2.inInputShareable = true;
		decodeOptions2.inPreferredConfig = Bitmap.Config.ARGB_8888;
		decodeOptions2.inTempStorage = tempStorage;
		Bitmap bitmap = BitmapFactory.decodeByteArray(source, offset, length, decodeOptions2);
		return bitmap;
	}

	/**
	 * Initialise les fonctions de la classe Sprite. Doit être appelée une seule fois au tout
	 * début de l'application.
	 */
	public static void init()
	{
		Sprite.sprites = new ArrayList<Sprite>();
		Sprite.tempStorage = new byte[0x4000];
		Sprite.decodeOptions2 = new BitmapFactory.Options();
		Sprite.doubleSize = false;
	}

	/**
	 * Dessine une ressource image sur un <code>GlCanvas</code>.
	 * @param g instance de <code>GlCanvas</code> sur laquelle on dessinera le Sprite.
	 * @param spr ressource image à dessiner.
	 * @param x position en X à laquelle placer l'image.
	 * @param y position en Y à laquelle placer l'image.
	 * @param frameX abscisse de la frame de sprite à dessiner dans l'image source.
	 * @param frameY ordonnée de la frame de sprite à dessiner dans l'image source.
	 * @param frameWidth largeur de la frame de sprite à dessiner.
	 * @param frameHeight hauteur de la frame de sprite à dessiner.
	 * @param transformOrientation Orientation de la frame à afficher.
	 */
	static public void draw(GlCanvas g, Sprite spr, int x, int y, int frameX, int frameY, int frameWidth, int frameHeight, int transformOrientation)
	{
		GL10 gl = g.gl;
		int tr = spr.textureWidth;
		int tb = spr.textureHeight;
		// Texture coordinates are inset by half a texel so linear filtering never samples the
		// neighbouring frame. For example, frameX 0 and textureWidth 64 give 0.5 / 64 = 0.0078
		// instead of 0.
		float texLeft = (frameX + 0.5f) / tr;
		float texTop = (frameY + 0.5f) / tb;
		float texRight = (frameX + frameWidth - 0.5f) / tr;
		float texBottom = (frameY + frameHeight - 0.5f) / tb;
		// The "indices" array holds vertex positions as (x, y) short pairs, one pair per corner.
		// Each case permutes the corners against the fixed texture coordinates (top-left,
		// bottom-left, bottom-right, top-right) to flip or rotate the frame. Values outside 0 to 7
		// leave the previous positions in place.
		switch (transformOrientation) {
			case 0:
				spr.indices[0] = 0;
				spr.indices[1] = 0;
				spr.indices[2] = 0;
				spr.indices[3] = (short)frameHeight;
				spr.indices[4] = (short)frameWidth;
				spr.indices[5] = (short)frameHeight;
				spr.indices[6] = (short)frameWidth;
				spr.indices[7] = 0;
				break;
			case 1:
				spr.indices[0] = 0;
				spr.indices[1] = (short)frameHeight;
				spr.indices[2] = 0;
				spr.indices[3] = 0;
				spr.indices[4] = (short)frameWidth;
				spr.indices[5] = 0;
				spr.indices[6] = (short)frameWidth;
				spr.indices[7] = (short)frameHeight;
				break;
			case 2:
				spr.indices[0] = (short)frameWidth;
				spr.indices[1] = 0;
				spr.indices[2] = (short)frameWidth;
				spr.indices[3] = (short)frameHeight;
				spr.indices[4] = 0;
				spr.indices[5] = (short)frameHeight;
				spr.indices[6] = 0;
				spr.indices[7] = 0;
				break;
			case 3:
				spr.indices[0] = (short)frameWidth;
				spr.indices[1] = (short)frameHeight;
				spr.indices[2] = (short)frameWidth;
				spr.indices[3] = 0;
				spr.indices[4] = 0;
				spr.indices[5] = 0;
				spr.indices[6] = 0;
				spr.indices[7] = (short)frameHeight;
				break;
			case 4:
				spr.indices[0] = 0;
				spr.indices[1] = 0;
				spr.indices[2] = (short)frameWidth;
				spr.indices[3] = 0;
				spr.indices[4] = (short)frameWidth;
				spr.indices[5] = (short)frameHeight;
				spr.indices[6] = 0;
				spr.indices[7] = (short)frameHeight;
				break;
			case 5:
				spr.indices[0] = (short)frameWidth;
				spr.indices[1] = 0;
				spr.indices[2] = 0;
				spr.indices[3] = 0;
				spr.indices[4] = 0;
				spr.indices[5] = (short)frameHeight;
				spr.indices[6] = (short)frameWidth;
				spr.indices[7] = (short)frameHeight;
				break;
			case 6:
				spr.indices[0] = 0;
				spr.indices[1] = (short)frameHeight;
				spr.indices[2] = (short)frameWidth;
				spr.indices[3] = (short)frameHeight;
				spr.indices[4] = (short)frameWidth;
				spr.indices[5] = 0;
				spr.indices[6] = 0;
				spr.indices[7] = 0;
				break;
			case 7:
				spr.indices[0] = (short)frameWidth;
				spr.indices[1] = (short)frameHeight;
				spr.indices[2] = 0;
				spr.indices[3] = (short)frameHeight;
				spr.indices[4] = 0;
				spr.indices[5] = 0;
				spr.indices[6] = (short)frameWidth;
				spr.indices[7] = 0;
				break;
		}
		spr.indexBuffer.put(spr.indices);
		spr.indexBuffer.position(0);
		spr.texCoords[0] = texLeft;
		spr.texCoords[1] = texTop;
		spr.texCoords[2] = texLeft;
		spr.texCoords[3] = texBottom;
		spr.texCoords[4] = texRight;
		spr.texCoords[5] = texBottom;
		spr.texCoords[6] = texRight;
		spr.texCoords[7] = texTop;
		spr.texCoordBuffer.put(spr.texCoords);
		spr.texCoordBuffer.position(0);
		spr.colorBuffer.put(spr.colors);
		spr.colorBuffer.position(0);
		GlCanvas.bind(g);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		// Bit 1 means tint. RGB is multiplied by the corner colours and alpha is replaced rather
		// than modulated. Without the bit, the texture is drawn as is and the corner colours are
		// ignored.
		if ((spr.flags & 1) != 0) {
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL11.GL_COMBINE);
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_COMBINE_RGB, GL10.GL_MODULATE);
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_COMBINE_ALPHA, GL10.GL_REPLACE);
		} else {
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, spr.texture);
		gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, spr.colorBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, spr.texCoordBuffer);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(2, GL10.GL_SHORT, 0, spr.indexBuffer);
		// Halving truncates odd sizes, so 33 gives 16.
		int halfFrameWidth = frameWidth >> 1;
		int halfFrameHeight = frameHeight >> 1;
		int pivX = spr.pivotX;
		int pivY = spr.pivotY;
		// OpenGL applies these matrices to vertices in reverse call order. Vertices are moved to
		// (x, y), then doubled around (x, y), then scaled around their centre, and finally rotated
		// around the pivot in screen coordinates. This method does not save or restore the matrix
		// itself.
		gl.glTranslatef(pivX, pivY, 0);
		gl.glRotatex(spr.rotation, 0, 0, 0x10000);
		gl.glTranslatef(-pivX, -pivY, 0);
		if (spr.scaleX != 0x10000 || spr.scaleY != 0x10000) {
			int centerX;
			int centerY;
			// When doubling applies, the drawn frame spans twice its size, so its centre is at x +
			// frameWidth. For example, a 32-wide frame at x = 10 covers 10 to 74, with its centre
			// at 42.
			if (Sprite.doubleSize && (spr.flags & 8) == 0) {
				centerX = x + frameWidth;
				centerY = y + frameHeight;
			} else {
				centerX = x + halfFrameWidth;
				centerY = y + halfFrameHeight;
			}
			gl.glTranslatef(centerX, centerY, 0);
			gl.glScalex(spr.scaleX, spr.scaleY, 0x10000);
			gl.glTranslatef(-centerX, -centerY, 0);
		}
		// Bit 8 opts a sprite out of the global doubling.
		if (Sprite.doubleSize && (spr.flags & 8) == 0) {
			gl.glTranslatef(x, y, 0);
			gl.glScalex(0x20000, 0x20000, 0x10000);
			gl.glTranslatef(-x, -y, 0);
		}
		gl.glTranslatef(x, y, 0);
		spr.drawOrderBuffer.put(spr.drawOrder);
		spr.drawOrderBuffer.position(0);
		// All 9 entries are drawn as a strip. The three trailing zeros only repeat vertex 0 and
		// add degenerate triangles that cover no pixels.
		gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, spr.drawOrder.length, GL10.GL_UNSIGNED_BYTE, spr.drawOrderBuffer);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	/**
	 * Libère les ressources d'une image mémorisées dans une instance de <code>Sprite</code>.
	 * Une fois <code>release</code> exécuté, l'image en mémoire n'est plus accessible.
	 * @param spre instance de <code>Sprite</code> dont on veut libérer les ressources
	 */
	static public void release(Sprite spre)
	{
		// The indices check makes a second release a no-op, since the first one clears indices.
		if (spre != null) {
			if (spre.indices != null) {
				Sprite.deleteTexture(spre);
				spre.indices = null;
				spre.drawOrder = null;
				spre.texCoords = null;
				spre.colors = null;
				spre.indexBuffer = null;
				spre.drawOrderBuffer = null;
				spre.texCoordBuffer = null;
				spre.colorBuffer = null;
				spre.textureIds = null;
				spre.sourceData = null;
				Sprite.sprites.remove(spre);
			}
		}
	}

	/**
	 * Applique la mise à l'échelle à une instance de <code>Sprite</code>.
	 * @param spre Instance de Sprite sur laquelle on veut appliquer la mise à l'échelle
	 * @param scaleX Ratio de mise a l'échelle en X (65536 = 100%)
	 * @param scaleY Ratio de mise a l'échelle en Y (65536 = 100%)
	 */
	static public void setScale(Sprite spre, int scaleX, int scaleY)
	{
		spre.scaleX = scaleX;
		spre.scaleY = scaleY;
	}

	/**
	 * Applique la rotation à une instance de <code>Sprite</code>.
	 * @param spre Instance de Sprite sur laquelle on veut appliquer la rotation.
	 * @param rotation Degré de rotation de l'image
	 * @param pivotX Position en X de l'image qui servira de pivot 
	 * @param pivotY Position en Y de l'image qui servira de pivot
	 */
	static public void setRotation(Sprite spre, int rotation, int pivotX, int pivotY)
	{
		spre.rotation = GlCanvas.toFixedAngle(rotation);
		spre.pivotX = pivotX;
		spre.pivotY = pivotY;
	}

	/**
	 * Teinte les quatre coins d'une instance de <code>Sprite</code>.
	 * Si les quatre couleurs valent -1, la teinte est désactivée.
	 * @param spre Instance de <code>Sprite</code> pour laquelle on veut défénir la teinte des quatres coins.
	 * @param argb0 Couleur argb (0xAaRrGgBb) pour le premier coin
	 * @param argb1 Couleur argb (0xAaRrGgBb) pour le second coin
	 * @param argb2 Couleur argb (0xAaRrGgBb) pour le troisième coin
	 * @param argb3 Couleur argb (0xAaRrGgBb) pour le quatrième coin
	 */
	static public void setColors(Sprite spre, int argb0, int argb1, int argb2, int argb3)
	{
		// -1 is opaque white (0xFFFFFFFF). Only when all four corners are white is bit 1 cleared,
		// so draw uses plain replace mode.
		if ((argb0 == -1) && (argb1 == -1) && (argb2 == -1) && (argb3 == -1)) {
			spre.flags = spre.flags & ~1;
		} else {
			spre.flags = spre.flags | 1;
		}
		Sprite.putIntAt(spre.colors, 0, argb0);
		Sprite.putIntAt(spre.colors, 1, argb1);
		Sprite.putIntAt(spre.colors, 2, argb2);
		Sprite.putIntAt(spre.colors, 3, argb3);
	}

	/**
	 * Charge une image en mémoire à partir d'une instance de <code>Bitmap</code>.
	 * @param spre Instance de <code>Sprite</code> à utiliser pour mémoriser l'image.
	 * @param image Instance de <code>Bitmap</code> de laquelle on chargera l'image.
	 */
	static public void setBitmap(Sprite spre, Bitmap image)
	{
		Bitmap.Config alphaType = image.getConfig();
		spre.width = image.getWidth();
		spre.height = image.getHeight();
		int source = spre.width;
		// Picks the smallest power of two from 2 to 1024 that holds the width. For example, 100
		// gives 128 and 1 gives 2. Widths above 1024 are capped at 1024.
		int t = 1;
		while (t <= 10) {
			int i = 1 << t;
			if (source <= i) {
				spre.textureWidth = i;
				break;
			}
			t++;
		}
		if (t > 10) {
			spre.textureWidth = 1024;
		}
		source = spre.height;
		for (t = 1; t <= 10; t++) {
			int i = 1 << t;
			if (source <= i) {
				spre.textureHeight = i;
				break;
			}
		}
		if (t > 10) {
			spre.textureHeight = 1024;
		}
		// Non-power-of-two images are copied into the top-left of a padded bitmap. draw divides by
		// the padded size, so frames inside the original area never reach the padding.
		if (spre.width == spre.textureWidth && spre.height == spre.textureHeight) {
			Sprite.uploadTexture(spre, image);
		} else {
			Bitmap image2;
			if (alphaType != null) {
				image2 = Bitmap.createBitmap(spre.textureWidth, spre.textureHeight, alphaType);
			} else {
				image2 = Bitmap.createBitmap(spre.textureWidth, spre.textureHeight, Bitmap.Config.ARGB_8888);
			}
			source = Math.min(spre.height, spre.textureHeight);
			int width = Math.min(spre.width, spre.textureWidth);
			for (int y = 0; y < source; y++) {
				for (int x = 0; x < width; x++) {
					int pix = image.getPixel(x, y);
					image2.setPixel(x, y, pix);
				}
			}
			Sprite.uploadTexture(spre, image2);
			image2.recycle();
		}
		// The shared list lets deleteAllTextures and reloadAll reach every loaded sprite. The
		// contains check keeps reloads from adding duplicates.
		if (Sprite.sprites.contains(spre) == false) {
			Sprite.sprites.add(spre);
		}
		// No bytes are kept for a Bitmap source, so reloadAll skips this sprite.
		spre.sourceData = null;
	}

	/**
	 * Indique si une instance de <code>Sprite</code> suit le doublement global de taille.
	 * @param spre Instance de <code>Sprite</code> concernée.
	 * @param enabled <code>true</code> pour que l'image soit doublée lorsque le doublement est actif.
	 */
	static public void setDoubling(Sprite spre, boolean enabled)
	{
		if (enabled) {
			// Clearing bit 8 makes the sprite follow the global doubling, while setting it keeps
			// the sprite at normal size.
			spre.flags = spre.flags & ~8;
		} else {
			spre.flags = spre.flags | 8;
		}
	}

	/**
	 * Charge une image en mémoire à partir d'un tableau d'octets valide (notamment au format PNG).
	 * @param spre Instance de <code>Sprite</code> à utiliser pour mémoriser l'image.
	 * @param source Tableau d'octets contenant l'image à charger.
	 */
	static public void loadBytes(Sprite spre, byte[] source)
	{
		int length = source.length;
		// These options and the 16 KB buffer are static and shared by every decode. init must run
		// first, or decodeOptions2 is null.
		decodeOptions2.inDither = false;
		decodeOptions2.inPurgeable = true;
		decodeOptions2.inInputShareable = true;
		decodeOptions2.inPreferredConfig = Bitmap.Config.ARGB_8888;
		decodeOptions2.inTempStorage = tempStorage;
		// Undecodable bytes make decodeByteArray return null, and getWidth then throws
		// NullPointerException.
		Bitmap image = BitmapFactory.decodeByteArray(source, 0, length, decodeOptions2);
		spre.width = image.getWidth();
		spre.height = image.getHeight();
		int source2 = spre.width;
		int t = 1;
		while (t <= 10) {
			int i2 = 1 << t;
			if (source2 <= i2) {
				spre.textureWidth = i2;
				break;
			}
			t++;
		}
		if (t > 10) {
			spre.textureWidth = 1024;
		}
		source2 = spre.height;
		for (t = 1; t <= 10; t++) {
			int i2 = 1 << t;
			if (source2 <= i2) {
				spre.textureHeight = i2;
				break;
			}
		}
		if (t > 10) {
			spre.textureHeight = 1024;
		}
		Bitmap.Config alphaType = image.getConfig();
		if (spre.width == spre.textureWidth && spre.height == spre.textureHeight) {
			Sprite.uploadTexture(spre, image);
		} else {
			Bitmap tempImage;
			if (alphaType != null) {
				tempImage = Bitmap.createBitmap(spre.textureWidth, spre.textureHeight, alphaType);
			} else {
				tempImage = Bitmap.createBitmap(spre.textureWidth, spre.textureHeight, Bitmap.Config.ARGB_8888);
			}
			source2 = Math.min(spre.height, spre.textureHeight);
			int width = Math.min(spre.width, spre.textureWidth);
			int y = 0;
			while (y < source2) {
				for (int x = 0; x < width; x++) {
					int pix = image.getPixel(x, y);
					tempImage.setPixel(x, y, pix);
				}
				y++;
			}
			Sprite.uploadTexture(spre, tempImage);
			tempImage.recycle();
		}
		if (Sprite.sprites.contains(spre) == false) {
			Sprite.sprites.add(spre);
		}
		image.recycle();
		// Keeping the encoded bytes lets reloadAll rebuild the texture later.
		spre.sourceData = source;
	}

	/**
	 * Change le facteur de mise à l'échelle de toutes les images.
	 * @param value Si <code>value</code> vaut <code>true</code>, toutes les images seront doublées (Scale = 200%)
	 * <br>Si <code>value</code> vaut <code>false</code>, l'image n'aura pas de mise à l'échelle.
	 */
	static public void setDoubleSize(boolean value)
	{
		Sprite.doubleSize = value;
	}

	/**
	 * Obtenir la largeur visible d'une instance de <code>Sprite</code>.
	 * @param spre instance de Sprite dont on veut connaitre la largeur visible
	 * @return largeur de l'image à l'écran (en tenant compte de la mise à l'échelle)
	 */
	static public int getDisplayWidth(Sprite spre)
	{
		// For example, a 48-wide sprite reports 96 when doubling applies to it.
		if (Sprite.doubleSize && (spre.flags & 8) == 0) {
			return spre.width << 1;
		}
		return spre.width;
	}

	/**
	 * Supprime les ressources de l'application utilisées par la classe Sprite.
	 * Doit être appelée une seule fois à la toute fin de l'application.
	 */
	static public void shutdown()
	{
		if (Sprite.sprites != null) {
			Sprite.sprites.clear();
			Sprite.sprites = null;
		}
		Sprite.tempStorage = null;
		Sprite.decodeOptions2 = null;
	}

	/**
	 * Generates a new texture name on every call and binds the image to it. Edges are clamped so
	 * filtering at the borders does not wrap. When AppVersionInfo.gl is null, nothing is uploaded
	 * and texture keeps its former value.
	 */
	static private void uploadTexture(Sprite spri, Bitmap image)
	{
		if (AppVersionInfo.gl != null) {
			AppVersionInfo.gl.glGenTextures(spri.textureIds.length, spri.textureIds, 0);
			spri.texture = spri.textureIds[0];
			AppVersionInfo.gl.glBindTexture(GL10.GL_TEXTURE_2D, spri.texture);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, image, 0);
			AppVersionInfo.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			AppVersionInfo.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			AppVersionInfo.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			AppVersionInfo.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		}
	}

	/**
	 * Écrit une couleur ARGB sous forme d'octets R, G, B, A à l'indice de sommet donné.
	 */
	static public void putIntAt(byte[] b, int position, int i)
	{
		b[(position << 2)]=(byte)((i >> 16) & 0xFF);
		b[(position << 2) + 1]=(byte)((i >> 8) & 0xFF);
		b[(position << 2) + 2]=(byte)(i & 0xFF);
		b[(position << 2) + 3]=(byte)((i >> 24) & 0xFF);
	}

	/**
	 * Obtenir la hauteur visible d'une instance de <code>Sprite</code>.
	 * @param spre instance de Sprite dont on veut connaitre la hauteur visible
	 * @return hauteur de l'image à l'écran (en tenant compte de la mise à l'échelle)
	 */
	static public int getDisplayHeight(Sprite spre)
	{
		if (Sprite.doubleSize && (spre.flags & 8) == 0) {
			return spre.height << 1;
		}
		return spre.height;
	}

	/**
	 * Supprimer les textures en mémoire vidéo.
	 */
	static public void deleteAllTextures()
	{
		// Only the texture names are deleted. The texture fields keep their old values until the
		// next upload.
		int count = Sprite.sprites.size();
		for (int i = 0; i < count; ++i) {
			Sprite.deleteTexture(Sprite.sprites.get(i));
		}
	}

	/**
	 * Recharger toutes les textures en mémoire vidéo à partir de leurs images en mémoire normale.
	 */
	static public void reloadAll()
	{
		try
		{
			int count = Sprite.sprites.size();
			for(int i = 0; i < count; i++)
			{
				Sprite spr = Sprite.sprites.get(i);
				if(spr.sourceData != null)
				{
					Sprite.loadBytes(spr, spr.sourceData);
				}
			}
		}
		catch(Exception ex) {}
	}

	/**
	 * Remet l'indicateur <code>dirty</code> d'une instance de <code>Sprite</code> à <code>false</code>.
	 * @param spre Instance de <code>Sprite</code> concernée.
	 */
	static public void markClean(Sprite spre)
	{
		spre.dirty = false;
	}

	/**
	 * Rétablit les couleurs par défaut d'une instance de <code>Sprite</code> et désactive la teinte.
	 * @param spre Instance de <code>Sprite</code> concernée.
	 */
	static public void reset(Sprite spre)
	{
		Sprite.setColors(spre, 0xffffffff, 0xffffffff, 0xffffffff, 0xffffffff);
		spre.flags = spre.flags & ~1;
	}

	/**
	 * @return <code>true</code> si toutes les images sont doublées.
	 */
	static public boolean isDoubleSize()
	{
		return Sprite.doubleSize;
	}

	/**
	 * Rétablit l'échelle d'une instance de <code>Sprite</code> à 100%.
	 * @param spre Instance de <code>Sprite</code> concernée.
	 */
	static public void resetScale(Sprite spre)
	{
		spre.scaleX = 0x10000;
		spre.scaleY = 0x10000;
	}

	/**
	 * Annule la rotation d'une instance de <code>Sprite</code> et remet son pivot à l'origine.
	 * @param spre Instance de <code>Sprite</code> concernée.
	 */
	static public void resetRotation(Sprite spre)
	{
		spre.rotation = 0;
		spre.pivotX = 0;
		spre.pivotY = 0;
	}

	static private void deleteTexture(Sprite sprite)
	{
		if (AppVersionInfo.gl != null) {
			try {
				// Places the current texture name in the array that glDeleteTextures reads. Any
				// exception, such as an array already cleared by release, is ignored.
				sprite.textureIds[0] = sprite.texture;
				AppVersionInfo.gl.glDeleteTextures(sprite.textureIds.length, sprite.textureIds, 0);
			} catch (Exception e) { }
		}
	}
}
