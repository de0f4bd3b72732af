// Stand-in for the view library's DocumentState: a shown document saved so that it can be shown
// again later (the back stack, recreation) with APLController.restoreDocument.
package com.amazon.apl.android;

public final class DocumentState {
    final RootContext mRootContext;
    final APLOptions mOptions;
    final RootConfig mRootConfig;

    DocumentState(RootContext rootContext, APLOptions options, RootConfig rootConfig) {
        mRootContext = rootContext;
        mOptions = options;
        mRootConfig = rootConfig;
    }
}
