/*
 * Stand-in for MoPub's ad request parameters (com.mopub.nativeads).
 */
package com.mopub.nativeads;

public class RequestParameters {
}
