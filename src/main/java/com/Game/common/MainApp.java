/*
 * Activity entry point: after the base setup, onCreate builds this game's GameView and hands it to
 * initGlView. The options menu gets one item labelled from GameView.getMenuLabel.
 */
package com.Game.common;

import android.os.Bundle;
import android.view.Menu;

import com.VelmeTec.P_CMainApp;

public class MainApp extends P_CMainApp
{
    GameView gameView;
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.gameView = new GameView(this);
        this.initGlView(this.gameView);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // The item text comes from GameView.getMenuLabel(), which can return null.
        return this.addMenuItem(menu, GameView.getMenuLabel());
    }
}
