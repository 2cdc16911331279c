package com.Game._Android;

/**
 * Marker of the classes that advance once a tick. It declares no method, because its
 * implementors have only static members.
 */
public interface GameTicker
{
}
