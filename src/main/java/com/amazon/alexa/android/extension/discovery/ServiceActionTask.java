/*
 * Runnable that defers a dispatch on an ExtensionConnection: kind 0 calls
 * dispatchConnectionFailure and any other kind calls dispatchMessage, both receiving code and text
 * unchanged.
 */
package com.amazon.alexa.android.extension.discovery;

public final class ServiceActionTask implements Runnable {
    public final int kind;
    public final int code;
    public final ExtensionConnection owner;
    public final String text;

    public ServiceActionTask(ExtensionConnection owner, int code, String text, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.code = code;
        this.text = text;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                owner.dispatchConnectionFailure(code, text);
                break;

            default:
                owner.dispatchMessage(code, text);
                break;
        }
    }
}
