// Stand-in for the ad service's listener type (the ad SDK is not served here). The stand-in
// never fills an ad, so nothing calls a listener.
package com.google.android.gms.ads;

public abstract class AdListener {
}
