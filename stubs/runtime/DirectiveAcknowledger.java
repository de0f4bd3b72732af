// Stand-in for an HTTP request library's (Volley) network dispatcher thread.
package runtime;

public class DirectiveAcknowledger extends Thread {
    public volatile boolean quitRequested;
}
