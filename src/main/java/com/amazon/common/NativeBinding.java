/*
 * A phantom reference that copies a BoundObject's native handle at construction, so the handle
 * stays readable after the object is collected and the reference is enqueued on referenceQueue.
 * bindingsByHandle groups these bindings by handle, and unbind passes a binding's handle to the
 * native nUnbind.
 */
package com.amazon.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

public class NativeBinding extends PhantomReference<BoundObject> {

  public static final ReferenceQueue<BoundObject> referenceQueue = new ReferenceQueue<>();
  public static final ConcurrentHashMap<Long, Set<NativeBinding>> bindingsByHandle =
      new ConcurrentHashMap<>();

  public static final Handler mainHandler = new Handler(Looper.getMainLooper());

  public final long nativeHandle;

  public NativeBinding(BoundObject boundObject) {
    super(boundObject, referenceQueue);
    nativeHandle = boundObject.getNativeHandle();
  }

  public static void unbind(NativeBinding binding) {
    nUnbind(binding.nativeHandle);
  }

  private static native void nUnbind(long nativeHandle);
}
