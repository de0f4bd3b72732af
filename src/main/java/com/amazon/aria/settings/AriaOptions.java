/*
 * Declares an empty final class with no fields or methods.
 */
package com.amazon.aria.settings;

public final class AriaOptions {
}
