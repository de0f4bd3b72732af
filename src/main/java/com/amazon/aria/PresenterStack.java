/*
 * Keeps the overlay presenters in a list and walks it from the end toward the start.
 * containsPresentationUri asks whether any presenter has rendered a document id, while
 * dispatchIntent offers an intent in that order and stops at the first presenter that handles it.
 */
package com.amazon.aria;

import android.content.Intent;

import java.util.Objects;

import java.util.LinkedList;
import java.util.ListIterator;

public class PresenterStack {
  public final LinkedList<OverlayDocumentCallback> presenters = new LinkedList<>();

  public final boolean hasPresenters() {
    if (presenters.isEmpty()) {
      return false;
    }
    // A reverse iterator over a non-empty list always has a previous element, so this is true
    // exactly when the list is non-empty.
    return presenters.listIterator(presenters.size()).hasPrevious();
  }

  public final boolean containsPresentationUri(final String presentationUri) {
    if (hasPresenters()) {
      ListIterator<OverlayDocumentCallback> it = presenters.listIterator(presenters.size());
      while (it.hasPrevious()) {
        OverlayDocumentCallback callback = it.previous();
        // Every entry must be an AriaPresenter or the walk throws ClassCastException.
        AriaPresenter presenter = (AriaPresenter) callback;
        Objects.requireNonNull(presentationUri, "presentationUri is marked non-null but is null");
        if (presenter.renderedDocumentIds.contains(presentationUri)) {
          return true;
        }
      }
    }
    return false;
  }

  public final void dispatchIntent(final Intent intent) {
    if (!hasPresenters()) {
      return;
    }

    ListIterator<OverlayDocumentCallback> it = presenters.listIterator(presenters.size());
    while (it.hasPrevious()) {
      OverlayDocumentCallback callback = it.previous();
      if (((AriaPresenter) callback).processIntent(intent)) {
        break;
      }
    }
  }
}
