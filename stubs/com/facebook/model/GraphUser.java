package com.facebook.model;

/** Stand-in for the Facebook SDK 3 user object (see GraphObjects). */
public interface GraphUser extends GraphObject {
    String getId();
    String getName();
}
