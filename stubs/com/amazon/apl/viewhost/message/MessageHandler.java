// Stand-in for the view library's viewhost MessageHandler: hears what a viewhost's documents report
// (state changes, user events, open-URL requests, ...).
package com.amazon.apl.viewhost.message;

public interface MessageHandler {
    /** True when the handler took the message. */
    boolean handle(Message message);
}
