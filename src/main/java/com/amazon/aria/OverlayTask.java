/*
 * Runs one of two behaviours chosen by mode. Mode 0 reads the elapsed-realtime clock on the thread
 * where it runs, then hands the service and that timestamp to a ViewHostTask on the component's
 * executor service. Any other mode sends a stop marked as a timeout, which LoadingOverlayService
 * records with IsSuccess false.
 */
package com.amazon.aria;

import android.os.SystemClock;
import android.util.Log;

import com.amazon.apl.android.ViewHostTask;
import com.amazon.aria.dagger.component.ApplicationComponent;

import java.util.concurrent.ExecutorService;

/**
 * Work for {@link LoadingOverlayService}: mode 0 runs once the overlay view is shown, any other
 * mode times out the overlay.
 */
public final class OverlayTask implements Runnable {
  public final int mode;
  public final LoadingOverlayService owner;

  public OverlayTask(LoadingOverlayService owner, int mode) {
    this.mode = mode;
    this.owner = owner;
  }

  @Override
  public final void run() {
    switch (this.mode) {
      case 0:
        LoadingOverlayService service = this.owner;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        ApplicationComponent component = (ApplicationComponent) service.component;
        ExecutorService executor = (ExecutorService) component.executorServiceProvider.get();
        executor.execute(new ViewHostTask(service, elapsedRealtime, 1));
        return;
      default:
        LoadingOverlayService timedOutService = this.owner;
        Log.i("LoadingOverlayService", "Timing out the overlay");
        LoadingOverlayService.stopOverlayService(timedOutService.getApplicationContext(), true);
    }
  }
}
