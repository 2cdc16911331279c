package com.VelmeTec;

import android.app.ProgressDialog;
import android.os.Handler;

/**
 * Représente l'écran courant et sa boîte de dialogue de progression.
 */
public final class Screen
{
	static protected Handler handler;
	static private int flags;
	static protected ProgressDialog progressDialog;
	static protected boolean busy;
	static protected String message;
	// The game's screen size, set by GameView.initEngine.
	static public int m_screenWidth;
	static public int m_screenHeight;

	/**
	 * Initialise un nouveau Handler.
	 * @see Handler
	 */
	static public void reset()
	{
		// The new Handler is bound to the looper of the calling thread, so reset must run on a
		// thread that has one.
		Screen.handler = new Handler();
		Screen.progressDialog = null;
		Screen.busy = false;
		Screen.flags = 0;
	}

	/**
	 * Efface des drapeaux de l'écran.
	 */
	static public void clearFlags(int flagsToClear)
	{
		Screen.flags = Screen.flags & ~flagsToClear;
	}

	/**
	 * Permet de définir un message à afficher à l'utilisateur
	 * dans la boîte de dialogue de progression.
	 * @param message2 Message à afficher durant l'opération.
	 */
	static public void setMessage(String message2)
	{
		Screen.message = null;
		Screen.message = message2;
	}

	/**
	 * Libère les ressources de l'écran et ferme la boîte de dialogue de progression.
	 */
	static public void dispose()
	{
		Screen.handler = null;
		Screen.message = null;
		if (Screen.progressDialog != null) {
			// The dialog is closed before the reference is dropped, so it does not stay on screen.
			Screen.progressDialog.dismiss();
			Screen.progressDialog = null;
		}
	}

	/**
	 * Active le drapeau de verrouillage (4) de l'écran.
	 */
	static public void setLocked()
	{
		// Bit 4 is the lock flag. clearFlags(4) removes it.
		Screen.flags = Screen.flags | 4;
	}
}
