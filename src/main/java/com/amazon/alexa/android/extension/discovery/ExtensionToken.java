/*
 * Empty marker interface that declares no methods.
 */
package com.amazon.alexa.android.extension.discovery;

public interface ExtensionToken {
}
