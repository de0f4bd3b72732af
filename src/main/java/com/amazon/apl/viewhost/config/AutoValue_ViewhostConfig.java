/*
 * Holds one immutable set of viewhost settings: default document options, message handlers, an
 * extension registrar, a package loader, a content retriever, root and environment property maps,
 * audio and media player factories, a time provider and a legacy extension registration. Callers
 * fill a mutable Builder one setter at a time and then call build(), which hands every value to
 * the private constructor in a single step. The resulting object only exposes getters and defines
 * equals, hashCode and toString over the same twelve properties, so two configs built with equal
 * values compare and hash the same.
 */
package com.amazon.apl.viewhost.config;

import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.apl.android.audio.IAudioPlayerFactory;
import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.dependencies.IPackageLoader;
import com.amazon.apl.android.extension.IExtensionRegistration;
import com.amazon.apl.android.media.RuntimeMediaPlayerFactory;
import com.amazon.apl.enums.RootProperty;
import com.amazon.apl.viewhost.TimeProvider;
import com.amazon.apl.viewhost.message.MessageHandler;

import java.util.List;
import java.util.Map;

/**
 * Every field is final and assigned once in the constructor, so a built config never changes which
 * objects it refers to. Adding a property means touching the field list, constructor, getter,
 * toString, equals, hashCode, the Builder field and setter, and build(); if equals and hashCode
 * drift apart, hash-based collections misbehave.
 */
final class AutoValue_ViewhostConfig extends ViewhostConfig {

  private final DocumentOptions defaultDocumentOptions;

  private final MessageHandler messageHandler;

  private final List<MessageHandler> messageHandlers;

  private final ExtensionRegistrar extensionRegistrar;

  private final IPackageLoader IPackageLoader;

  private final IContentRetriever IContentRetriever;

  /**
   * Both property maps, like the handler list, are kept as the exact references the Builder
   * received, with no copy taken. Later changes a caller makes to those maps show up through the
   * getters and also change equals and hashCode results.
   */
  private final java.util.Map<RootProperty, Object> rootProperties;

  private final java.util.Map<String, Object> environmentProperties;

  private final IAudioPlayerFactory audioPlayerFactory;

  private final RuntimeMediaPlayerFactory mediaPlayerFactory;

  private final TimeProvider timeProvider;

  private final IExtensionRegistration legacyExtensionRegistration;

  /**
   * Private, so Builder.build() is the only way in. It performs no null or content checks, and any
   * property the Builder never set arrives here as null.
   */
  private AutoValue_ViewhostConfig(
      DocumentOptions defaultDocumentOptions,
      MessageHandler messageHandler,
      List<MessageHandler> messageHandlers,
      ExtensionRegistrar extensionRegistrar,
      IPackageLoader IPackageLoader,
      IContentRetriever IContentRetriever,
      java.util.Map<RootProperty, Object> rootProperties,
      java.util.Map<String, Object> environmentProperties,
      IAudioPlayerFactory audioPlayerFactory,
      RuntimeMediaPlayerFactory mediaPlayerFactory,
      TimeProvider timeProvider,
      IExtensionRegistration legacyExtensionRegistration) {
    this.defaultDocumentOptions = defaultDocumentOptions;
    this.messageHandler = messageHandler;
    this.messageHandlers = messageHandlers;
    this.extensionRegistrar = extensionRegistrar;
    this.IPackageLoader = IPackageLoader;
    this.IContentRetriever = IContentRetriever;
    this.rootProperties = rootProperties;
    this.environmentProperties = environmentProperties;
    this.audioPlayerFactory = audioPlayerFactory;
    this.mediaPlayerFactory = mediaPlayerFactory;
    this.timeProvider = timeProvider;
    this.legacyExtensionRegistration = legacyExtensionRegistration;
  }

  @Override
  public DocumentOptions getDefaultDocumentOptions() {
    return defaultDocumentOptions;
  }

  @Override
  public MessageHandler getMessageHandler() {
    return messageHandler;
  }

  @Override
  public List<MessageHandler> getMessageHandlers() {
    return messageHandlers;
  }

  @Override
  public ExtensionRegistrar getExtensionRegistrar() {
    return extensionRegistrar;
  }

  @Override
  public IPackageLoader getIPackageLoader() {
    return IPackageLoader;
  }

  @Override
  public IContentRetriever getIContentRetriever() {
    return IContentRetriever;
  }

  @Override
  public java.util.Map<RootProperty, Object> getRootProperties() {
    return rootProperties;
  }

  @Override
  public java.util.Map<String, Object> getEnvironmentProperties() {
    return environmentProperties;
  }

  @Override
  public IAudioPlayerFactory getAudioPlayerFactory() {
    return audioPlayerFactory;
  }

  @Override
  public RuntimeMediaPlayerFactory getMediaPlayerFactory() {
    return mediaPlayerFactory;
  }

