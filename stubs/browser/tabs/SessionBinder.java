// Stand-in for a browser-tabs library's (androidx.browser) intent builder part, as its caller
// names it.
package browser.tabs;

public final class SessionBinder {
}
