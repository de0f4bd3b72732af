/*
 * Empty class with no fields or methods, so it holds no state.
 */
package com.amazon.aria.document;

public class DocumentHolder {
}
