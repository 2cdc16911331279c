package com.VelmeTec.graphics;

public final class GlCanvas
{
}
