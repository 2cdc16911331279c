package com.tapjoy;

/** Stand-in for the Tapjoy SDK featured-app record (see TapjoyConnect); never filled. */
public class TapjoyFeaturedAppObject {
}
