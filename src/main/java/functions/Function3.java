/*
 * Declares a three-argument untyped invoke callback on top of BaseInterface.
 */
package functions;

import base.BaseInterface;

public interface Function3 extends BaseInterface {
    Object invoke(Object arg1, Object arg2, Object arg3);
}
