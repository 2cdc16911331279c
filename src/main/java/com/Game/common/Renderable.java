package com.Game.common;

/**
 * Marker of the all-static classes that draw a part of a scene. It declares no method, because
 * its implementors have only static members.
 */
public interface Renderable
{
}
