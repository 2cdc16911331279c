package com.VelmeTec;

import com.VelmeTec.graphics.GlCanvas;

import org.robolectric.Robolectric;

/** An engine view with no game behind it, for the platform tests: it receives the callbacks. */
public class TestView extends GameView {
    public TestView(P_CMainApp activity) {
        super(activity);
    }

    /** A view on a created activity, installed as the engine's main view. */
    public static TestView install() {
        TestView view = new TestView(Robolectric.buildActivity(P_CMainApp.class).create().get());
        GameView.mainView = view;
        return view;
    }

    public void updateLogic() {}
    public void processInput() {}
    public void releaseGame() {}
    public void shutdown() {}
    public void onSceneEnd() {}
    public void drawScene(GlCanvas glCanvas) {}
    public int drawPauseScreen(GlCanvas glCanvas) { return 0; }
    public void initGame() {}
    public void loadStringTable() {}
    public void releaseStringTable() {}
    public void keyReleased(int id) {}
    public void keyPressed(int i) {}
    public void onSoundDone(int i) {}
    public void enterScene(int i) {}
    /** What the frame's start (pollEvent) and tick (tickScene) answer, and how often each ran. */
    public int poll, query = 3, polls, ticks;
    public int tickScene() { ticks++; return query; }
    public int pollEvent() { polls++; return poll; }
}
