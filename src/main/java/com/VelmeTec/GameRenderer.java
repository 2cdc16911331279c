/*
 * Drives the game from the GL render thread and owns the shared GL canvas. onSurfaceCreated builds
 * the canvas and a projection that maps game coordinates to the screen. Each onDrawFrame then runs
 * one GameView.updateGame step, draws through mainView and paces the frame. runPendingFrames,
 * called from updateGame, carries out scene switches, and releaseTexture tears the canvas down.
 * Both classes coordinate through bits of GameView.stateFlags, which each of them sets and clears.
 */
package com.VelmeTec;

import android.view.Display;

import com.VelmeTec._social.twitter.OAuthDialogTask;
import com.VelmeTec.info.AppVersionInfo;
import com.VelmeTec.graphics.GlCanvas;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GameRenderer implements android.opengl.GLSurfaceView.Renderer {

  public static GlCanvas canvas;
  protected static long lastFrameTime;
  protected static long frameStart;
  /**
   * When true, the game works in a 1024x600 space scaled to the display; otherwise it uses display
   * pixels directly.
   */
  protected static boolean fixedResolution = true;

  public static void releaseTexture() {
    // Runs only while a canvas exists and no scene switch (0x20000000) is pending. Nulling canvas
    // at the end makes a second call do nothing.
    if ((GameRenderer.canvas != null) && ((GameView.stateFlags & 0x20000000) == 0)) {

      GameView.pauseGame();
      Sprite.deleteAllTextures();
      AppVersionInfo.release();
      OAuthDialogTask.dismissDialog();

      // RATE DIALOG
      if ((FeatureFlags.flags & 0x4000000) != 0 && RateDialogHelper.rateDialog != null) {
        RateDialogHelper.rateDialog.dismiss();
        RateDialogHelper.rateDialogShown = false;
        RateDialogHelper.rateDialog = null;
      }
      // RATE DIALOG ---------
      GlCanvas.destroy(GameRenderer.canvas);
      GameRenderer.canvas = null;
    }
  }

  public static void updateScale(int width, int height) {

    Display display = GameView.parentActivity.getWindowManager().getDefaultDisplay();
    GameView.offsetX = 0.0F;
    GameView.offsetY = 0.0F;
    GameView.displayWidth = display.getWidth();
    GameView.displayHeight = display.getHeight();

    if (GameRenderer.fixedResolution) {
      // Example: a 2048x1200 display gives a scale of 2.0 on both axes, and onTouchEvent divides
      // touch points by these factors.
      GameView.scaleX = (GameView.displayWidth / 1024.0F);
      GameView.scaleY = (GameView.displayHeight / 600.0F);
    } else {
      GameView.scaleX = 1.0F;
      GameView.scaleY = 1.0F;
    }
    if (GameRenderer.fixedResolution) {
      GameView.screenWidth = 1024;
      GameView.screenHeight = 600;
    } else {
      GameView.screenWidth = (int) GameView.displayWidth;
      GameView.screenHeight = (int) GameView.displayHeight;
    }
  }

  public static int runPendingFrames() {

    int result = 0;

    // Returns 0 unless a scene switch is flagged, which lets updateGame run ticks; a nonzero
    // result stops its tick loop.
    if ((GameView.stateFlags & 0x20000000) != 0) {
      final int stateFlags = GameView.stateFlags;

      if ((GameView.stateFlags & 0x800000) != 0) {
        GameView.mainView.onSceneEnd();
        // When 0x2000000 is also set, the old scene is ended but the next one is not entered, and
        // the switch bit stays set.
        if ((GameView.stateFlags & 0x2000000) != 0) {
          return 1;
        }
      }
      GameView.mainView.enterScene(GameView.nextSceneId);
      if ((GameView.stateFlags & 0x8000000) != 0) {
        GameView.stateFlags &= 0xf7ffffff;
      }
      DeviceInfo.releaseMemory();

      if ((GameView.stateFlags & 0x800000) != 0) {
        // The end-of-scene bit 0x800000 is traded for 0x8000 once the new scene has been entered.
        GameView.stateFlags &= ~0x800000;
        GameView.stateFlags |= 0x8000;
      }
      // Clearing the switch bit re-enables drawing in onDrawFrame and makes the next call return
      // 0.
      GameView.stateFlags &= ~0x20000000;
      // From the pause stage (5) on, the canvas is released and 4 is returned.
      if (GameView.lifecycleStage >= 5) {
        releaseTexture();
        result = 4;
      }
    }
    return result;
  }

  public static boolean isFixedResolution() {
    return GameRenderer.fixedResolution;
  }

  public final void onDrawFrame(GL10 gl) {

    long l1 = DeviceInfo.uptimeMillis();
    long l2;
    long i;

    // 0x4000000 marks a frame in progress. The mask 0xfbfffffe clears it together with bit 0x1,
    // and 0xdbfffffe also clears the switch bit 0x20000000.
    GameView.stateFlags |= 0x4000000;
    GameView.frameIndex++;

    boolean updateResult = false;
    if ((GameView.stateFlags & 0x1000) != 0) {
      GameView.stateFlags &= 0xdbfffffe;
      return;
    }
      gl.glLoadIdentity();
      frameStart = l1;

      if (GameView.updateGame()) {
        // The int is widened to long and narrowed back, so the net effect is to clear just
        // 0x24000000: the switch and in-progress bits.
        GameView.stateFlags &= (9223372036854775807L ^ 0x24000000);
        GameView.markUninitialized();

        GameView.parentActivity.finish();
        return;
      }

      // Nothing is drawn while a scene switch is still pending.
      updateResult = (GameView.stateFlags & 0x20000000) != 0;
      if (!updateResult && GameRenderer.canvas != null) {
        GlCanvas glCanvas = GameRenderer.canvas;
        GL10 canvasGl = glCanvas.gl;
        canvasGl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        canvasGl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        AppVersionInfo.prepareFrame();

        // Drawing happens only when drawPauseScreen returns 0.
        if (GameView.mainView.drawPauseScreen(glCanvas) == 0) {
          GameView.mainView.drawScene(glCanvas);
          GameView.stateFlags &= ~0x40;
        }
      }
      // Elapsed time is the idle gap since the previous frame ended plus this frame's own work.
      // Example: previous end 1000, this start 1010, work 20 ms gives 30, so the thread sleeps 15.
      l2 = GameRenderer.frameStart;
      i = 0;

      if (GameRenderer.lastFrameTime > 0l && l2 > GameRenderer.lastFrameTime) {
        i = l2 - GameRenderer.lastFrameTime;
      }
      GameRenderer.lastFrameTime = DeviceInfo.uptimeMillis();
      i += (GameRenderer.lastFrameTime - l1);

      // Frames are paced to 45 ms
      if (i < 45L) {
        try {
          GameView.stateFlags &= 0xfbfffffe;
          Thread.sleep(45L - i);
        } catch (InterruptedException ie) {
        }
      } else if (i > 45L) {
        // A slow frame sets 0x100, which updateGame clears at the start of the next step.
        GameView.stateFlags |= 0x100;
      }
      GameView.stateFlags &= 0xfbfffffe;
      return;
  }

  public final void onSurfaceChanged(GL10 gl, int width, int height) {
      // The viewport is left alone while the 0x1004 suspend bits are set.
      if ((0x1004 & GameView.stateFlags) != 0) {
        return;
      }
      gl.glViewport(0, 0, width, height);
      return;
  }

  public final void onSurfaceCreated(GL10 gl, EGLConfig eglconfig) {

    // A zero lastFrameTime makes the first frame skip the idle-gap term.
    GameRenderer.lastFrameTime = 0L;
    GameRenderer.canvas = GlCanvas.create(gl);
    AppVersionInfo.attach(GameRenderer.canvas);

    GameRenderer.updateScale(1024, 600);
    // The ortho box spans 0..1 with y pointing down, and the modelview scale maps game coordinates
    // into it. Example: in fixed mode (1024, 600) lands on the bottom-right corner.
    gl.glMatrixMode(GL10.GL_PROJECTION);
    gl.glOrthof(0.0F, 1.0F, 1.0F, 0.0F, 5.0F, -5.0F);

    gl.glViewport(0, 0, (int) GameView.displayWidth, (int) GameView.displayHeight);
    gl.glMatrixMode(GL10.GL_MODELVIEW);

    if (GameRenderer.fixedResolution) {
      gl.glScalef(1.0F / 1024.0F, 1.0F / 600.0F, 1.0F);
    } else {
      gl.glScalef(1.0F / GameView.displayWidth, 1.0F / GameView.displayHeight, 1.0F);
    }
    gl.glPushMatrix();
    gl.glDisable(GL10.GL_CULL_FACE);
    gl.glDisable(GL10.GL_LIGHTING);
    gl.glDisable(GL10.GL_LINE_SMOOTH);
    gl.glDisable(GL10.GL_POINT_SMOOTH);
    gl.glDisable(GL10.GL_DEPTH_TEST);
    // The blend factors suit premultiplied alpha.
    gl.glEnable(GL10.GL_TEXTURE_2D);
    gl.glEnable(GL10.GL_BLEND);
    gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    // If 0x10000000 is set, sprites are reloaded and pauseFlags 0x444 and blockFlags 0xc are
    // cleared, bits that would otherwise make updateGame end the activity. If it is not set,
    // 0x20800000 schedules a scene switch and 0x02008000 is cleared.
    if ((GameView.stateFlags & 0x10000000) != 0) {
      Sprite.reloadAll();
      GameView.stateFlags &= 0xefffffff;
      GameView.pauseFlags &= -1093;
      GameView.blockFlags &= -13;
    } else {
      GameView.stateFlags = (GameView.stateFlags | 0x20800000) & 0xfdff7fff;
    }
  }

}
