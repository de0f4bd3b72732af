/*
 * Picks the DocumentInteractor for a renderer value after mapping it through J_2.d: case 0 returns
 * the primary controller, case 3 the secondary, case 2 a contract pairing a new legacy interactor
 * with the primary controller, and anything else a new legacy interactor.
 */
package com.amazon.aria;

import androidx.fragment.app.J_2;

/** Selects the document interactor for a chosen renderer. */
public final class DocumentControllerRouter {
  public ViewhostDocumentController primaryController;
  public ViewhostDocumentController secondaryController;

  public final DocumentInteractor getController(int chosenRenderer) {
    switch (J_2.d(chosenRenderer)) {
      case 0:
        return primaryController;
      case 3:
        return secondaryController;
      case 2:
        // Primary controller backed by a legacy interactor.
        LegacyDocumentInteractor backUp = new LegacyDocumentInteractor();
        LegacyDocumentContract contract = new LegacyDocumentContract();
        contract.legacyController = backUp;
        contract.preparedRegistry = primaryController;
        return contract;
      default:
        return new LegacyDocumentInteractor();
    }
  }
}
