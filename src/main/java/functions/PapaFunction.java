package functions;

import kotlin.Function;

/**
 * Marker interface; it declares nothing beyond what Function requires.
 */
public interface PapaFunction extends Function {
}
