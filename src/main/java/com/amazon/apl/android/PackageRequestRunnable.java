/*
 * Runnable that carries two untyped objects, an index and a string, and passes them in a per-kind
 * order to one of three static methods. The four-argument constructor always sets kind 1, for
 * PackageManager.b with a PackageRequest.
 */
package com.amazon.apl.android;

public final class PackageRequestRunnable implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;
    public final int index;
    public final String text;

    public PackageRequestRunnable(PackageManager first, PackageRequest second, int index, String text) {
        kind = 1;
        this.first = first;
        this.second = second;
        this.index = index;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                APLLayout.APLViewPresenterImpl.c((APLLayout.APLViewPresenterImpl) first, text, index, (String) second);
                return;
            case 1:
                PackageManager.b((PackageManager) first, (PackageRequest) second, index, text);
                return;
            default:
                RootContext.b((RootContext) first, text, index, (String) second);
                return;
        }
    }

    /**
     * The caller supplies the kind here. Kind 0 expects first to be an APLViewPresenterImpl, and
     * any kind other than 0 or 1 expects a RootContext; both of those cases take a String as
     * second.
     */
    public PackageRequestRunnable(Object first, String text, int index, String second, int kind) {
        this.kind = kind;
        this.first = first;
        this.text = text;
        this.index = index;
        this.second = second;
    }
}
