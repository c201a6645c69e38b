package com.tormelin.advertise;

/**
 * The result of an ad that shows as a view (banner or native).
 */
public class AdvertiseViewResult extends AdEventData {
}
