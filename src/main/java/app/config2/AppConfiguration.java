package app.config2;

import com.bumptech.glide.load.resource.bitmap.b_2;

/**
 * Class containing the information needed to describe an application configuration.
 */
public final class AppConfiguration {

  /**
   * The resource containing the configuration data.
   */
  public final b_2 resource;

  /**
   * The configuration ID for this configuration.
   */
  public final String configId;

  /**
   * The origin of this configuration; one of 1, 2 or 3.
   */
  public final int origin;

  public final String label;

  public final boolean required;

  /**
   * Constructs an instance of the class.
   *
   * @param configId The config ID for the configuration. Must be non-null.
   * @param origin   The origin of the configuration. Must be 1, 2 or 3.
   * @throws NullPointerException     if configId is null.
   * @throws IllegalArgumentException if origin is not a valid origin.
   */
  public AppConfiguration(b_2 resource,
                          String configId,
                          int origin,
                          String label,
                          boolean required) {
    super();

    // Checked before origin, so a null ID with a bad origin raises NullPointerException.
    if (configId == null) {
      throw new NullPointerException("The Application Configuration ID may not be null");
    }

    // Any value outside 1 to 3, including 0, is rejected.
    if (origin != 1 && origin != 2 && origin != 3) {
      throw new IllegalArgumentException("Invalid configuration origin.");
    }

    // resource and label are stored without checks and may be null.
    this.resource = resource;
    this.configId = configId;
    this.origin = origin;
    this.label = label;
    this.required = required;
  }
}
