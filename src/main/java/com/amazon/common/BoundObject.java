/*
 * Ties a Java object to a native handle. bind stores the handle and registers a NativeBinding
 * phantom reference for it in the shared bindingsByHandle map, keyed by that handle, and each
 * binding keeps the handle after this object is gone.
 */
package com.amazon.common;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Collections;
import java.util.Set;

public abstract class BoundObject {
  private long nativeHandle = 0;

  /**
   * The handle is stored before the check, so bind(0) leaves the object unbound and throws.
   * Locking NativeBinding.class makes the get-then-put of a handle's set atomic among binders.
   * Objects bound to the same handle share one set, and binding one object twice adds a second
   * binding.
   */
  public final void bind(long nativeHandle) {
    this.nativeHandle = nativeHandle;
    synchronized (NativeBinding.class) {
      if (!isBound()) {
        throw new IllegalStateException("The object is not yet bound");
      }
      NativeBinding binding = new NativeBinding(this);
      Set<NativeBinding> sameHandleBindings =
          NativeBinding.bindingsByHandle.get(binding.nativeHandle);
      if (sameHandleBindings == null) {
        sameHandleBindings =
            Collections.newSetFromMap(new ConcurrentHashMap<NativeBinding, Boolean>());
        NativeBinding.bindingsByHandle.put(binding.nativeHandle, sameHandleBindings);
      }
      sameHandleBindings.add(binding);
    }
  }

  /**
   * Accessor for the NativeHandle.
   *
   * @return long - nativeHandle
   */
  public final long getNativeHandle() {
    return nativeHandle;
  }

  public final boolean isBound() {
    return nativeHandle != 0;
  }
}
