package com.engine.resource;

public final class ResourceCache
{
}
