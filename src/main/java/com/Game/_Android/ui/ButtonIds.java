/*
 * Declares no constants or methods; implementing it adds no members.
 */
package com.Game._Android.ui;

public interface ButtonIds
{
}
