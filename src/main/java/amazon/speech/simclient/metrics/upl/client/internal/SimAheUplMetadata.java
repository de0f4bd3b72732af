/*
 * Carries on-device engine metadata for one directive sequence, namely the selected engine,
 * connectivity, execution type and locale, together with the API version. toBundle writes each
 * enum by its name() and fromBundle parses it back with valueOf, so a bundle round-trips only
 * while the enum constant names match on both sides. The directive sequence ID must be non-empty
 * on every construction path, and public construction always uses version v1.
 */
package amazon.speech.simclient.metrics.upl.client.internal;

import amazon.speech.simclient.metrics.upl.client.SelectedEngine;
import amazon.speech.simclient.metrics.upl.client.utils.BundleHelper;
import amazon.speech.util.Preconditions;
import amazon.speech.simclient.metrics.upl.data.AheConnectivity;
import amazon.speech.simclient.metrics.upl.data.OdieExecutionType;

import android.os.Bundle;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@Getter
@ToString(callSuper = true)
public class SimAheUplMetadata extends SimApiVersionSupport implements BundleWrapper {
  private static final String KEY_AHE_CONNECTIVITY = "aheConnectivity";
  private static final String KEY_LOCALE = "locale";
  private static final String KEY_ODIE_EXECUTION_TYPE = "odieExecutionType";
  private static final String KEY_SELECTED_ENGINE = "selectedEngine";
  private final String mDirectiveSequenceId;
  private final SelectedEngine mSelectedEngine;
  private final AheConnectivity mAheConnectivity;
  private final OdieExecutionType mOdieExecutionType;
  private final String mLocale;

  private SimAheUplMetadata(
      final String version,
      final String directiveSequenceId,
      final SelectedEngine selectedEngine,
      final AheConnectivity aheConnectivity,
      final OdieExecutionType odieExecutionType,
      final String locale) {
    super(version);
    // Checked here as well as in getKeyDirectiveSequenceId, so both direct construction and bundle
    // parsing reject a missing or empty ID.
    Preconditions.checkNotEmpty(directiveSequenceId, "directiveSequenceId");
    mDirectiveSequenceId = directiveSequenceId;
    mSelectedEngine = selectedEngine;
    mAheConnectivity = aheConnectivity;
    mOdieExecutionType = odieExecutionType;
    mLocale = locale;
  }

  public SimAheUplMetadata(
      final String directiveSequenceId,
      final SelectedEngine selectedEngine,
      final AheConnectivity aheConnectivity,
      final OdieExecutionType odieExecutionType,
      final String locale) {
    this(
        "v1",
        directiveSequenceId,
        selectedEngine,
        aheConnectivity,
        odieExecutionType,
        locale);
  }

  public static SimAheUplMetadata fromBundle(final Bundle bundle) {
    // Rejects a null bundle up front, before any of the key readers dereference it.
    Preconditions.checkNotNull(bundle, "bundle");
    return new SimAheUplMetadata(
        SimApiVersionSupport.getKeyVersion(bundle),
        getKeyDirectiveSequenceId(bundle),
        getKeySelectedEngine(bundle),
        getKeyAheConnectivity(bundle),
        getKeyOdieExecutionType(bundle),
        getKeyLocale(bundle));
  }

  public static AheConnectivity getKeyAheConnectivity(final Bundle bundle) {
    // Enum.valueOf throws NullPointerException when the key is absent and IllegalArgumentException
    // for an unknown name, so this key and the execution type key are in effect required.
    return AheConnectivity.valueOf(bundle.getString(KEY_AHE_CONNECTIVITY));
  }

  public static String getKeyDirectiveSequenceId(final Bundle bundle) {
    final String directiveSequenceId = bundle.getString("directiveSequenceId");
    Preconditions.checkNotEmpty(directiveSequenceId, "directiveSequenceId");
    return directiveSequenceId;
  }

  public static String getKeyLocale(final Bundle bundle) {
    // Locale is the only field read with no check, so it may be null.
    return bundle.getString(KEY_LOCALE);
  }

  public static OdieExecutionType getKeyOdieExecutionType(final Bundle bundle) {
    return OdieExecutionType.valueOf(bundle.getString(KEY_ODIE_EXECUTION_TYPE));
  }

  public static SelectedEngine getKeySelectedEngine(final Bundle bundle) {
    // Unlike the other two enum readers, this one passes the string through
    // BundleHelper.getRequiredString before valueOf parses it.
    return SelectedEngine.valueOf(BundleHelper.getRequiredString(bundle, KEY_SELECTED_ENGINE));
  }

  /**
   * Calls name() on the stored enum, so toBundle needs all three enum fields to be set, although
   * the constructors accept null for them.
   */
  public String getStringAheConnectivity() {
    return mAheConnectivity.name();
  }

  public String getStringOdieExecutionType() {
    return mOdieExecutionType.name();
  }

  public String getStringSelectedEngine() {
    return mSelectedEngine.name();
  }

  @Override
  public Bundle toBundle() {
    final Bundle out = new Bundle();
    out.putString("version", getVersion());
    out.putString("directiveSequenceId", getDirectiveSequenceId());
    out.putString(KEY_SELECTED_ENGINE, getStringSelectedEngine());
    out.putString(KEY_AHE_CONNECTIVITY, getStringAheConnectivity());
    out.putString(KEY_ODIE_EXECUTION_TYPE, getStringOdieExecutionType());
    // getLocale is the Lombok-generated getter, and a null locale is written as a null entry.
    out.putString(KEY_LOCALE, getLocale());
    return out;
  }
}
