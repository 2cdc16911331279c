/*
 * Keeps GameView.stateFlags bit 131072 set from screen off until the user unlocks; screen on alone
 * leaves it set. P_CMainApp.onResume reads it.
 */
package com.VelmeTec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class P_CScreenReceiver extends BroadcastReceiver {
   public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
         GameView.stateFlags |= 131072;
         Thread.yield();
      } else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
         Thread.yield();
      } else if (intent.getAction().equals("android.intent.action.USER_PRESENT")) {
         // -131073 equals ~131072, clearing only that bit.
         GameView.stateFlags &= -131073;
      }
   }
}
