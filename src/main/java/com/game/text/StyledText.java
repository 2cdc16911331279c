/*
 * Adds to TextRenderer only a public static line counter, starting at 0.
 */
package com.game.text;

import com.Game._Android.common.GameConstants;

public final class StyledText extends TextRenderer
   implements GameConstants {

    public static int lineCount = 0;


}
