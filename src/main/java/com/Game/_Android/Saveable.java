/*
 * Merges Renderable, GameConstants and CommonConstants into one interface type.
 */
package com.Game._Android;

import com.Game._Android.common.GameConstants;
import com.Game.common.CommonConstants;
import com.Game.common.Renderable;

public interface Saveable extends Renderable, GameConstants, CommonConstants
{
   
}
