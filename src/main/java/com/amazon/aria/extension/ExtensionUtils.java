package com.amazon.aria.extension;

/**
 * Has no members; the private constructor prevents instances from being created.
 */
public class ExtensionUtils {
  // Disable initialization.
  private ExtensionUtils() {}
}
