// Stand-in for the Rive runtime's RiveAnimationView (rive-android is served only as an AAR, and
// its renderer is not rebuilt). It keeps what the app sets through its RiveFileController and
// draws a plain shape: a disc placed by the alignment, filled while something plays.
package app.rive.runtime.kotlin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import app.rive.runtime.kotlin.controllers.RiveFileController;
import app.rive.runtime.kotlin.core.Alignment;
import app.rive.runtime.kotlin.core.Direction;
import app.rive.runtime.kotlin.core.File;
import app.rive.runtime.kotlin.core.Fit;
import app.rive.runtime.kotlin.core.LinearAnimationInstance;
import app.rive.runtime.kotlin.core.Loop;
import app.rive.runtime.kotlin.core.StateMachineInstance;

import java.util.Set;

public class RiveAnimationView extends View {
    private static final String TAG = "RiveAnimationView";

    private final RiveFileController controller = new RiveFileController(this::invalidate);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RiveAnimationView(Context context) {
        super(context);
    }

    /** Called when a Rive file could not be downloaded from a URL: logs the failure. */
    public static void a(String url, Throwable error) {
        Log.e(TAG, "Unable to download Rive file " + url, error);
    }

    public RiveFileController getController() {
        return controller;
    }

    public File getFile() {
        return controller.getFile();
    }

    public String getArtboardName() {
        return controller.getActiveArtboard() != null ? controller.getActiveArtboard().getName() : null;
    }

    public void setArtboardName(String artboardName) {
        controller.selectArtboard(artboardName);
    }

    public boolean getAutoplay() {
        return controller.getAutoplay();
    }

    /**
     * The fit is stored, but onDraw never reads it, while Rive scales the rendered artboard by it.
     */
    public void setFit(Fit fit) {
        controller.setFit(fit);
    }

    public Alignment getAlignment() {
        return controller.getAlignment();
    }

    public void setAlignment(Alignment alignment) {
        controller.setAlignment(alignment);
    }

    public Set<LinearAnimationInstance> getPlayingAnimations() {
        return controller.getPlayingAnimations();
    }

    public Set<StateMachineInstance> getPlayingStateMachines() {
        return controller.getPlayingStateMachines();
    }

    public void setRiveBytes(byte[] bytes, String artboardName, String animationName, String stateMachineName,
                             boolean autoplay, boolean autoBind, Fit fit, Alignment alignment, Loop loop) {
        controller.setRiveFile(new File(bytes), artboardName, animationName, stateMachineName,
                autoplay, autoBind, fit, alignment, loop);
    }

    public void play(String animationName, Loop loop, Direction direction, boolean isStateMachine, boolean settleInitialState) {
        controller.play(animationName, loop, direction, isStateMachine, settleInitialState);
    }

    public void pause() {
        controller.pause();
    }

    public void pause(String animationName, boolean isStateMachine) {
        controller.pause(animationName, isStateMachine);
    }

    public void stop() {
        controller.stop();
    }

    public void stop(String animationName, boolean isStateMachine) {
        controller.stop(animationName, isStateMachine);
    }

    public void fireState(String stateMachineName, String inputName) {
        controller.fireState(stateMachineName, inputName);
    }

    public void setBooleanState(String stateMachineName, String inputName, boolean value) {
        controller.setBooleanState(stateMachineName, inputName, value);
    }

    public void setNumberState(String stateMachineName, String inputName, float value) {
        controller.setNumberState(stateMachineName, inputName, value);
    }

    public void setTextRunValue(String textRunName, String textValue) {
        controller.setTextRunValue(textRunName, textValue);
    }

    public void registerListener(RiveFileController.Listener listener) {
        controller.registerListener(listener);
    }

    public void unregisterListener(RiveFileController.Listener listener) {
        controller.unregisterListener(listener);
    }

    public void addEventListener(RiveFileController.RiveEventListener listener) {
        controller.addEventListener(listener);
    }

    public void removeEventListener(RiveFileController.RiveEventListener listener) {
        controller.removeEventListener(listener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (controller.getActiveArtboard() == null) {
            return;
        }
        // Instead of rendering the artboard as Rive does, this draws a disc whose radius is a
        // quarter of the shorter side and places it by the alignment's name. For example, a 400 by
        // 200 view with TOP_RIGHT gives radius 50 and centre (350, 50), and with CENTER gives
        // centre (200, 100).
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        String align = controller.getAlignment().name();
        float x = align.endsWith("LEFT") ? radius : align.endsWith("RIGHT") ? getWidth() - radius : getWidth() / 2f;
        float y = align.startsWith("TOP") ? radius : align.startsWith("BOTTOM") ? getHeight() - radius : getHeight() / 2f;
        paint.setStyle(controller.isActive() ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setColor(Color.rgb(0x1d, 0x8c, 0xf0));
        canvas.drawCircle(x, y, radius, paint);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public RiveAnimationView build() {
            return new RiveAnimationView(context);
        }
    }
}
