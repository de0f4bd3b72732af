/*
 * Closes a ClosableBase and, depending on mode, its delegate too.
 */
package app.core;

import java.io.IOException;

// In mode 1, closing also closes the wrapped delegate.
public final class ResourceCloser extends ClosableBase {
    public final int mode;

    public ResourceCloser(int mode) {
        this.mode  = mode;
    }

    @Override
    public void close() throws IOException {
        switch (this.mode) {
            case 1:
                // The base close runs first, so if it throws the delegate is left open; any mode
                // other than 1 runs only the base close.
                super.close();
                delegate.close();
                return;
            default:
                super.close();
                return;
        }
    }
}
