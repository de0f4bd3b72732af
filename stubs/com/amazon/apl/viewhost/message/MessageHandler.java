// Stand-in for the view library's viewhost MessageHandler (what a rendered document reports).
package com.amazon.apl.viewhost.message;

public interface MessageHandler {
}
