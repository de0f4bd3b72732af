// Stand-in for the view library's PackagePathResolver: where an imported package is fetched from.
// The base location is a setting: the system property apl.packages.base (a URI). Without it,
// packages are read from the folder stubs/packages under the working directory, on this machine.
// A package is <base>/<name>/<version>.json; source, domain and properties go in the query.
package com.amazon.apl.android.utils;

import android.net.Uri;

import java.io.File;
import java.util.Map;

public class PackagePathResolver {

    public static final String BASE_PROPERTY = "apl.packages.base";

    public enum Mode {
        kResolverModeDeviceVanilla
    }

    public enum DeviceModality {
        kDeviceModalityAuto,
        kDeviceModalityHub,
        kDeviceModalityMobile,
        kDeviceModalityTV,
        kDeviceModalityWeb
    }

    private final DeviceModality mModality;

    public PackagePathResolver(Mode mode, int widthPixels, int heightPixels, int densityDpi,
            DeviceModality modality) {
        mModality = modality;
    }

    public static String getBaseLocation() {
        String base = System.getProperty(BASE_PROPERTY);
        if (base == null || base.isEmpty()) {
            base = Uri.fromFile(new File(System.getProperty("user.dir"), "stubs/packages")).toString();
        }
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    public PackageQueryPath createQueryPath(String name, String version) {
        return new PackageQueryPath(name, version);
    }

    public final class PackageQueryPath {
        private final Uri.Builder mBuilder;

        PackageQueryPath(String name, String version) {
            mBuilder = Uri.parse(getBaseLocation()).buildUpon().appendPath(name).appendPath(version + ".json")
                    .appendQueryParameter("modality", mModality.name());
        }

        public PackageQueryPath source(String source) {
            if (source != null) {
                mBuilder.appendQueryParameter("source", source);
            }
            return this;
        }

        public PackageQueryPath domain(String domain) {
            if (domain != null) {
                mBuilder.appendQueryParameter("domain", domain);
            }
            return this;
        }

        public PackageQueryPath propertiesMap(Map<String, ?> properties) {
            for (Map.Entry<String, ?> property : properties.entrySet()) {
                mBuilder.appendQueryParameter(property.getKey(), String.valueOf(property.getValue()));
            }
            return this;
        }

        public Uri build() {
            return mBuilder.build();
        }
    }
}
