/*
 * Supplies a fresh, uncompleted raw CompletableFuture for a caller to complete later.
 */
package app.capture;

import java.util.concurrent.CompletableFuture;

public abstract class FutureFactory {
    public static CompletableFuture create() {
        return new CompletableFuture();
    }
}
