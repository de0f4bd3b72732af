/*
 * Contract with one no-argument hook that is called on dismissal.
 */
package com.amazon.aria;

public interface DismissListener {
  void onDismiss();
}
