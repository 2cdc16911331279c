package com.facebook.model;

/** Stand-in for the Facebook SDK 3 graph object: a property map seen through an interface. */
public interface GraphObject {
    <T extends GraphObject> T cast(Class<T> type);
}
