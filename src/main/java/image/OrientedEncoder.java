/*
 * Encoder that can also report an orientation derived from the given Options.
 */
package image;

public abstract interface OrientedEncoder extends Encoder {
    public abstract int getOrientation(Options options);
}
