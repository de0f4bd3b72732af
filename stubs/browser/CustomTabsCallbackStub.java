// Stand-in for a browser-tabs library's (androidx.browser) custom tabs callback: the app's callback
// for a tab; the library's binder wrapper (browser.tabs.WebFlowCallback) hears the browser.
package browser;

public class CustomTabsCallbackStub {
}
