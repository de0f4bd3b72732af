// Stand-in for a data-format library's (Ion) reader, as its callers name it; its deferred step does nothing on this host.
package app.core;

public final class OpenUrlComponents {
    public static void launch(OpenUrlComponents owner, ViewTarget target) {
    }
}
