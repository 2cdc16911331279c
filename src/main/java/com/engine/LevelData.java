package com.engine;

public final class LevelData
{
}
