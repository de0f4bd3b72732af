package com.amazon.aria.extension;

/**
 * Has no members. An instance is only the session marker an ExtensionWrapper renews on each
 * reset; the kind is not kept.
 */
public class ExtensionUtils {
  public ExtensionUtils(int kind) {}
}
