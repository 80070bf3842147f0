/*
 * Stand-in for Google Play services location, which needs the Play services app that no host here
 * has: the called members, doing the work over Android's own LocationManager.
 */
package com.google.android.gms.common.api;

/**
 * Names a service a {@link GoogleApiClient} connects to.
 */
public final class Api {
}
