/*
 * Declares an eight-argument untyped invoke callback on top of BaseInterface; arguments arrive by
 * position only.
 */
package functions;

import base.BaseInterface;

public interface Function8 extends BaseInterface {
    Object invoke(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5,
                  Object arg6, Object arg7, Object arg8);
}
