package com.Game._Android;

public final class Config
{
}
