// Stand-in for the Rive runtime's RiveRenderImage: the encoded image bytes given to an image property.
package app.rive.runtime.kotlin.core;

import app.rive.runtime.kotlin.core.errors.RiveException;

public final class RiveRenderImage {
    public static final Companion Companion = new Companion();

    private final byte[] bytes;
    private final RendererType rendererType;

    private RiveRenderImage(byte[] bytes, RendererType rendererType) {
        this.bytes = bytes;
        this.rendererType = rendererType;
    }

    public static final class Companion {
        private Companion() {
        }

        public RiveRenderImage make(byte[] bytes, RendererType rendererType) {
            if (bytes == null || bytes.length == 0) {
                throw new RiveException("Image decode failed: no data");
            }
            // Keeps a copy of the bytes without decoding them, unlike the runtime, which decodes
            // the image.
            return new RiveRenderImage(bytes.clone(), rendererType);
        }
    }
}
