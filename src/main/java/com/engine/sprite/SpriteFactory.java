package com.engine.sprite;

public final class SpriteFactory
{
}
