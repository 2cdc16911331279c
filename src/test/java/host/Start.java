package host;

import static org.junit.Assume.assumeTrue;

import android.content.Intent;
import android.view.KeyEvent;

import host.twitter.TwitterService;

import java.io.BufferedReader;
import java.io.FileReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: runs the game under Robolectric with a script of inputs named by -Dscript=FILE and
 * prints what the game shows after each step. One command a line ('#' starts a comment):
 *   tap X Y       a tap at game coordinates (1024x600)
 *   press ID      a tap on the button that shows sprite or button ID
 *   buttons       lists the buttons that take taps now: id/sprite@x,y
 *   key CODE      a key (Android key code, or a KeyEvent name without KEYCODE_)
 *   back          the activity's back
 *   menu          the menu key and the options menu; prints its item
 *   pick          selects the options menu's item
 *   wait N        N frames of 45 ms
 *   pause, resume the activity loses focus and pauses, or resumes and gets focus
 *   screenoff, screenon, unlock    the screen broadcasts
 *   dialog yes|no|later            the first, second or third button of the dialog on top
 *   launch        a new launch of the activity
 *   facebook USER [FRIEND...]      the Facebook stand-in's user and friends (NAME* has the game)
 *   friend N      picks the N-th friend (0 the first) in the friend picker
 *   twitter USER  the Twitter stand-in's user
 *   buy ID        a purchase of store item ID through the billing stand-in of the store in use
 *   tapjoy N      N Tapjoy points earned
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class Start {

  @Test
  public void run() throws Exception {
    String script = System.getProperty("script");
    assumeTrue("no -Dscript=FILE given", script != null);
    Host host = new Host();
    host.frames(1);
    System.out.println("start: " + host.show());
    BufferedReader in = new BufferedReader(new FileReader(script));
    for (String line; (line = in.readLine()) != null && !host.app.isFinishing(); ) {
      line = line.replaceAll("#.*", "").trim();
      if (line.isEmpty()) {
        continue;
      }
      String[] w = line.split("\\s+");
      String note = "";
      switch (w[0]) {
        case "tap": host.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
        case "key":
          host.key(w[1].matches("\\d+") ? Integer.parseInt(w[1]) : KeyEvent.keyCodeFromString("KEYCODE_" + w[1]));
          break;
        case "back": host.back(); break;
        case "menu": note = " item=" + host.menu(); break;
        case "pick": host.pickMenuItem(); break;
        case "press": note = host.press(Integer.parseInt(w[1])) ? "" : " (not shown)"; break;
        case "buttons": note = "\n  buttons (id/sprite@x,y):" + Host.buttons(-3, new int[2]); break;
        case "wait": host.frames(Integer.parseInt(w[1])); break;
        case "pause": host.pause(); break;
        case "resume": host.resume(); break;
        case "screenoff": host.broadcast(Intent.ACTION_SCREEN_OFF); break;
        case "screenon": host.broadcast(Intent.ACTION_SCREEN_ON); break;
        case "unlock": host.broadcast(Intent.ACTION_USER_PRESENT); break;
        case "dialog":
          note = " pressed=" + host.dialog(w[1].equals("yes") ? 0 : w[1].equals("no") ? 1 : 2);
          break;
        case "launch": host.launch(); host.frames(1); break;
        case "facebook":
          com.facebook.Session.clearHost();
          com.facebook.Session.setHostUser("1", w[1]);
          for (int i = 2; i < w.length; i++) {
            com.facebook.Session.addHostFriend(String.valueOf(i), w[i].replace("*", ""), w[i].endsWith("*"));
          }
          break;
        case "twitter": TwitterService.setHostUser(w[1]); break;
        case "friend": note = host.pickFriend(Integer.parseInt(w[1])) ? "" : " (no picker)"; break;
        case "buy":
          if ((com.VelmeTec.FeatureFlags.flags & 0x2000) != 0) {
            com.Ama.billingmanager.AMABillingManager.setPurchase(w[1]);
          } else {
            com.android.vending.billing.MarketBillingService.setPurchase(w[1]);
          }
          break;
        case "tapjoy": com.tapjoy.TapjoyConnect.setHostPoints(Integer.parseInt(w[1])); break;
        default: note = " (unknown command)";
      }
      System.out.println("> " + line + note + "\n" + host.show());
    }
    in.close();
  }
}
