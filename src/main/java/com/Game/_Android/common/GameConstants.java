package com.Game._Android.common;

public interface GameConstants
{
}
