// Stand-in for an animation library's (Lottie) load result: a parsed resource or the failure.
package app.resource;

public final class LoadResult {
    public final CachedResource value;
    public final Throwable exception;

    public LoadResult(CachedResource value) {
        this.value = value;
        this.exception = null;
    }

    public LoadResult(Throwable exception) {
        this.value = null;
        this.exception = exception;
    }
}
