package com.engine;

public final class RenderUtil
{
}
