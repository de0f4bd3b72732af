/*
 * Enumerates two color spaces, sRGB and Display P3, as plain constants.
 */
package image;

public enum ColorSpace2
{
  SRGB,  DISPLAY_P3;
}
