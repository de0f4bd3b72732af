package functions;

import base.BaseInterface;

/**
 * Marker interface; it declares nothing beyond what BaseInterface requires.
 */
public interface TangoFunction extends BaseInterface {
}
