/*
 * Empty class with no members, so it is usable only as a type.
 */
package com.amazon.aria.extension;

public class ExtensionProxyProvider {
}
