// Stand-in for the developer-tools library's ViewTypeTarget: the tools' handle on one document
// view. Its compiled tasks are named by the app's merged task classes; the tools are not in the
// stand-in, so requests through them fail.
package com.amazon.apl.devtools.models;

import com.amazon.apl.devtools.util.IDTCallback;
import com.amazon.apl.devtools.util.RequestStatus;
import com.amazon.apl.devtools.views.IAPLView;

import java.util.List;

public final class ViewTypeTarget {
    public static void v(ViewTypeTarget target) {
    }

    public static void E(IAPLView view, List commands, IDTCallback callback) {
        callback.execute(RequestStatus.FAILED);
    }

    public static void l(ViewTypeTarget target, IDTCallback callback, IAPLView view) {
        callback.execute(RequestStatus.FAILED);
    }
}
