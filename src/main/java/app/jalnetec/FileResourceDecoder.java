/*
 * Accepts every File without inspecting it and wraps it in a FileResource; width, height and
 * options play no part, so no decoding or scaling happens here.
 */
package app.jalnetec;

import image.ImageDecoder;
import image.Options;

import resources.Resource;

import files.FileResource;

import java.io.File;

public class FileResourceDecoder implements ImageDecoder<File> {
    @Override
    public final boolean canDecode(File source, Options options) {
        return true;
    }

    @Override
    public final Resource decode(File source, int width, int height, Options options) {
        return new FileResource(source);
    }
}
