package com.Game._Android;

import com.Game._Android.data.GameConstants;
import com.Game._Android.render.Renderable;
import com.Game.common.CommonConstants;

/**
 * Marker type combining the rendering and constant interfaces that SaveData uses.
 */
public interface Saveable extends Renderable, GameConstants, CommonConstants
{
   
}
