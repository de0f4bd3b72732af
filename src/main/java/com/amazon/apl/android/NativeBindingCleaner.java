/*
 * Drains the NativeBinding reference queue and removes each dequeued binding from the set kept for
 * its native handle. When that set becomes empty, the handle's map entry is dropped and an
 * ActionTask of kind 3 for that binding is posted to the main handler.
 */
package com.amazon.apl.android;

import app.latency.ActionTask;
import com.amazon.common.NativeBinding;

import java.util.concurrent.ConcurrentHashMap;

import java.lang.ref.ReferenceQueue;
import java.util.Set;

public final class NativeBindingCleaner implements Runnable {
    public NativeBindingCleaner() {
    }

    @Override
    public final void run() {
        ReferenceQueue referenceQueue = NativeBinding.referenceQueue;
        // Holding the class lock means any other code that locks NativeBinding.class cannot run
        // between emptying a handle's set and removing its map entry.
        synchronized (NativeBinding.class) {
            NativeBinding binding = (NativeBinding) NativeBinding.referenceQueue.poll();
            while (binding != null) {
                ConcurrentHashMap bindingsByHandle = NativeBinding.bindingsByHandle;
                long docHandle = binding.nativeHandle;
                Set bindings = (Set) bindingsByHandle.get(docHandle);
                bindings.remove(binding);
                // Only the last binding of a handle triggers the post. For example, two bindings
                // on one handle produce one post, after the second is dequeued.
                if (bindings.isEmpty()) {
                    bindingsByHandle.remove(Long.valueOf(docHandle));
                    NativeBinding.mainHandler.post(new ActionTask(binding, 3));
                }
                binding = (NativeBinding) NativeBinding.referenceQueue.poll();
            }
        }
    }
}
