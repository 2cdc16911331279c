/*
 * An empty interface: implementing it brings in no constants or methods.
 */
package com.Game._Android.ui;

public interface FriendIds
{
}
