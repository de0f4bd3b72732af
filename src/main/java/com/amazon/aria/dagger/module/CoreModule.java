/*
 * Supplies the app's core network and device objects through Dagger @Provides methods. A 10 MB
 * disk Cache in the app cache directory feeds an OkHttpClient that also uses SortingDns. That
 * client reaches NetworkRequestFactory only through a dagger.Lazy, so it is built only when first
 * needed. The module also provides an endpoint-state client and identifier and a sequential
 * executor. Its PackagePathResolver is built from the screen's display metrics and a viewport mode
 * read from an integer resource.
 */
package com.amazon.aria.dagger.module;

import amazon.speech.simclient.endpointstate.model.EndpointStateIdentifier;
import amazon.speech.simclient.endpointstate.v3.EndpointStateClient;

import android.content.Context;
import android.util.DisplayMetrics;

import com.amazon.apl.android.utils.PackagePathResolver;
import com.amazon.apl.enums.ViewportMode;
import com.amazon.aria.R;
import com.amazon.aria.network.DefaultSequentialExecutor;
import com.amazon.aria.network.NetworkRequestFactory;
import com.amazon.aria.network.SortingDns;
import com.amazon.aria.settings.AriaConfiguration;

import dagger.Lazy;
import dagger.Provides;

import lombok.NonNull;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class CoreModule {
    @Provides
    public Cache provideCacheDirectory(Context context) {
        // Context.getCacheDir() is app-private, and the system may clear it when storage runs low.
        // The HTTP disk cache keeps up to 10 MB there.
        return new Cache(context.getCacheDir(), 10L * 1024 * 1024);
    }

    /**
     * The client is bound to the given Context, and each call creates a new one.
     */
    @Provides
    public EndpointStateClient provideEndpointStateClient(Context context) {
        return new EndpointStateClient(context);
    }

    /**
     * Returns an identifier built from the same two fixed strings on every call.
     */
    @Provides
    public EndpointStateIdentifier provideEndpointStateIdentifier() {
        return new EndpointStateIdentifier(
                "Alexa.Entitlements.RemarkableAlexa",
                "Benefits");
    }

    @Provides
    public DefaultSequentialExecutor provideNetworkConfig() {
        return new DefaultSequentialExecutor();
    }

    /**
     * A fresh builder is used, so the client does not share a connection pool or dispatcher with
     * other OkHttpClient instances built this way.
     */
    @Provides
    public OkHttpClient provideHttpClient(Cache cacheDirectory) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cache(cacheDirectory);
        builder.dns(new SortingDns());
        return builder.build();
    }

    @Provides
    public NetworkRequestFactory provideNetworkClientWrapper(
            Lazy<OkHttpClient> httpClientLazy,
            @NonNull final AriaConfiguration ariaConfiguration) {
        return new NetworkRequestFactory(httpClientLazy, ariaConfiguration);
    }

    @Provides
    public PackagePathResolver provideViewportPathResolver(Context appContext) {
        // Width, height and densityDpi all come from these metrics and are passed to the resolver
        // below.
        DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();

        // The viewport mode is fixed per build or resource configuration and does not come from
        // runtime settings.
        int viewportModeFromSettings =
                appContext.getResources().getInteger(R.integer.viewport_mode_mapped);

        PackagePathResolver.DeviceModality deviceModality;
        // The mapping is: TV to TV, Mobile to Mobile, PC to Web, Auto to Auto, and Hub or any
        // other enum constant to Hub. For example, a resource value mapping to kViewportModePC
        // gives kDeviceModalityWeb.
        switch (ViewportMode.valueOf(viewportModeFromSettings)) {
            case kViewportModeTV:
                deviceModality = PackagePathResolver.DeviceModality.kDeviceModalityTV;
                break;
            case kViewportModeMobile:
                deviceModality = PackagePathResolver.DeviceModality.kDeviceModalityMobile;
                break;
            case kViewportModePC:
                deviceModality = PackagePathResolver.DeviceModality.kDeviceModalityWeb;
                break;
            case kViewportModeAuto:
                deviceModality = PackagePathResolver.DeviceModality.kDeviceModalityAuto;
                break;
            case kViewportModeHub:
            default:
                deviceModality = PackagePathResolver.DeviceModality.kDeviceModalityHub;
                break;
        }

        // The resolver mode is always vanilla; only the dimensions, density and modality vary.
        return new PackagePathResolver(
                PackagePathResolver.Mode.kResolverModeDeviceVanilla,
                displayMetrics.widthPixels,
                displayMetrics.heightPixels,
                displayMetrics.densityDpi,
                deviceModality);
    }
}
