/*
 * Subclass of SendListDataHandler that adds nothing. Its constructor hands every argument
 * unchanged to the parent constructor.
 */
package com.amazon.aria.directive;

import com.amazon.aria.conversationalstate.IntentSequencer;

public final class TokenDirectiveHandler extends SendListDataHandler {


    public TokenDirectiveHandler(String handlerName,
                                 String namespace,
                                 String directiveName,
                                 IntentSequencer intentSequencer) {
        super(handlerName, namespace, directiveName, intentSequencer);
    }
}
