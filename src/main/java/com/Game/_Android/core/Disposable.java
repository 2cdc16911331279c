package com.Game._Android.core;

/**
 * Marker of the classes that free their state on release. It declares no method, because most of
 * its implementors have only static members.
 */
public interface Disposable
{
}
