package com.amazon.aria.dagger.component;

import com.amazon.apl.android.dependencies.IOpenUrlCallback;
import com.amazon.apl.viewhost.Viewhost;
import com.amazon.aria.ViewhostDocumentController;

import dagger.Lazy;

import javax.inject.Named;

import lombok.NonNull;

/**
 * Dagger component for Nps rendering
 */
public interface NpsComponent extends RenderingComponent {

  /**
   * Returns instance of viewhost that can be used to render a document upon INPS invocation
   *
   * @return instance of Viewhost to use to load a document
   */
  @Named("getViewHostForNPSRendering")
  @NonNull
  @Override
  Viewhost getNpsViewhost();

  /**
   * Returns interactor to interact with viewhost and aid in NPS rendering
   *
   * @return instance of interactor that can be used for NPS rendering
   */
  @Named("getViewHostInteractorForNPSRendering")
  @NonNull
  @Override
  ViewhostDocumentController getNpsInteractor();

  /**
   * Returns reference to OpenUrlCallback implementation, callback provider
   *
   * @return instance of IOpenUrlCallback to use to handle openURL command
   */
  @NonNull
  @Named("IOpenUrlCallbackForViewHostConfig")
  @Override
  IOpenUrlCallback getOpenUrlCallback();

  /**
   * Returns instance of viewhost that can be used to render a document upon receiving push directive
   *
   * @return instance of Viewhost to use to prepare a document
   */
  @NonNull
  @Named("getViewHostForProactiveContentPreparation")
  @Override
  Viewhost getProactiveViewhost();

  /**
   * DeviceSupportedKey reference.
   */
  @Named("isDeviceSupportKeyRegistration")
   @Override
  Lazy getDeviceSupportKey();

  /**
   * Returns interactor to interact with viewhost and aid in document
   * preperation
   *
   * @return instance of interactor that can be used to prepare a document
   */
  @Named("getViewHostInteractorForDocumentPreparation")
  @NonNull
  @Override
  ViewhostDocumentController getDocumentInteractor();

  /**
   * Returns instance of viewhost that can be used to prepare a document
   *
   * @return instance of Viewhost to use to load a document
   */
  @NonNull
  @Named("getViewHostForDocumentPreparation")
  @Override
  Viewhost getDocumentViewhost();
}
