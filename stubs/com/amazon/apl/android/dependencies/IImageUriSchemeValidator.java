// Stand-in for the view library's IImageUriSchemeValidator.
package com.amazon.apl.android.dependencies;

public interface IImageUriSchemeValidator {
    boolean isUriSchemeValid(String url);
}
