/*
 * Creates one shared ConstantHolder and one Marker when the class initializes, exposing both as
 * static finals.
 */
package app.holder;

/**
 * static holder for some tagging classes.
 */
public class ConstantHolder implements Holder {

    public static final ConstantHolder instance;
    public static final Marker marker;

    static {
        instance = new ConstantHolder();
        marker = new Marker();
    }

    public static class Marker {

    }
}
