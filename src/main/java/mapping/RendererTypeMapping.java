package mapping;

import com.amazon.apl.android.APLOptions.RiveRendererType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Device types mapped to the animation renderer each one uses. Built once; read only after that.
 */
public final class RendererTypeMapping {
    public final Map<String, RiveRendererType> rendererTypes;

    public RendererTypeMapping(Map<String, RiveRendererType> rendererTypes) {
        this.rendererTypes = rendererTypes;
    }

    /** Returns null for a device type with no renderer mapped. */
    public RiveRendererType get(String deviceType) {
        return rendererTypes.get(deviceType);
    }

    public static final class Builder {
        public final HashMap<String, RiveRendererType> rendererTypes = new HashMap<>();

        public Builder put(RiveRendererType rendererType, String deviceType) {
            rendererTypes.put(deviceType, rendererType);
            return this;
        }

        public RendererTypeMapping build() {
            return new RendererTypeMapping(Collections.unmodifiableMap(new HashMap<>(rendererTypes)));
        }
    }
}
