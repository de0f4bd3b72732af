package amazon.speech.simclient.directive;

import android.os.Bundle;

import java.util.Objects;

import java.io.Serializable;

/**
 * Directive request with an optional deferral in seconds
 */
public final class DeferredRequest {

  /**
   * builder for a deferred request
   */
  public static class Builder {
    private Directive directive;
    /**
     * Integer, not int, so an unset deferral stays null all the way through build().
     */
    private Integer deferralSeconds;

    public Builder() {
    }

    public DeferredRequest build() {
      // Throws IllegalArgumentException if directive() was never called or was given null.
      return new DeferredRequest(directive, deferralSeconds);
    }

    public Builder deferralSeconds(Integer deferralSeconds) {
      this.deferralSeconds = deferralSeconds;
      return this;
    }

    public Builder directive(Directive directive) {
      this.directive = directive;
      return this;
    }
  }

  /** property name for deferral seconds */
  static final String DEFERRAL_SECONDS_PROP = "deferralSeconds";

  /** property name for directive */
  static final String DIRECTIVE_PROP = "directive";

  /** property name for version */
  static final String VERSION_PROP = "version";

  /** latest version number */
  private static final String LATEST_VERSION = "0.0";

  /** version 0.0 of the deferred request */
  private static final String VERSION_0 = "0.0";

  /**
   * create a deferred request from a bundle
   * @param bundle is the bundle containing a deferred request
   * @return deferred request object
   * @throws IncompatibleVersionException if the version of the bundle is unknown
   */
  public static DeferredRequest fromBundle(Bundle bundle) {
    if (bundle == null) {
      throw new IllegalArgumentException("Given bundle argument is null");
    }
    final String version = bundle.getString(VERSION_PROP);
    // Only "0.0" is accepted. A bundle with no version string also fails here, and the exception
    // then carries null.
    if (!VERSION_0.equals(version)) {
      throw new IncompatibleVersionException(version);
    }
    // find the directive
    final Directive directive = bundle.getParcelable(DIRECTIVE_PROP);
    // find the deferral seconds
    final Serializable serializable = bundle.getSerializable(DEFERRAL_SECONDS_PROP);
    // create the DeferredRequest
    if (directive == null) {
      throw new IllegalArgumentException("Directive is null in given bundle");
    }
    // A missing deferral is allowed and stays null. Any other type is rejected, e.g. a stored Long
    // 5L throws instead of being converted.
    if (serializable != null && !(serializable instanceof Integer)) {
      throw new IllegalArgumentException("DeferralSeconds is not an integer in given bundle");
    }
    return new DeferredRequest(directive, (Integer) serializable);
  }

  /** the directive */
  private final Directive directive;

  /** deferral seconds */
  private final Integer deferralSeconds;

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof DeferredRequest)) {
      return false;
    }
    final DeferredRequest deferredRequest = (DeferredRequest) obj;
    // directive is never null because the constructor rejects it, so only deferralSeconds needs a
    // null branch.
    if (deferralSeconds == null) {
      return deferredRequest.getDeferralSeconds() == null
        && directive.equals(deferredRequest.getDirective());
    } 
    return directive.equals(deferredRequest.getDirective())
      && deferralSeconds.equals(deferredRequest.getDeferralSeconds());
  }

  /**
   * determine the deferral time
   * @return deferral time or null
   */
  public Integer getDeferralSeconds() {
    return deferralSeconds;
  }

  /**
   * get the associated directive
   * @return directive object
   */
  public Directive getDirective() {
    return directive;
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares, so equal requests produce equal hashes.
    return Objects.hash(directive, deferralSeconds);
  }

  /**
   * convert the deferred request to a bundle
   * @param bundle the bundle to which data will be written
   * @return bundle with the data written to it
   */
  public Bundle toBundle(Bundle bundle) {
    // bundle must be non-null; it is filled in place and returned.
    bundle.putParcelable(DIRECTIVE_PROP, directive);
    // A null deferral is stored as null, and fromBundle reads it back as null.
    bundle.putSerializable(DEFERRAL_SECONDS_PROP, deferralSeconds);
    // fromBundle accepts only VERSION_0, so a bundle written here round-trips only while
    // LATEST_VERSION equals VERSION_0.
    bundle.putString(VERSION_PROP, LATEST_VERSION);
    return bundle;
  }

  /**
   * private constructor
   * @param directive not null - the directive
   * @param deferralSeconds - deferral seconds
   */
  private DeferredRequest(Directive directive, Integer deferralSeconds) {
    if (directive == null) {
      throw new IllegalArgumentException("Directive is not specified - cannot be null");
    }
    this.directive = directive;
    this.deferralSeconds = deferralSeconds;
  }
}
