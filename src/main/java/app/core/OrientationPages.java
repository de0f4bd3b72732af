/*
 * Serves two separate uses chosen by constructor. The size constructor makes pages a growable
 * ByteWriter array, where lockedAngle acts as the count of used slots that pageAt checks and
 * setPage raises. The layout constructor makes pages an APLLayout and stores the screen sides in
 * pageSize and currentPage, ordered for the upright orientation. setLockedAngle then calls
 * applyRotation, which rotates and resizes the layout when the locked and current angles differ by
 * 90 degrees and resets it otherwise.
 */
package app.core;

import android.util.Log;

import com.amazon.apl.android.APLLayout;

public final class OrientationPages {
    public final int pageSize;
    public Object pages;
    public int lockedAngle;
    public int currentPage;
    public int currentAngle;

    public OrientationPages(int size) {
        // Rejects a negative size or one above 2147483639; the array starts with ten empty slots.
        if (size < 0) {
            throw new IllegalArgumentException("page size must be > 0");
        }
        if (size > 2147483639) {
            throw new IllegalArgumentException("page size must be < 2147483639");
        }
        this.pageSize = size;
        this.pages    = new ByteWriter[10];
    }

    public OrientationPages(APLLayout layout, int width, int height, int angle) {
        this.pages          = layout;
        this.lockedAngle    = -1;
        this.currentAngle   = angle;
        // For angle 0 or 180, pageSize takes width and currentPage height; for 90 or 270 they
        // swap, e.g. angle 90 with width 1920 and height 1080 stores pageSize 1080 and currentPage
        // 1920.
        boolean upright     = angle % 180 == 0;
        this.pageSize       = upright ? width : height;
        this.currentPage    = upright ? height : width;
        Log.i("OrientationSoftLock", String.format("Initialized currentAngle=%d, width=%d, height=%d", new Object[]{Integer.valueOf(angle), Integer.valueOf(this.pageSize), Integer.valueOf(this.currentPage)}));
    }

    public ByteWriter pageAt(int i) {
        // The index is bounded by the used-slot count, not by the array length.
        if (i < 0 || i >= this.lockedAngle) {
            throw new IndexOutOfBoundsException();
        }
        return ((ByteWriter[]) this.pages)[i];
    }

    public ByteWriter currentPageItem() {
        // Reads the slot at currentPage, which the size constructor leaves at 0.
        return ((ByteWriter[]) this.pages)[this.currentPage];
    }

    public void setLockedAngle(int angle) {
        // Any negative angle is stored as -1, which applyRotation treats as not locked.
        if (angle < 0) {
            this.lockedAngle = -1;
        } else {
            this.lockedAngle = angle;
        }
        applyRotation();
    }

    public void setPage(int i, ByteWriter writer) {
        ByteWriter[] current = (ByteWriter[]) this.pages;
        int length = current.length;
        if (i >= length) {
            // Grows by doubling, or to i + 1 when doubling is not enough.
            ByteWriter[] grown = new ByteWriter[Math.max(length << 1, i + 1)];
            System.arraycopy(current, 0, grown, 0, current.length);
            this.pages = grown;
        }
        ByteWriter[] target = (ByteWriter[]) this.pages;
        ByteWriter displaced = target[i];
        target[i] = writer;
        // Example: slots A, B with count 2; setPage(0, C) leaves C, A, B and count 3.
        if (i >= this.lockedAngle) {
            this.lockedAngle = i + 1;
        }
        // The displaced writer moves to i + 1, and a writer there moves on in the same way; the
        // pages grow and the count rises for each one moved.
        if (displaced != null && displaced != writer) {
            int next = i + 1;
            setPage(next, displaced);
        }
    }

    public void applyRotation() {
        int locked = this.lockedAngle;
        APLLayout layout = (APLLayout) this.pages;
        // Requires pages to hold an APLLayout, so only an instance from the layout constructor can
        // take this path.
        if (locked != -1) {
            int rotation = locked - this.currentAngle;
            // Only a 90-degree difference in either direction rotates; e.g. locked 0 and current
            // 90 give rotation -90, and since % keeps the sign the abs is needed. A difference of
            // 0 or 180 resets.
            if (Math.abs(rotation % 180) == 90) {
                boolean upright = this.lockedAngle % 180 == 0;
                int second = this.currentPage;
                int first = this.pageSize;
                int width = second;
                int height = first;
                if (upright) {
                    width = first;
                    height = second;
                }
                layout.getLayoutParams().width = width;
                layout.getLayoutParams().height = height;
                // Example: locked 90, current 0, pageSize 1080, currentPage 1920; 90 is not
                // upright, so width 1920, height 1080, offset 420, moving the resized view -420 in
                // x and +420 in y.
                float f = (width - height) / 2.0f;
                layout.setRotation(rotation);
                layout.setTranslationX(-f);
                layout.setTranslationY(f);
                Log.i("OrientationSoftLock", String.format("Applying soft-lock rotation, lockedAngle=%d, currentAngle=%d, rotationAngle=%d, width=%d, height=%d, offset=%f", new Object[]{Integer.valueOf(this.lockedAngle), Integer.valueOf(this.currentAngle), Integer.valueOf(rotation), Integer.valueOf(width), Integer.valueOf(height), Float.valueOf(f)}));
                return;
            }
            Log.i("OrientationSoftLock", String.format("Applying soft-lock reset, lockedAngle=%d, currentAngle=%d", new Object[]{Integer.valueOf(this.lockedAngle), Integer.valueOf(this.currentAngle)}));
            layout.getLayoutParams().width = -1;  // fill parent
            layout.getLayoutParams().height = -1; // fill parent
            layout.setRotation(0.0f);
            layout.setTranslationX(0.0f);
            layout.setTranslationY(0.0f);
            return;
        }
        Log.i("OrientationSoftLock", "Orientation not soft-locked");
        layout.getLayoutParams().width = -1;  // fill parent
        layout.getLayoutParams().height = -1; // fill parent
        layout.setRotation(0.0f);
        layout.setTranslationX(0.0f);
        layout.setTranslationY(0.0f);
    }
}