  @Override
  public TimeProvider getTimeProvider() {
    return timeProvider;
  }

  @Override
  public IExtensionRegistration getLegacyExtensionRegistration() {
    return legacyExtensionRegistration;
  }

  @Override
  public String toString() {
    // The prefix is the abstract type's name, not this class's name. Null properties print as the
    // text "null", and each nested value prints through its own toString.
    return "ViewhostConfig{"
        + "defaultDocumentOptions=" + defaultDocumentOptions + ", "
        + "messageHandler=" + messageHandler + ", "
        + "messageHandlers=" + messageHandlers + ", "
        + "extensionRegistrar=" + extensionRegistrar + ", "
        + "IPackageLoader=" + IPackageLoader + ", "
        + "IContentRetriever=" + IContentRetriever + ", "
        + "rootProperties=" + rootProperties + ", "
        + "environmentProperties=" + environmentProperties + ", "
        + "audioPlayerFactory=" + audioPlayerFactory + ", "
        + "mediaPlayerFactory=" + mediaPlayerFactory + ", "
        + "timeProvider=" + timeProvider + ", "
        + "legacyExtensionRegistration=" + legacyExtensionRegistration
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    // Identity shortcut: the same instance is equal without comparing the twelve properties.
    if (o == this) {
      return true;
    }
    // Accepts any ViewhostConfig, not just this class, and reads the other side only through its
    // getters, so another implementation with equal values also compares equal. A null argument
    // fails instanceof and falls through to false.
    if (o instanceof ViewhostConfig) {
      ViewhostConfig that = (ViewhostConfig) o;
      // Each property is compared null-safely: two nulls match, and null never matches a non-null
      // value. The chain stops at the first mismatch, so a config that differs only in
      // timeProvider still runs the eleven checks before it.
      return (this.defaultDocumentOptions == null ? that.getDefaultDocumentOptions() == null : this.defaultDocumentOptions.equals(that.getDefaultDocumentOptions()))
           && (this.messageHandler == null ? that.getMessageHandler() == null : this.messageHandler.equals(that.getMessageHandler()))
           && (this.messageHandlers == null ? that.getMessageHandlers() == null : this.messageHandlers.equals(that.getMessageHandlers()))
           && (this.extensionRegistrar == null ? that.getExtensionRegistrar() == null : this.extensionRegistrar.equals(that.getExtensionRegistrar()))
           && (this.IPackageLoader == null ? that.getIPackageLoader() == null : this.IPackageLoader.equals(that.getIPackageLoader()))
           && (this.IContentRetriever == null ? that.getIContentRetriever() == null : this.IContentRetriever.equals(that.getIContentRetriever()))
           && (this.rootProperties == null ? that.getRootProperties() == null : this.rootProperties.equals(that.getRootProperties()))
           && (this.environmentProperties == null ? that.getEnvironmentProperties() == null : this.environmentProperties.equals(that.getEnvironmentProperties()))
           && (this.audioPlayerFactory == null ? that.getAudioPlayerFactory() == null : this.audioPlayerFactory.equals(that.getAudioPlayerFactory()))
           && (this.mediaPlayerFactory == null ? that.getMediaPlayerFactory() == null : this.mediaPlayerFactory.equals(that.getMediaPlayerFactory()))
           && (this.timeProvider == null ? that.getTimeProvider() == null : this.timeProvider.equals(that.getTimeProvider()))
           && (this.legacyExtensionRegistration == null ? that.getLegacyExtensionRegistration() == null : this.legacyExtensionRegistration.equals(that.getLegacyExtensionRegistration()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts from 1 and, for each property in declaration order, multiplies by 1000003 and then
    // XORs in that property's hash, using 0 for null. For example, the first step gives 1 *
    // 1000003 = 1000003; if defaultDocumentOptions hashed to 5, the XOR yields 1000006. Later
    // multiplications overflow int and wrap silently, which is harmless for a hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (defaultDocumentOptions == null) ? 0 : this.defaultDocumentOptions.hashCode();
    h$ *= 1000003;
    h$ ^= (messageHandler == null) ? 0 : this.messageHandler.hashCode();
    h$ *= 1000003;
    h$ ^= (messageHandlers == null) ? 0 : this.messageHandlers.hashCode();
    h$ *= 1000003;
    h$ ^= (extensionRegistrar == null) ? 0 : this.extensionRegistrar.hashCode();
    h$ *= 1000003;
    h$ ^= (IPackageLoader == null) ? 0 : this.IPackageLoader.hashCode();
    h$ *= 1000003;
    h$ ^= (IContentRetriever == null) ? 0 : this.IContentRetriever.hashCode();
    h$ *= 1000003;
    h$ ^= (rootProperties == null) ? 0 : this.rootProperties.hashCode();
    h$ *= 1000003;
    h$ ^= (environmentProperties == null) ? 0 : this.environmentProperties.hashCode();
    h$ *= 1000003;
    h$ ^= (audioPlayerFactory == null) ? 0 : this.audioPlayerFactory.hashCode();
    h$ *= 1000003;
    h$ ^= (mediaPlayerFactory == null) ? 0 : this.mediaPlayerFactory.hashCode();
    h$ *= 1000003;
    h$ ^= (timeProvider == null) ? 0 : this.timeProvider.hashCode();
    // Because each multiply comes before the next XOR, the order of the properties affects the
    // result. Reordering these lines changes every hash value, but equality stays consistent as
    // long as every property is still included.
    h$ *= 1000003;
    h$ ^= (legacyExtensionRegistration == null) ? 0 : this.legacyExtensionRegistration.hashCode();
    // Two configs that are equal under equals produce this same value, because both methods cover
    // exactly the same properties.
    return h$;
  }

  /**
   * A mutable collector with one field per config property, all null until set. Each setter
   * overwrites any earlier value and returns this, so calls can be chained in any order.
   */
  public static final class Builder extends ViewhostConfig.Builder {
    private DocumentOptions defaultDocumentOptions;
    private MessageHandler messageHandler;
    private List<MessageHandler> messageHandlers;
    private ExtensionRegistrar extensionRegistrar;
    private IPackageLoader IPackageLoader;
    private IContentRetriever IContentRetriever;
    private java.util.Map<RootProperty, Object> rootProperties;
    private java.util.Map<String, Object> environmentProperties;
    private IAudioPlayerFactory audioPlayerFactory;
    private RuntimeMediaPlayerFactory mediaPlayerFactory;
    private TimeProvider timeProvider;
    private IExtensionRegistration legacyExtensionRegistration;
    @Override
    public ViewhostConfig.Builder defaultDocumentOptions(DocumentOptions defaultDocumentOptions) {
      this.defaultDocumentOptions = defaultDocumentOptions;
      return this;
    }
    @Override
    public ViewhostConfig.Builder messageHandler(MessageHandler messageHandler) {
      this.messageHandler = messageHandler;
      return this;
    }
    @Override
    public ViewhostConfig.Builder messageHandlers(List<MessageHandler> messageHandlers) {
      // The list is stored as the same reference the caller passed, and build() hands that
      // reference to the config unchanged.
      this.messageHandlers = messageHandlers;
      return this;
    }
    @Override
    public ViewhostConfig.Builder extensionRegistrar(ExtensionRegistrar extensionRegistrar) {
      this.extensionRegistrar = extensionRegistrar;
      return this;
    }
    @Override
    public ViewhostConfig.Builder IPackageLoader(IPackageLoader IPackageLoader) {
      this.IPackageLoader = IPackageLoader;
      return this;
    }
    @Override
    public ViewhostConfig.Builder IContentRetriever(IContentRetriever IContentRetriever) {
      this.IContentRetriever = IContentRetriever;
      return this;
    }
    @Override
    public ViewhostConfig.Builder rootProperties(java.util.Map<RootProperty, Object> rootProperties) {
      this.rootProperties = rootProperties;
      return this;
    }
    @Override
    public ViewhostConfig.Builder environmentProperties(java.util.Map<String, Object> environmentProperties) {
      this.environmentProperties = environmentProperties;
      return this;
    }
    @Override
    public ViewhostConfig.Builder audioPlayerFactory(IAudioPlayerFactory audioPlayerFactory) {
      this.audioPlayerFactory = audioPlayerFactory;
      return this;
    }
    @Override
    public ViewhostConfig.Builder mediaPlayerFactory(RuntimeMediaPlayerFactory mediaPlayerFactory) {
      this.mediaPlayerFactory = mediaPlayerFactory;
      return this;
    }
    @Override
    public ViewhostConfig.Builder timeProvider(TimeProvider timeProvider) {
      this.timeProvider = timeProvider;
      return this;
    }
    @Override
    public ViewhostConfig.Builder legacyExtensionRegistration(IExtensionRegistration legacyExtensionRegistration) {
      this.legacyExtensionRegistration = legacyExtensionRegistration;
      return this;
    }
    /**
     * Snapshots the current field values into a new config and leaves the Builder unchanged, so
     * build() may be called again, even after more setter calls. Configs from the same Builder
     * share the same handler list and map references.
     */
    @Override
    public ViewhostConfig build() {
      return new AutoValue_ViewhostConfig(
          this.defaultDocumentOptions,
          this.messageHandler,
          this.messageHandlers,
          this.extensionRegistrar,
          this.IPackageLoader,
          this.IContentRetriever,
          this.rootProperties,
          this.environmentProperties,
          this.audioPlayerFactory,
          this.mediaPlayerFactory,
          this.timeProvider,
          this.legacyExtensionRegistration);
    }
  }

}
