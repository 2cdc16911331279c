/*
 * Declares no members, so implementors gain neither constants nor methods from it.
 */
package com.Game._Android.ui;

public interface ScreenIds
{
}
