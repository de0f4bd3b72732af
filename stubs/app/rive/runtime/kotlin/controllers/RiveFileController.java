// Stand-in for the Rive runtime's RiveFileController: holds the file, the active artboard and what
// plays; advances the playing timelines once per frame on the main looper, and reports play,
// pause, stop, loop, advance and the state machines' events to its listeners. Nothing is rendered.
package app.rive.runtime.kotlin.controllers;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.rive.runtime.kotlin.core.Alignment;
import app.rive.runtime.kotlin.core.Artboard;
import app.rive.runtime.kotlin.core.Direction;
import app.rive.runtime.kotlin.core.File;
import app.rive.runtime.kotlin.core.Fit;
import app.rive.runtime.kotlin.core.LinearAnimationInstance;
import app.rive.runtime.kotlin.core.Loop;
import app.rive.runtime.kotlin.core.PlayableInstance;
import app.rive.runtime.kotlin.core.RiveEvent;
import app.rive.runtime.kotlin.core.StateMachineInstance;
import app.rive.runtime.kotlin.core.ViewModelInstance;
import app.rive.runtime.kotlin.core.errors.RiveException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class RiveFileController {
    /**
     * Frames come from a handler post every 16 ms of uptime, not from the display frame callbacks
     * Rive's renderer uses, so the elapsed time follows the handler's real delays.
     */
    private static final long FRAME_MILLIS = 16;

    public interface Listener {
        void notifyPlay(PlayableInstance animation);

        void notifyPause(PlayableInstance animation);

        void notifyStop(PlayableInstance animation);

        void notifyLoop(PlayableInstance animation);

        /**
         * This is never called in this stub, while Rive reports through it each state that a
         * playing state machine enters.
         */
        void notifyStateChanged(String stateMachineName, String stateName);

        void notifyAdvance(float elapsed);
    }

    public interface RiveEventListener {
        void notifyEvent(RiveEvent event);
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final List<RiveEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final Set<LinearAnimationInstance> animations = new LinkedHashSet<>();
    private final Set<LinearAnimationInstance> playingAnimations = new LinkedHashSet<>();
    private final Set<StateMachineInstance> stateMachines = new LinkedHashSet<>();
    private final Set<StateMachineInstance> playingStateMachines = new LinkedHashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frame = this::onFrame;
    private final Runnable onChange;
    private File file;
    private Artboard activeArtboard;
    private boolean autoplay = true;
    private boolean autoBind;
    private Fit fit = Fit.CONTAIN;
    private Alignment alignment = Alignment.CENTER;
    private boolean framePosted;
    private long lastFrameTime;

    /** onChange runs whenever what is shown may have changed (the view redraws). */
    public RiveFileController(Runnable onChange) {
        this.onChange = onChange;
    }

    public File getFile() {
        return file;
    }

    public Artboard getActiveArtboard() {
        return activeArtboard;
    }

    public boolean getAutoplay() {
        return autoplay;
    }

    public void setFit(Fit fit) {
        this.fit = fit;
        onChange.run();
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
        onChange.run();
    }

    public boolean isActive() {
        return !playingAnimations.isEmpty() || !playingStateMachines.isEmpty();
    }

    public List<StateMachineInstance> getStateMachines() {
        return new ArrayList<>(stateMachines);
    }

    public Set<LinearAnimationInstance> getPlayingAnimations() {
        return new LinkedHashSet<>(playingAnimations);
    }

    public Set<StateMachineInstance> getPlayingStateMachines() {
        return new LinkedHashSet<>(playingStateMachines);
    }

    public void registerListener(Listener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(Listener listener) {
        listeners.remove(listener);
    }

    public void addEventListener(RiveEventListener listener) {
        eventListeners.add(listener);
    }

    public void removeEventListener(RiveEventListener listener) {
        eventListeners.remove(listener);
    }

    /** Loads a file: selects the artboard (null: the first) and, with autoplay, plays. */
    public void setRiveFile(File file, String artboardName, String animationName, String stateMachineName,
                            boolean autoplay, boolean autoBind, Fit fit, Alignment alignment, Loop loop) {
        stopAnimations();
        this.file = file;
        this.autoplay = autoplay;
        this.autoBind = autoBind;
        this.fit = fit;
        this.alignment = alignment;
        activate(artboardName);
        if (autoplay) {
            if (stateMachineName != null) {
                play(stateMachineName, loop, Direction.AUTO, true, true);
            } else if (animationName != null) {
                play(animationName, loop, Direction.AUTO, false, true);
            } else {
                playDefault(loop, Direction.AUTO);
            }
        }
        onChange.run();
    }

    /** Stops what plays on the current artboard, then shows the named one (null: the first). */
    public void selectArtboard(String artboardName) {
        if (file == null) {
            throw new RiveException("No file loaded");
        }
        stopAnimations();
        activate(artboardName);
        if (autoplay) {
            playDefault(Loop.AUTO, Direction.AUTO);
        }
        onChange.run();
    }

    private void activate(String artboardName) {
        activeArtboard = artboardName == null ? file.getFirstArtboard() : file.artboard(artboardName);
        animations.clear();
        stateMachines.clear();
        if (autoBind) {
            try {
                ViewModelInstance instance = file.defaultViewModelForArtboard(activeArtboard).createDefaultInstance();
                activeArtboard.setViewModelInstance(instance);
            } catch (RiveException noViewModel) {
                // An artboard without a view model has nothing to bind.
            }
        }
    }

    private void playDefault(Loop loop, Direction direction) {
        if (activeArtboard.getStateMachineCount() > 0) {
            play(activeArtboard.stateMachine(0), loop, direction);
        } else if (activeArtboard.getAnimationCount() > 0) {
            play(activeArtboard.animation(0), loop, direction);
        }
    }

    /** Resumes what was paused; with nothing paused or playing, plays the artboard's default. */
    public void play(Loop loop, Direction direction, boolean settleInitialState) {
        if (activeArtboard == null) {
            return;
        }
        boolean any = false;
        for (StateMachineInstance machine : new ArrayList<>(stateMachines)) {
            play(machine, loop, direction);
            any = true;
        }
        for (LinearAnimationInstance animation : new ArrayList<>(animations)) {
            play(animation, loop, direction);
            any = true;
        }
        if (!any) {
            playDefault(loop, direction);
        }
    }

    /**
     * settleInitialState is ignored here, and in the play overload that takes no name. In Rive it
     * lets a state machine that starts playing settle into its initial state.
     */
    public void play(String name, Loop loop, Direction direction, boolean isStateMachine, boolean settleInitialState) {
        if (activeArtboard == null) {
            throw new RiveException("No file loaded");
        }
        if (isStateMachine) {
            play(activeArtboard.stateMachine(name), loop, direction);
        } else {
            play(activeArtboard.animation(name), loop, direction);
        }
    }

    private void play(PlayableInstance instance, Loop loop, Direction direction) {
        boolean started;
        if (instance instanceof StateMachineInstance) {
            StateMachineInstance machine = (StateMachineInstance) instance;
            stateMachines.add(machine);
            started = playingStateMachines.add(machine);
        } else {
            LinearAnimationInstance animation = (LinearAnimationInstance) instance;
            animation.setLoop(loop);
            animation.setDirection(direction);
            if (!animations.contains(animation)) {
                animation.reset();
            }
            animations.add(animation);
            started = playingAnimations.add(animation);
        }
        if (started) {
            for (Listener listener : listeners) {
                listener.notifyPlay(instance);
            }
        }
        scheduleFrame();
    }

    public void pause() {
        for (PlayableInstance instance : playing()) {
            pause(instance);
        }
    }

    public void pause(String name, boolean isStateMachine) {
        pause(find(name, isStateMachine));
    }

    private void pause(PlayableInstance instance) {
        boolean paused = instance instanceof StateMachineInstance
                ? playingStateMachines.remove(instance) : playingAnimations.remove(instance);
        if (paused) {
            for (Listener listener : listeners) {
                listener.notifyPause(instance);
            }
        }
        onChange.run();
    }

    public void stop() {
        stopAnimations();
        onChange.run();
    }

    public void stop(String name, boolean isStateMachine) {
        PlayableInstance instance = find(name, isStateMachine);
        if (instance != null) {
            stop(instance);
        }
        onChange.run();
    }

    private void stopAnimations() {
        List<PlayableInstance> all = new ArrayList<>(stateMachines);
        all.addAll(animations);
        for (PlayableInstance instance : all) {
            stop(instance);
        }
    }

    private void stop(PlayableInstance instance) {
        boolean removed = instance instanceof StateMachineInstance
                ? stateMachines.remove(instance) : animations.remove(instance);
        playingStateMachines.remove(instance);
        playingAnimations.remove(instance);
        if (removed) {
            for (Listener listener : listeners) {
                listener.notifyStop(instance);
            }
        }
    }

    private PlayableInstance find(String name, boolean isStateMachine) {
        for (PlayableInstance instance : isStateMachine ? new ArrayList<PlayableInstance>(stateMachines)
                : new ArrayList<PlayableInstance>(animations)) {
            if (instance.getName().equals(name)) {
                return instance;
            }
        }
        return null;
    }

    private List<PlayableInstance> playing() {
        List<PlayableInstance> all = new ArrayList<>(playingStateMachines);
        all.addAll(playingAnimations);
        return all;
    }

    public void fireState(String stateMachineName, String inputName) {
        StateMachineInstance machine = stateMachineToChange(stateMachineName);
        machine.fire(inputName);
        play(machine, Loop.AUTO, Direction.AUTO);
    }

    public void setBooleanState(String stateMachineName, String inputName, boolean value) {
        StateMachineInstance machine = stateMachineToChange(stateMachineName);
        machine.setInput(inputName, value);
        play(machine, Loop.AUTO, Direction.AUTO);
    }

    public void setNumberState(String stateMachineName, String inputName, float value) {
        StateMachineInstance machine = stateMachineToChange(stateMachineName);
        machine.setInput(inputName, value);
        play(machine, Loop.AUTO, Direction.AUTO);
    }

    private StateMachineInstance stateMachineToChange(String name) {
        PlayableInstance known = find(name, true);
        if (known != null) {
            return (StateMachineInstance) known;
        }
        if (activeArtboard == null) {
            throw new RiveException("No file loaded");
        }
        return activeArtboard.stateMachine(name);
    }

    public void setTextRunValue(String textRunName, String textValue) {
        if (activeArtboard == null) {
            throw new RiveException("No file loaded");
        }
        activeArtboard.setTextRunValue(textRunName, textValue);
        onChange.run();
    }

    private void scheduleFrame() {
        onChange.run();
        if (!framePosted) {
            framePosted = true;
            lastFrameTime = SystemClock.uptimeMillis();
            handler.postDelayed(frame, FRAME_MILLIS);
        }
    }

    private void onFrame() {
        framePosted = false;
        long now = SystemClock.uptimeMillis();
        float elapsed = (now - lastFrameTime) / 1000f;
        lastFrameTime = now;
        for (LinearAnimationInstance animation : new ArrayList<>(playingAnimations)) {
            switch (animation.advance(elapsed)) {
                case LOOPED:
                    for (Listener listener : listeners) {
                        listener.notifyLoop(animation);
                    }
                    break;
                case ENDED:
                    stop(animation);
                    break;
                default:
                    break;
            }
        }
        // State machines are never advanced here; they only hand over their reported events. A
        // playing one therefore stays playing, and keeps frames coming, until it is paused or
        // stopped, while Rive advances each playing state machine every frame.
        for (StateMachineInstance machine : new ArrayList<>(playingStateMachines)) {
            for (RiveEvent event : machine.takeReportedEvents()) {
                for (RiveEventListener listener : eventListeners) {
                    listener.notifyEvent(event);
                }
            }
        }
        for (Listener listener : listeners) {
            listener.notifyAdvance(elapsed);
        }
        onChange.run();
        if (isActive()) {
            scheduleFrame();
        }
    }
}
