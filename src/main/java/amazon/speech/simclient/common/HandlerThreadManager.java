/*
 * Shares named HandlerThreads among owner objects and stops each thread once all its owners are
 * garbage collected. getThreadNamed records a weak reference to the owner, tagged with the thread
 * name, in a per-name set. A daemon cleanup thread blocks on the reference queue, and when an
 * owner is collected it removes that reference and quits the thread once the set is empty. Both
 * paths share THREAD_REFERENCE_MAP and lock on it.
 */
package amazon.speech.simclient.common;

import android.os.HandlerThread;
import android.util.Log;
import android.util.Pair;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

final class HandlerThreadManager {
   private static final ReferenceQueue<Object> THREAD_REF_QUEUE = new ReferenceQueue<>();
   private static final String TAG = "SPCH-HandlerThreadManager";
   private static final Thread CLEANUP_THREAD = new Thread("SPCH-HandlerThreadManager") {
      public void run() {
         while (true) {
            try {
               // remove() blocks until the collector enqueues a reference, so this loop idles
               // between collections.
               ThreadAssociatedReference reference = (ThreadAssociatedReference)HandlerThreadManager
                     .THREAD_REF_QUEUE.remove();
               String threadName = reference.getAssociatedThreadName();
               HashMap map;
               synchronized (map = HandlerThreadManager.THREAD_REFERENCE_MAP) {
                  Pair pair = (Pair)HandlerThreadManager.THREAD_REFERENCE_MAP.get(threadName);
                  if (pair != null) {
                     ((Set)pair.second).remove(reference);
                     // Example: owners X and Y share thread "io"; collecting X leaves one
                     // reference, then collecting Y empties the set, quits the thread and drops
                     // the name, so a later request for "io" creates a new thread.
                     if (((Set)pair.second).isEmpty()) {
                        ((HandlerThread)pair.first).quitSafely();
                        HandlerThreadManager.THREAD_REFERENCE_MAP.remove(threadName);
                     }
                  } else {
                     throw new IllegalStateException(
                           "Instructed to clean up reference to unknown thread named " + threadName);
                  }
               }
            } catch (InterruptedException e) {
               Log.w(HandlerThreadManager.TAG,
                     "Cleanup thread interrupted - is the process being stopped?");
               // Restores the interrupt flag before the loop exits; from then on no thread is quit
               // automatically.
               Thread.currentThread().interrupt();
               return;
            }
         }
      }
   };
   private static final HashMap<String, Pair<HandlerThread, Set<WeakReference<Object>>>> THREAD_REFERENCE_MAP = new HashMap<>();

   private HandlerThreadManager() {
   }

   /**
    * Carries the thread name so the cleanup thread can find the map entry after the referent
    * itself is gone.
    */
   public static class ThreadAssociatedReference extends WeakReference<Object> {
      private final String mAssociatedThreadName;

      public ThreadAssociatedReference(Object referent, ReferenceQueue<Object> queue, String associatedThreadName) {
         super(referent, queue);
         this.mAssociatedThreadName = associatedThreadName;
      }

      public String getAssociatedThreadName() {
         return this.mAssociatedThreadName;
      }
   }

   public static HandlerThread getThreadNamed(String name, int priority, Object owner) {
      HashMap map;
      synchronized (map = THREAD_REFERENCE_MAP) {
         HandlerThread result;
         // Reuse ignores the priority argument; the thread keeps the priority it was created with.
         if (map.containsKey(name) && (map.get(name)) != null) {
            Log.i(TAG, "Thread named " + name +
                  " already exists, not creating new thread with priority " +
                  priority);
            Pair existing = (Pair)map.get(name);
            ((Set)existing.second).add(new ThreadAssociatedReference(owner, THREAD_REF_QUEUE, name));
            result = (HandlerThread)existing.first;
            return result;
         } else {
            // The cleanup thread starts lazily with the first new thread, as a daemon so it does
            // not keep the process alive.
            if (!CLEANUP_THREAD.isAlive()) {
               CLEANUP_THREAD.setDaemon(true);
               CLEANUP_THREAD.start();
            }

            HandlerThread thread = new HandlerThread(name, priority);
            HashSet references = new HashSet();
            references.add(new ThreadAssociatedReference(owner, THREAD_REF_QUEUE, name));
            HashMap targetMap = map;
            Pair entry = new Pair(thread, references);
            targetMap.put(name, entry);
            // The thread starts while the lock is held, so a concurrent caller asking for the same
            // name finds this entry and shares it.
            thread.start();
            result = thread;
            return result;
         }
      }
   }
}
