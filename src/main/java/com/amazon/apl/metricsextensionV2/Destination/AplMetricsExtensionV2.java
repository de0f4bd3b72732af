/*
 * Adapts the shared MetricsExtensionV2 to the IExtension interface. Activity-scoped registration,
 * commands and unregistration are forwarded to the base class's internal methods, which do the
 * metric work using the destination factory passed at construction. Each callback registration
 * only stores the callback in a field of this class, replacing any earlier one. The URI-only
 * registration form returns null, so a registration payload comes only from the ActivityDescriptor
 * overload.
 */
package com.amazon.apl.metricsextensionV2.Destination;

import com.amazon.alexaext.ActivityDescriptor;
import com.amazon.alexaext.ExtensionExecutor;
import com.amazon.alexaext.IExtension;
import com.amazon.alexaext.ILiveDataUpdateCallback;
import com.amazon.alexaext.metricsextensionv2.DestinationFactory;
import com.amazon.alexaext.metricsextensionv2.MetricsExtensionV2;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AplMetricsExtensionV2 extends MetricsExtensionV2 implements IExtension {

  /**
   * The only URI this extension reports through getURIs.
   */
  public static final String URI = "aplext:metrics:20";

  /**
   * getURIs hands out this same mutable set, so a caller that changes it changes what the
   * extension reports.
   */
  private final Set<String> mUris = new HashSet<>(Collections.singletonList(URI));

  @Override
  public String createRegistration(String uri, String jsonPayload) {
    // Without an activity descriptor the base class is never consulted, so hosts must use the
    // overload that takes an ActivityDescriptor.
    return null;
  }

  @Override
  public Set<String> getURIs() {
    return mUris;
  }

  /**
   * Both dependencies go straight to the base class; the factory is what turns registration
   * settings into destinations.
   */
  public AplMetricsExtensionV2(DestinationFactory destinationFactory,
                               ExtensionExecutor extensionExecutor) {
    super(destinationFactory, extensionExecutor);
  }

  /**
   * Activity-scoped and plain callbacks of the same kind are kept in separate fields, so
   * registering one kind does not replace the other.
   */
  private IExtension.IExtensionActivityCommandResultCallback mActivityCommandCallback;

  private IExtension.IExtensionActivityEventCallback mActivityEventCallback;

  private IExtension.ILiveDataActivityUpdateCallback mActivityLiveDataCallback;

  private IExtension.IExtensionCommandResultCallback mCommandCallback;

  private IExtension.IExtensionEventCallback mEventCallback;

  private ILiveDataUpdateCallback mLiveDataCallback;

  @Override
  public void registerCommandResultCallback(IExtension.IExtensionCommandResultCallback callback) {
    mCommandCallback = callback;
  }

  @Override
  public void registerEventCallback(IExtension.IExtensionEventCallback callback) {
    mEventCallback = callback;
  }

  @Override
  public void registerLiveDataUpdateCallback(ILiveDataUpdateCallback callback) {
    mLiveDataCallback = callback;
  }

  @Override
  public String createRegistration(ActivityDescriptor activityDescriptor, String jsonPayload) {
    return super.createRegistrationInternal(activityDescriptor, jsonPayload);
  }

  @Override
  public boolean onCommand(ActivityDescriptor activityDescriptor, int i, String s) {
    // The int argument is dropped; only the activity descriptor and the command payload reach the
    // base class.
    return super.invokeCommandInternal(activityDescriptor, s);
  }

  @Override
  public void onUnregistered(ActivityDescriptor activityDescriptor) {
    // Lets the base class handle teardown for this activity descriptor.
    super.onUnregisteredInternal(activityDescriptor);
  }

  @Override
  public void registerCommandResultCallback(IExtension.IExtensionActivityCommandResultCallback callback) {
    this.mActivityCommandCallback = callback;
  }

  @Override
  public void registerEventCallback(IExtension.IExtensionActivityEventCallback callback) {
    this.mActivityEventCallback = callback;
  }

  @Override
  public void registerLiveDataUpdateCallback(IExtension.ILiveDataActivityUpdateCallback callback) {
    this.mActivityLiveDataCallback = callback;
  }
}
