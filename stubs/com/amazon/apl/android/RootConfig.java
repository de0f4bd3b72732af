// Stand-in for the view library's RootConfig: the settings a document is rendered with (root
// properties, data sources, extension flags and provider, players).
package com.amazon.apl.android;

import android.content.Context;

import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.apl.android.audio.IAudioPlayerFactory;
import com.amazon.apl.android.media.RuntimeMediaPlayerFactory;
import com.amazon.apl.enums.RootProperty;

import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RootConfig {

    private final Map<RootProperty, Object> mProperties = new EnumMap<>(RootProperty.class);
    private final Set<String> mDataSources = new LinkedHashSet<>();
    private final Map<String, Object> mExtensionFlags = new ConcurrentHashMap<>();
    private ExtensionRegistrar mExtensionProvider;
    private IAudioPlayerFactory mAudioPlayerFactory;
    private RuntimeMediaPlayerFactory mMediaPlayerFactory;

    private RootConfig() {
    }

    public static RootConfig create(Context context) {
        return new RootConfig();
    }

    /** The stand-in renders the same for every agent: nothing reads it. */
    public RootConfig agent(String name, String version) {
        // Unlike the view library's RootConfig, which passes this name and version on to documents
        // as their environment's agent name and version, this stub drops both arguments.
        return this;
    }

    public RootConfig registerDataSource(String type) {
        mDataSources.add(type);
        return this;
    }

    public Set<String> getDataSources() {
        return Collections.unmodifiableSet(mDataSources);
    }

    public RootConfig allowOpenUrl(boolean allowed) {
        return set(RootProperty.kAllowOpenUrl, allowed);
    }

    public synchronized RootConfig set(RootProperty property, Object value) {
        mProperties.put(property, value);
        return this;
    }

    public synchronized Object getProperty(RootProperty property) {
        return mProperties.get(property);
    }

    /** The stand-in's documents read no environment values. */
    public RootConfig setEnvironmentValue(String name, Object value) {
        // The view library makes such a value readable by documents under environment; this stub
        // drops both the name and the value.
        return this;
    }

    public RootConfig registerExtensionFlags(String uri, Object flags) {
        mExtensionFlags.put(uri, flags);
        return this;
    }

    public Object getExtensionFlags(String uri) {
        return mExtensionFlags.get(uri);
    }

    public RootConfig extensionProvider(ExtensionRegistrar registrar) {
        mExtensionProvider = registrar;
        return this;
    }

    public ExtensionRegistrar getExtensionProvider() {
        return mExtensionProvider;
    }

    public RootConfig audioPlayerFactory(IAudioPlayerFactory factory) {
        mAudioPlayerFactory = factory;
        return this;
    }

    public IAudioPlayerFactory getAudioPlayerFactory() {
        return mAudioPlayerFactory;
    }

    public RootConfig mediaPlayerFactory(RuntimeMediaPlayerFactory factory) {
        mMediaPlayerFactory = factory;
        return this;
    }

    public RuntimeMediaPlayerFactory getMediaPlayerFactory() {
        return mMediaPlayerFactory;
    }
}
