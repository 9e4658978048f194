/*
 * Stand-in for the ad service's request (com.google.ads): AdView.loadAd takes one. It carries
 * nothing, since the stand-in AdView asks no ad network.
 */
package com.google.ads;

public class AdRequest {
}
