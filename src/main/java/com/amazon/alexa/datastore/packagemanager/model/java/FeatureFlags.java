/*
 * Process-wide switch that the parcel creators read to choose an alternate input layout.
 */
package com.amazon.alexa.datastore.packagemanager.model.java;

public class FeatureFlags {
    public static boolean enabled;

}
