/*
 * Declares no constants or methods, so implementing it adds no members.
 */
package com.Game._Android.data;

public interface ObjectStatConstants
{
}
