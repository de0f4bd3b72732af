package com.amazon.alexa.datastore.packagemanager.model;

import android.util.Log;

import amazon.speech.simclient.directive.SimClientUtils;

import stringutil.StringChecks;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A {@link PackageUri} object is used as a textual reference to a certain resource within a project
 * package.
 *
 * <p>A PackageUri uniquely identifies a resource under a certain package.
 *
 * <p>It is represented by a textual string starting with grammar `package://`, followed by the
 * package name, followed by a grammar '/', followed by the resource name, and optionally
 * followed by the path of a certain file under the package.
 */
public final class PackageUri {
  public static final String TAG = PackageUri.class.getName();

  // The package URI pattern, pre-compiled and case-insensitive.
  public static final Pattern URI_PATTERN =
      Pattern.compile(
          "package://([_\\-a-zA-Z0-9:\\.]+)/([_\\-a-zA-Z0-9:\\.]+)(/||/((([_\\-a-zA-Z0-9:\\.]+/)*[_\\-a-zA-Z0-9:\\.]+)/?))",
          Pattern.CASE_INSENSITIVE);

  /** The name of the package that contains this resource. */
  public final String packageName;

  /** The name of the resource from a package. */
  public final String resourceName;

  /**
   * The path to this resource in a package.
   *
   * <p>PackageUri works like a uri and has the following structure:
   * `package://<packageName>/<resourceName>/<resourcePath>` The resource path section is
   * optional, e.g. `package://<packageName>/<resourceName>`
   */
  public final String path;

  public PackageUri(String packageName, String resourceName, String resourcePath) {
    this.packageName = packageName;
    this.resourceName = resourceName;
    this.path = resourcePath;
  }

  /**
   * Returns null and logs when the input doesn't match the whole pattern. A null input throws from
   * matcher().
   */
  public static PackageUri parse(String uri) {
    Matcher matcher = URI_PATTERN.matcher(uri);
    if (matcher.matches()) {
      String packageName = matcher.group(1);
      String resourceName = matcher.group(2);
      // Group 5 is null when nothing follows the resource name, or when only a "/" does.
      String resourcePath = matcher.group(5);
      return new PackageUri(packageName, resourceName, resourcePath);
    }
    String errorMsg =
        SimClientUtils.concatThreeStrings(
            "Cannot parse package URI ", uri, " as it is not following the required package URI format.");
    Log.e(TAG, errorMsg);
    return null;
  }

  /**
   * Build a PackageUri with individual components.
   *
   * @param packageName The name of the package that contains the resource. Cannot be blank.
   * @param resourceName The name of the resource under the package. Cannot be blank.
   * @param resourcePath The path of the resource relative to current package. This is an optional
   *     field. It can be blank.
   */
  public static PackageUri build(
      String packageName, String resourceName, String resourcePath) {
    if (StringChecks.isBlank(packageName) || StringChecks.isBlank(resourceName)) {
      return null;
    }
    // A blank path ends the string in "/", which the pattern accepts with a null path.
    String normalizedResourcePath = StringChecks.isBlank(resourcePath) ? "" : resourcePath;

    String uriStr =
        SimClientUtils.newStringBuilderFive(
            "package://", packageName, "/", resourceName, "/")
            .append(normalizedResourcePath)
            .toString();
    // Parsing again means components with characters the pattern rejects also yield null.
    return PackageUri.parse(uriStr);
  }

  /** Returns a normalized text for this resource. */
  @Override
  public final String toString() {
    StringBuilder sb =
        new StringBuilder("package://")
            .append(packageName)
            .append(File.separator)
            .append(resourceName);

    String normalizedResourcePath = path;
    if (!StringChecks.isBlank(normalizedResourcePath)) {
      sb.append(File.separator).append(normalizedResourcePath);
    }
    return sb.toString();
  }
}
