/*
 * Declares no constants or methods; implementing it adds no members.
 */
package com.Game.common;

public interface CommonConstants
{
}
