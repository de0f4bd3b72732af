// Stand-in for the view library's ViewhostConfig: what a viewhost renders documents with.
// AutoValue_ViewhostConfig (present) implements it.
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

public abstract class ViewhostConfig {

    public abstract DocumentOptions getDefaultDocumentOptions();
    public abstract MessageHandler getMessageHandler();
    public abstract List<MessageHandler> getMessageHandlers();
    public abstract ExtensionRegistrar getExtensionRegistrar();
    public abstract IPackageLoader getIPackageLoader();
    public abstract IContentRetriever getIContentRetriever();
    public abstract Map<RootProperty, Object> getRootProperties();
    public abstract Map<String, Object> getEnvironmentProperties();
    public abstract IAudioPlayerFactory getAudioPlayerFactory();
    public abstract RuntimeMediaPlayerFactory getMediaPlayerFactory();
    public abstract TimeProvider getTimeProvider();
    public abstract IExtensionRegistration getLegacyExtensionRegistration();

    public static Builder builder() {
        return new AutoValue_ViewhostConfig.Builder();
    }

    public abstract static class Builder {
        public abstract Builder defaultDocumentOptions(DocumentOptions defaultDocumentOptions);
        public abstract Builder messageHandler(MessageHandler messageHandler);
        public abstract Builder messageHandlers(List<MessageHandler> messageHandlers);
        public abstract Builder extensionRegistrar(ExtensionRegistrar extensionRegistrar);
        public abstract Builder IPackageLoader(IPackageLoader packageLoader);
        public abstract Builder IContentRetriever(IContentRetriever contentRetriever);
        public abstract Builder rootProperties(Map<RootProperty, Object> rootProperties);
        public abstract Builder environmentProperties(Map<String, Object> environmentProperties);
        public abstract Builder audioPlayerFactory(IAudioPlayerFactory audioPlayerFactory);
        public abstract Builder mediaPlayerFactory(RuntimeMediaPlayerFactory mediaPlayerFactory);
        public abstract Builder timeProvider(TimeProvider timeProvider);
        public abstract Builder legacyExtensionRegistration(IExtensionRegistration legacyExtensionRegistration);
        public abstract ViewhostConfig build();
    }
}
