package functions;

import base.BaseInterface;

/**
 * Marker interface; it declares nothing beyond what BaseInterface requires.
 */
public interface MikeFunction extends BaseInterface {
}
