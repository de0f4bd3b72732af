// Stand-in for the view library's RootContext (a renderer: not rebuilt): one rendered document. It
// builds the document's component tree through ComponentFactory with its data bindings resolved
// (${a.b} paths into the main template's parameters, layouts expanded, data arrays repeated), shows
// it as plain views (the text of Text components, grey placeholders for images, video and
// graphics, a Host component's embedded document once the host's embedded document factory answers
// its source), runs its commands (and a video's onPlay, onPause and onEnd as its player changes) and
// takes data updates, and tells its Host what the document asks for: events, URLs, speech (with the
// caption track a component's textTrack names, as a video source's; the speech marks heard are
// logged), media, extension commands and the end of the document.
package com.amazon.apl.android;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.alexaext.ActivityDescriptor;
import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.alexaext.ResourceHolder;
import com.amazon.apl.android.component.ComponentDependencies;
import com.amazon.apl.android.dependencies.IMediaPlayer;
import com.amazon.apl.android.dependencies.IOpenUrlCallback;
import com.amazon.apl.android.dependencies.ITtsPlayer;
import com.amazon.apl.android.media.TextTrack;
import com.amazon.apl.android.primitive.MediaSources;
import com.amazon.apl.android.primitive.UrlRequests;
import com.amazon.apl.android.providers.AbstractMediaPlayerProvider;
import com.amazon.apl.android.providers.ITtsPlayerProvider;
import com.amazon.apl.enums.ComponentType;
import com.amazon.apl.viewhost.config.EmbeddedDocumentFactory;
import com.amazon.apl.viewhost.config.EmbeddedDocumentResponse;
import com.amazon.apl.viewhost.internal.DocumentHandleImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RootContext {
    private static final String TAG = "RootContext";
    private static final Pattern BINDING = Pattern.compile("\\$\\{([^}]*)\\}");
    private static final Pattern PATH_PART = Pattern.compile("([^.\\[\\]]+)|\\[\\s*'?([^\\]']*)'?\\s*\\]");

    /** What a document reaches outside itself. */
    public interface Host {
        void onSendEvent(Object[] arguments, Map<String, Object> components, Map<String, Object> source,
                Map<String, Object> flags);

        void onOpenUrl(String url, IOpenUrlCallback.IOpenUrlCallbackResult result);

        /** The document ran its Finish command. */
        void onFinish();

        void onVisualContextChanged();

        void onDataSourceContextChanged();

        ITtsPlayerProvider getTtsPlayerProvider();

        AbstractMediaPlayerProvider getMediaPlayerProvider();

        /** Answers Host components' requests for the documents they embed; null when none. */
        default EmbeddedDocumentFactory getEmbeddedDocumentFactory() {
            return null;
        }
    }

    /** Hears when a run of commands ends; terminated when it was stopped before its end. */
    public interface CommandsCallback {
        void onDone(boolean terminated);
    }

    private Context mContext;
    private final Content mContent;
    private final Host mHost;
    private final RenderingContext mRenderingContext;
    private final ExtensionMediator mMediator;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> mBindings = new LinkedHashMap<>();
    private final Map<String, Component> mComponents = new LinkedHashMap<>();
    private final Map<String, IMediaPlayer> mPlayers = new HashMap<>();
    private final Map<String, IMediaPlayer.IMediaListener.MediaState> mMediaStates = new HashMap<>();
    private final List<IMediaPlayer> mPausedPlayers = new ArrayList<>();
    private final Map<String, Component> mExtensionComponents = new LinkedHashMap<>();
    private final Map<String, FrameLayout> mExtensionViews = new HashMap<>();
    private final Map<String, FrameLayout> mHostViews = new HashMap<>();
    private FrameLayout mView;
    private Component mRoot;
    private ITtsPlayer mSpeech;
    private int mGeneration;
    private boolean mFinished;

    /**
     * Builds the document: its parameters take the loaded data (JSON where it parses), the
     * extensions it requests register through the registrar (when granted), and its tree is
     * built; its views are made when it is first shown.
     */
    public RootContext(Content content, RootConfig rootConfig, RenderingContext renderingContext,
            ExtensionRegistrar registrar, ExtensionMediator.IExtensionGrantRequestCallback grantCallback, Host host) {
        mContent = content;
        mHost = host;
        mRenderingContext = renderingContext;
        for (String name : content.getParameterNames()) {
            mBindings.put(name, parse(content.getDataValue(name)));
        }
        mMediator = new ExtensionMediator(registrar, grantCallback == null ? uri -> true : grantCallback,
                this::onExtensionMessage);
        mMediator.loadExtensions(content, rootConfig);
        refresh();
    }

    private static Object parse(String value) {
        if (value == null) {
            return new JSONObject();
        }
        try {
            return new JSONTokener(value).nextValue();
        } catch (JSONException e) {
            return value;
        }
    }

    public Content getContent() {
        return mContent;
    }

    /** The document as plain views, made on the first call; the same view when it changes. */
    public View getView(Context context) {
        if (mView == null) {
            mContext = context;
            mView = new FrameLayout(context);
            show();
        }
        return mView;
    }

    /** A component by the id the document gives it, or null. */
    public Component findComponentById(String id) {
        return mComponents.get(id);
    }

    /** The document's settings value, or the default. */
    public Object optSetting(String key, Object defaultValue) {
        return optSetting(mContent, key, defaultValue);
    }

    /** A setting of the document's "settings". */
    static Object optSetting(Content content, String key, Object defaultValue) {
        JSONObject settings = content.getDocument().optJSONObject("settings");
        return settings == null || !settings.has(key) ? defaultValue : settings.opt(key);
    }

    public boolean isFinished() {
        return mFinished;
    }

    // ---------------------------------------------------------------- tree and views

    private void refresh() {
        mComponents.clear();
        JSONObject mainTemplate = mContent.getDocument().optJSONObject("mainTemplate");
        List<JSONObject> items = mainTemplate == null ? new ArrayList<>() : children(mainTemplate);
        mRoot = items.isEmpty() ? null : build(items.get(0), new HashMap<>());
        show();
    }

    private void show() {
        if (mView == null) {
            return;
        }
        mView.removeAllViews();
        if (mRoot != null) {
            mView.addView(inflate(mRoot));
        }
        mView.setBackgroundColor(backgroundColor());
    }

    private int backgroundColor() {
        try {
            // Color.parseColor reads an eight-digit colour as #AARRGGBB, but APL documents write
            // #RRGGBBAA, so a background with alpha is read differently here than in the view
            // library; a colour it cannot parse gives black.
            return Color.parseColor(mContent.getDocumentBackground().getColor());
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    private static List<JSONObject> children(JSONObject json) {
        List<JSONObject> list = new ArrayList<>();
        for (String key : new String[] {"items", "item"}) {
            Object value = json.opt(key);
            if (value instanceof JSONObject) {
                list.add((JSONObject) value);
            } else if (value instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) value).length(); i++) {
                    JSONObject child = ((JSONArray) value).optJSONObject(i);
                    if (child != null) {
                        list.add(child);
                    }
                }
            }
        }
        return list;
    }

    private JSONObject findLayout(String type) {
        JSONObject layouts = mContent.getDocument().optJSONObject("layouts");
        if (layouts != null && layouts.has(type)) {
            return layouts.optJSONObject(type);
        }
        for (Content.ImportRef ref : mContent.getRequestedPackages()) {
            JSONObject pkg = mContent.getPackage(ref);
            layouts = pkg == null ? null : pkg.optJSONObject("layouts");
            if (layouts != null && layouts.has(type)) {
                return layouts.optJSONObject(type);
            }
        }
        return null;
    }

    private Component build(JSONObject item, Map<String, Object> scope) {
        String type = item.optString("type");
        JSONObject layout = findLayout(type);
        if (layout != null) {
            Map<String, Object> inner = new HashMap<>(scope);
            JSONArray parameters = layout.optJSONArray("parameters");
            for (int i = 0; parameters != null && i < parameters.length(); i++) {
                Object parameter = parameters.opt(i);
                String name = parameter instanceof JSONObject ? ((JSONObject) parameter).optString("name")
                        : String.valueOf(parameter);
                Object fallback = parameter instanceof JSONObject ? ((JSONObject) parameter).opt("default") : null;
                inner.put(name, item.has(name) ? resolve(item.opt(name), scope) : resolve(fallback, scope));
            }
            List<JSONObject> body = children(layout);
            return body.isEmpty() ? null : build(body.get(0), inner);
        }
        JSONObject properties = new JSONObject();
        for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Nothing here handles touch or a component's onMount, so handlers such as a
            // TouchWrapper's onPress are stored unresolved and never run; APL runs them on those
            // events.
            boolean kept = key.equals("items") || key.equals("item") || key.equals("data") || key.startsWith("on")
                    || key.startsWith("On");
            try {
                properties.put(key, kept ? item.opt(key) : resolve(item.opt(key), scope));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        // The Sequence, ScrollView and TouchWrapper types, like any other name that is neither a
        // layout nor listed in componentType, are built as a Container here; APL builds each of
        // them as its own kind of component.
        Component component = ComponentFactory.create(type.contains(":") ? ComponentType.kComponentTypeExtension
                : componentType(type), new ComponentDependencies(mRenderingContext, properties));
        if (component.getId() != null) {
            mComponents.put(component.getId(), component);
        }
        if (component instanceof ExtensionComponent) {
            addExtensionComponent(component, properties);
        }
        if (component instanceof MultiChildComponent) {
            List<JSONObject> templates = children(item);
            Object data = resolve(item.opt("data"), scope);
            // The when property is never checked: every item is built, and a data-bound parent
            // always repeats its first child template, whereas APL skips an item whose when is
            // false and repeats the first template whose when holds.
            if (data instanceof JSONArray && !templates.isEmpty()) {
                for (int i = 0; i < ((JSONArray) data).length(); i++) {
                    Map<String, Object> inner = new HashMap<>(scope);
                    inner.put("data", ((JSONArray) data).opt(i));
                    // Each repeated child is bound only to data and index; APL also binds length.
                    inner.put("index", i);
                    addChild((MultiChildComponent) component, build(templates.get(0), inner));
                }
            } else {
                for (JSONObject template : templates) {
                    addChild((MultiChildComponent) component, build(template, scope));
                }
            }
        }
        return component;
    }

    private static String resourceId(Component component) {
        return component.getId() != null ? component.getId() : "uid" + component.getNativeHandle();
    }

    /** A new extension component: its extension hears it is pending, with its properties. */
    private void addExtensionComponent(Component component, JSONObject properties) {
        String resourceId = resourceId(component);
        if (mExtensionComponents.put(resourceId, component) != null) {
            return;
        }
        JSONObject payload = new JSONObject();
        for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.startsWith("on") && !key.startsWith("On") && !key.equals("type") && !key.equals("id")) {
                try {
                    payload.put(key, properties.opt(key));
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        mMediator.sendComponentMessage(extensionUriOf(component), resourceId, "Pending", payload);
    }

    private String extensionUriOf(Component component) {
        String type = component.getType();
        return extensionUri(type.substring(0, type.indexOf(':')));
    }

    /** The slot an extension component's extension draws into; the same across refreshes. */
    private View extensionView(Component component) {
        String resourceId = resourceId(component);
        FrameLayout slot = mExtensionViews.get(resourceId);
        if (slot != null) {
            return detached(slot);
        }
        FrameLayout created = newSlot(mExtensionViews, resourceId);
        Map<Class<?>, Object> facets = new HashMap<>();
        facets.put(ResourceHolder.ViewDelegate.class, new ResourceHolder.ViewDelegate() {
            @Override
            public Context getContext() {
                return created.getContext();
            }

            @Override
            public void setContentView(View view) {
                created.removeAllViews();
                created.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
        mHandler.post(() -> mMediator.resourceReady(extensionUriOf(component), new ResourceHolder(resourceId, facets)));
        return created;
    }

    /**
     * A Host component's slot: the host's embedded document factory is asked for its source once,
     * and the prepared document it answers with is shown in the slot. A failed or unanswered
     * request leaves the slot empty.
     */
    private View hostView(Component component) {
        String resourceId = resourceId(component);
        FrameLayout slot = mHostViews.get(resourceId);
        if (slot != null) {
            return detached(slot);
        }
        FrameLayout created = newSlot(mHostViews, resourceId);
        String source = component.getProperties().optString("source", null);
        EmbeddedDocumentFactory factory = mHost.getEmbeddedDocumentFactory();
        if (source == null || factory == null) {
            Log.w(TAG, "Host component " + resourceId + " embeds nothing");
            return created;
        }
        factory.onDocumentRequested(new EmbeddedDocumentFactory.EmbeddedDocumentRequest(source,
                (response, failure) -> mHandler.post(() -> embed(created, source, response, failure))));
        return created;
    }

    private void embed(FrameLayout slot, String source, EmbeddedDocumentResponse response, String failure) {
        if (response == null || mFinished) {
            Log.w(TAG, "Embedded document " + source + " not shown: " + failure);
            return;
        }
        if (response.getPreparedDocument().getHandle() instanceof DocumentHandleImpl) {
            ((DocumentHandleImpl) response.getPreparedDocument().getHandle()).showEmbedded(slot);
        }
    }

    /** A kept slot, taken out of the views it was shown in before. */
    private static FrameLayout detached(FrameLayout slot) {
        if (slot.getParent() instanceof ViewGroup) {
            ((ViewGroup) slot.getParent()).removeView(slot);
        }
        return slot;
    }

    private FrameLayout newSlot(Map<String, FrameLayout> slots, String resourceId) {
        FrameLayout created = new FrameLayout(mContext);
        created.setMinimumHeight(48);
        slots.put(resourceId, created);
        return created;
    }

    private static void addChild(MultiChildComponent parent, Component child) {
        if (child != null) {
            parent.addChild(child);
        }
    }

    private static ComponentType componentType(String type) {
        switch (type) {
            case "Text":
                return ComponentType.kComponentTypeText;
            case "Image":
                return ComponentType.kComponentTypeImage;
            case "Video":
                return ComponentType.kComponentTypeVideo;
            case "VectorGraphic":
                return ComponentType.kComponentTypeVectorGraphic;
            case "EditText":
                return ComponentType.kComponentTypeEditText;
            case "Frame":
                return ComponentType.kComponentTypeFrame;
            case "Pager":
                return ComponentType.kComponentTypePager;
            default:
                return ComponentType.kComponentTypeContainer;
        }
    }

    private View inflate(Component component) {
        View view;
        if (component instanceof Text) {
            TextView text = new TextView(mContext);
            text.setText(((Text) component).getText());
            text.setTextColor(Color.WHITE);
            view = text;
        } else if (component instanceof ExtensionComponent) {
            view = extensionView(component);
        } else if ("Host".equals(component.getType())) {
            view = hostView(component);
        } else if (component instanceof MultiChildComponent) {
            // Every multi-child component, a Pager included, becomes a vertical LinearLayout with
            // all its children shown at once and no scrolling; APL shows a Pager one page at a
            // time and lets a Sequence scroll.
            LinearLayout group = new LinearLayout(mContext);
            group.setOrientation(LinearLayout.VERTICAL);
            for (Component child : ((MultiChildComponent) component).getChildren()) {
                group.addView(inflate(child));
            }
            view = group;
        } else {
            view = new View(mContext);
            view.setBackgroundColor(Color.GRAY);
            view.setContentDescription(component.getType());
            view.setMinimumHeight(48);
        }
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setTag(component);
        return view;
    }

    // ---------------------------------------------------------------- data binding

    private Object resolve(Object value, Map<String, Object> scope) {
        if (value instanceof String) {
            String text = (String) value;
            Matcher whole = BINDING.matcher(text);
            if (whole.matches()) {
                Object result = lookup(whole.group(1), scope);
                return result == null ? "" : result;
            }
            Matcher matcher = BINDING.matcher(text);
            StringBuffer buffer = new StringBuffer();
            while (matcher.find()) {
                Object result = lookup(matcher.group(1), scope);
                matcher.appendReplacement(buffer, Matcher.quoteReplacement(result == null ? "" : String.valueOf(result)));
            }
            matcher.appendTail(buffer);
            return buffer.toString();
        }
        if (value instanceof JSONArray) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                array.put(resolve(((JSONArray) value).opt(i), scope));
            }
            return array;
        }
        return value;
    }

    /** A dotted path (a.b[0].c) in the scope, then in the document's bindings; null when absent. */
    private Object lookup(String path, Map<String, Object> scope) {
        // A binding is only ever read as a path: an APL expression, such as "${a + 1}", is not
        // evaluated as APL would evaluate it; here "a + 1" is looked up as one name, which usually
        // gives null and so an empty value.
        Matcher part = PATH_PART.matcher(path.trim());
        Object current = null;
        boolean first = true;
        while (part.find()) {
            String name = part.group(1) != null ? part.group(1).trim() : part.group(2);
            if (first) {
                current = scope.containsKey(name) ? scope.get(name) : mBindings.get(name);
                first = false;
            } else if (current instanceof JSONObject) {
                current = ((JSONObject) current).opt(name);
            } else if (current instanceof JSONArray) {
                try {
                    current = ((JSONArray) current).opt(Integer.parseInt(name));
                } catch (NumberFormatException e) {
                    current = null;
                }
            } else {
                current = null;
            }
        }
        return current == JSONObject.NULL ? null : current;
    }

    // ---------------------------------------------------------------- commands

    /** Runs commands (a JSON array or one command object) on the main thread, in order. */
    public void executeCommands(Object commands, CommandsCallback callback) {
        mHandler.post(() -> {
            if (mFinished) {
                callback.onDone(true);
                return;
            }
            runList(list(commands), 0, new HashMap<>(), mGeneration, callback);
        });
    }

    /** Stops every running command; their callbacks hear they were terminated. */
    public void cancelExecution() {
        mGeneration++;
        ITtsPlayer speech = mSpeech;
        mSpeech = null;
        if (speech != null) {
            speech.stop();
        }
    }

    private static List<JSONObject> list(Object commands) {
        List<JSONObject> list = new ArrayList<>();
        if (commands instanceof JSONObject) {
            list.add((JSONObject) commands);
        } else if (commands instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) commands).length(); i++) {
                JSONObject command = ((JSONArray) commands).optJSONObject(i);
                if (command != null) {
                    list.add(command);
                }
            }
        }
        return list;
    }

    private void runList(List<JSONObject> commands, int index, Map<String, Object> scope, int generation,
            CommandsCallback done) {
        if (generation != mGeneration || mFinished) {
            done.onDone(true);
        } else if (index == commands.size()) {
            done.onDone(false);
        } else {
            run(commands.get(index), scope, generation, terminated -> {
                if (terminated) {
                    done.onDone(true);
                } else {
                    runList(commands, index + 1, scope, generation, done);
                }
            });
        }
    }

    private void run(JSONObject command, Map<String, Object> scope, int generation, CommandsCallback next) {
        int delay = command.optInt("delay", 0);
        if (delay > 0) {
            mHandler.postDelayed(() -> {
                if (generation != mGeneration || mFinished) {
                    next.onDone(true);
                } else {
                    runNow(command, scope, generation, next);
                }
            }, delay);
        } else {
            runNow(command, scope, generation, next);
        }
    }

    private void runNow(JSONObject command, Map<String, Object> scope, int generation, CommandsCallback next) {
        String type = command.optString("type");
        switch (type) {
            case "Sequential":
                // The Sequential command's repeatCount, catch and finally are not read here,
                // unlike in APL.
                runList(list(command.opt("commands")), 0, scope, generation, next);
                return;
            case "SendEvent":
                sendEvent(command, scope);
                break;
            case "OpenURL":
                openUrl(command, scope, generation, next);
                return;
            case "SpeakItem":
                speak(listOf(findComponentById(string(command, "componentId", scope))), 0, generation, next);
                return;
            case "SpeakList":
                speakList(command, scope, generation, next);
                return;
            case "ControlMedia":
                controlMedia(command, scope);
                break;
            case "SetValue":
                setValue(command, scope);
                break;
            case "Finish":
                mHost.onFinish();
                break;
            default:
                int colon = type.indexOf(':');
                if (colon > 0) {
                    runExtensionCommand(type.substring(0, colon), type.substring(colon + 1), command, scope);
                } else if (!type.equals("Idle")) {
                    // Commands that APL runs but that are not listed above, such as Parallel,
                    // Scroll, SetPage, AutoPage, AnimateItem or PlayMedia, only log here and then
                    // count as done.
                    Log.i(TAG, "Command not run by this renderer: " + type);
                }
        }
        next.onDone(false);
    }

    private String string(JSONObject command, String key, Map<String, Object> scope) {
        Object value = resolve(command.opt(key), scope);
        return value == null ? null : String.valueOf(value);
    }

    private void sendEvent(JSONObject command, Map<String, Object> scope) {
        Object arguments = resolve(command.opt("arguments"), scope);
        Object[] args = new Object[arguments instanceof JSONArray ? ((JSONArray) arguments).length() : 0];
        for (int i = 0; i < args.length; i++) {
            args[i] = LegacyLocalExtensionProxy.toJava(((JSONArray) arguments).opt(i));
        }
        Map<String, Object> components = new LinkedHashMap<>();
        JSONArray ids = command.optJSONArray("components");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            Component component = findComponentById(ids.optString(i));
            if (component != null) {
                components.put(ids.optString(i), component.getProperties().opt("text"));
            }
        }
        Map<String, Object> source = new LinkedHashMap<>();
        source.put("type", "Document");
        source.put("handler", scope.containsKey("event") ? "Extension" : "ExecuteCommands");
        JSONObject flags = command.optJSONObject("flags");
        mHost.onSendEvent(args, components, source,
                flags == null ? new LinkedHashMap<>() : LegacyLocalExtensionProxy.toMap(flags));
    }

    private void openUrl(JSONObject command, Map<String, Object> scope, int generation, CommandsCallback next) {
        // The RootConfig's allowOpenUrl setting is not consulted here, so the request always goes
        // to the host; in APL, when that setting is false, the command's onFail runs.
        String url = string(command, "source", scope);
        mHost.onOpenUrl(url, opened -> mHandler.post(() -> {
            if (!opened && command.has("onFail")) {
                runList(list(command.opt("onFail")), 0, scope, generation, next);
            } else {
                next.onDone(false);
            }
        }));
    }

    private static List<Component> listOf(Component component) {
        List<Component> list = new ArrayList<>();
        if (component != null) {
            list.add(component);
        }
        return list;
    }

    private void speakList(JSONObject command, Map<String, Object> scope, int generation, CommandsCallback next) {
        Component list = findComponentById(string(command, "componentId", scope));
        List<Component> items = new ArrayList<>();
        if (list instanceof MultiChildComponent) {
            List<Component> children = ((MultiChildComponent) list).getChildren();
            int start = Math.max(0, command.optInt("start", 0));
            int end = Math.min(children.size(), start + command.optInt("count", children.size()));
            for (int i = start; i < end; i++) {
                items.add(children.get(i));
            }
        }
        speak(items, 0, generation, next);
    }

    /** Speaks each component's speech in turn through the host's speech player. */
    private void speak(List<Component> components, int index, int generation, CommandsCallback next) {
        if (generation != mGeneration || mFinished) {
            next.onDone(true);
            return;
        }
        if (index == components.size()) {
            next.onDone(false);
            return;
        }
        String speech = components.get(index).getProperties().optString("speech", "");
        ITtsPlayer player = speech.isEmpty() ? null : ttsPlayer();
        URL url;
        try {
            url = new URL(speech);
        } catch (MalformedURLException e) {
            url = null;
        }
        if (player == null || url == null) {
            speak(components, index + 1, generation, next);
            return;
        }
        mSpeech = player;
        Component component = components.get(index);
        player.setStateChangeListener(state -> {
            if (state != ITtsPlayer.IStateChangeListener.AudioPlayerState.STATE_READY) {
                mHandler.post(() -> speak(components, index + 1, generation, next));
            }
        });
        player.setWordMarkListener(mark -> Log.i(TAG, "Speech mark of " + resourceId(component) + ": "
                + mark.type + " at " + mark.time + " ms, " + mark.start + "-" + mark.end + " \"" + mark.value + "\""));
        JSONObject track = component.getProperties().optJSONArray("textTrack") != null
                ? component.getProperties().optJSONArray("textTrack").optJSONObject(0)
                : component.getProperties().optJSONObject("textTrack");
        if (track == null || !track.has("url")) {
            player.prepare(speech, url);
        } else {
            player.prepare(speech, url, new TextTrack(track.optString("url")));
        }
        player.play();
    }

    private ITtsPlayer ttsPlayer() {
        ITtsPlayerProvider provider = mHost.getTtsPlayerProvider();
        try {
            return provider == null ? null : provider.getPlayer();
        } catch (RuntimeException e) {
            Log.w(TAG, "No speech player: " + e.getMessage());
            return null;
        }
    }

    private void controlMedia(JSONObject command, Map<String, Object> scope) {
        String id = string(command, "componentId", scope);
        Component video = findComponentById(id);
        IMediaPlayer player = video == null ? null : mediaPlayer(id);
        if (player == null) {
            Log.w(TAG, "No media player for " + id);
            return;
        }
        // Of APL's media commands, only play, pause and seekTo act here; next, previous, rewind,
        // seek and setTrack reach the default case and only log.
        switch (command.optString("command")) {
            case "play":
                player.play();
                break;
            case "pause":
                player.pause();
                break;
            case "seekTo":
                player.seekTo(command.optInt("value", 0));
                break;
            default:
                Log.w(TAG, "Unknown media command " + command.optString("command"));
        }
    }

    @SuppressWarnings("unchecked")
    private IMediaPlayer mediaPlayer(String id) {
        IMediaPlayer player = mPlayers.get(id);
        AbstractMediaPlayerProvider provider = mHost.getMediaPlayerProvider();
        if (player == null && provider != null && mContext != null) {
            try {
                player = provider.createPlayer(mContext, provider.createView(mContext));
                player.setMediaSources(mediaSources(findComponentById(id).getProperties().opt("source")));
                player.addMediaStateListener(changed -> onMediaState(id, changed.getCurrentMediaState()));
                mPlayers.put(id, player);
            } catch (RuntimeException e) {
                Log.w(TAG, "No media player: " + e.getMessage());
            }
        }
        return player;
    }

    /** A video's onPlay, onPause and onEnd commands run when its player comes to that state. */
    private void onMediaState(String id, IMediaPlayer.IMediaListener.MediaState state) {
        if (mMediaStates.put(id, state) == state || mFinished) {
            return;
        }
        String handler = state == IMediaPlayer.IMediaListener.MediaState.PLAYING ? "onPlay"
                : state == IMediaPlayer.IMediaListener.MediaState.PAUSED ? "onPause"
                : state == IMediaPlayer.IMediaListener.MediaState.END ? "onEnd" : null;
        Component video = findComponentById(id);
        Object commands = handler == null || video == null ? null : video.getProperties().opt(handler);
        if (commands != null) {
            runList(list(commands), 0, new HashMap<>(), mGeneration, terminated -> { });
        }
    }

    private static MediaSources mediaSources(Object source) {
        List<MediaSources.MediaSource> list = new ArrayList<>();
        for (UrlRequests.UrlRequest request : UrlRequests.create(source).list()) {
            list.add(MediaSources.MediaSource.builder().url(request.url()).headers(request.headers()).build());
        }
        return MediaSources.create(list);
    }

    private void setValue(JSONObject command, Map<String, Object> scope) {
        Component component = findComponentById(string(command, "componentId", scope));
        if (component != null) {
            // Any property named by the command is written, and all the views are rebuilt; APL's
            // SetValue changes only dynamic properties and does not reinflate the document.
            component.mProperties.put(command.optString("property"), resolve(command.opt("value"), scope));
            show();
            mHost.onVisualContextChanged();
        }
    }

    private void runExtensionCommand(String name, String command, JSONObject json, Map<String, Object> scope) {
        String uri = extensionUri(name);
        Map<String, Object> parameters = new LinkedHashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("type") && !key.equals("delay")) {
                parameters.put(key, LegacyLocalExtensionProxy.toJava(resolve(json.opt(key), scope)));
            }
        }
        Object target = parameters.get("componentId");
        Component component = target == null ? null : findComponentById(String.valueOf(target));
        String resourceId = component instanceof ExtensionComponent ? resourceId(component) : null;
        if (uri == null || !mMediator.executeCommand(uri, command, parameters, resourceId)) {
            Log.w(TAG, "Extension command not taken: " + name + ":" + command);
        }
    }

    private String extensionUri(String name) {
        for (String uri : mContent.getExtensionRequests()) {
            if (name.equals(mContent.getExtensionName(uri))) {
                return uri;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- extensions

    /** A message an extension sends this document: an event runs the document's handler. */
    private void onExtensionMessage(ActivityDescriptor activity, String message) {
        JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (JSONException e) {
            Log.w(TAG, "Malformed extension message " + message);
            return;
        }
        String name = mContent.getExtensionName(activity.getURI());
        switch (json.optString("method")) {
            case "Event":
                JSONObject payload = json.optJSONObject("payload");
                mHandler.post(() -> onExtensionEvent(name, json, payload == null ? new JSONObject() : payload));
                break;
            case "LiveDataUpdate":
                mHandler.post(() -> applyLiveDataUpdate(json));
                break;
            default:
                break;
        }
    }

    /** An event of an extension component runs the component's handler, others the document's. */
    private void onExtensionEvent(String name, JSONObject event, JSONObject payload) {
        Component component = mExtensionComponents.get(event.optString("resourceId"));
        if (component == null) {
            invokeExtensionEventHandler(name, event.optString("name"), payload, null);
            return;
        }
        Object handler = component.getProperties().opt(event.optString("name"));
        if (handler != null && !mFinished) {
            Map<String, Object> scope = new HashMap<>();
            scope.put("event", payload);
            runList(list(handler), 0, scope, mGeneration, terminated -> { });
        }
    }

    /**
     * Runs the document's handler for an extension event ("<name>:<event>" at the document's top),
     * with the event's values bound; false when the document has none.
     */
    public boolean invokeExtensionEventHandler(String name, String event, JSONObject payload,
            CommandsCallback callback) {
        Object handler = mContent.getDocument().opt(name + ":" + event);
        if (handler == null || mFinished) {
            return false;
        }
        Map<String, Object> scope = new HashMap<>();
        for (Iterator<String> keys = payload.keys(); keys.hasNext(); ) {
            String key = keys.next();
            scope.put(key, payload.opt(key));
        }
        scope.put("event", payload);
        runList(list(handler), 0, scope, mGeneration, callback == null ? terminated -> { } : callback);
        return true;
    }

    public String getExtensionName(String uri) {
        return mContent.getExtensionName(uri);
    }

    /** Set on a live map (the only operation the extensions send). */
    private void applyLiveDataUpdate(JSONObject update) {
        String name = update.optString("name");
        JSONObject data = mBindings.get(name) instanceof JSONObject ? (JSONObject) mBindings.get(name)
                : new JSONObject();
        JSONArray operations = update.optJSONArray("operations");
        for (int i = 0; operations != null && i < operations.length(); i++) {
            JSONObject operation = operations.optJSONObject(i);
            // Only Set operations change the map; other live data operations, such as Remove, are
            // skipped without error.
            if (operation != null && operation.optString("type").equals("Set") && operation.has("key")) {
                try {
                    data.put(operation.optString("key"), operation.opt("item"));
                } catch (JSONException e) {
                    Log.w(TAG, "Live data operation failed: " + operation);
                }
            }
        }
        mBindings.put(name, data);
        if (!mFinished) {
            refresh();
            mHost.onVisualContextChanged();
        }
    }

    private static JSONArray insert(JSONArray array, int index, Object item) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            if (i == index) {
                result.put(item);
            }
            result.put(array.get(i));
        }
        if (index >= array.length()) {
            result.put(item);
        }
        return result;
    }

    // ---------------------------------------------------------------- data sources

    /**
     * Applies a dynamic list update (items from a start index, or operations) to the data source of
     * this type whose listId the payload names; false when the document has no such source.
     */
    public boolean updateDataSource(String type, String payload) {
        JSONObject update;
        try {
            update = new JSONObject(payload);
        } catch (JSONException | NullPointerException e) {
            return false;
        }
        JSONObject source = findDataSource(update.optString("listId"));
        if (source == null || mFinished || (type != null && !type.equals(source.optString("type")))) {
            return false;
        }
        try {
            JSONArray items = source.optJSONArray("items");
            if (items == null) {
                items = new JSONArray();
            }
            JSONArray newItems = update.optJSONArray("items");
            int start = update.optInt("startIndex", source.optInt("startIndex", 0) + items.length());
            for (int i = 0; newItems != null && i < newItems.length(); i++) {
                items = put(items, start - source.optInt("startIndex", 0) + i, newItems.opt(i));
            }
            JSONArray operations = update.optJSONArray("operations");
            for (int i = 0; operations != null && i < operations.length(); i++) {
                JSONObject operation = operations.getJSONObject(i);
                int index = operation.optInt("index") - source.optInt("startIndex", 0);
                // APL's dynamic index lists also take InsertMultipleItems, SetItem, DeleteItem and
                // DeleteMultipleItems; here, any operation other than InsertItem makes the whole
                // update return false.
                if (!operation.optString("type").equals("InsertItem")) {
                    return false;
                }
                items = insert(items, index, operation.opt("item"));
            }
            source.put("items", items);
            if (update.has("listVersion")) {
                source.put("listVersion", update.get("listVersion"));
            }
        } catch (JSONException e) {
            return false;
        }
        refresh();
        mHost.onDataSourceContextChanged();
        return true;
    }

    private static JSONArray put(JSONArray items, int index, Object item) throws JSONException {
        if (index < items.length()) {
            items.put(index, item);
            return items;
        }
        return insert(items, items.length(), item);
    }

    private JSONObject findDataSource(String listId) {
        for (Object value : mBindings.values()) {
            if (value instanceof JSONObject) {
                JSONObject object = (JSONObject) value;
                if (listId.equals(object.optString("listId", null))) {
                    return object;
                }
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    JSONObject child = object.optJSONObject(keys.next());
                    if (child != null && listId.equals(child.optString("listId", null))) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    /** The dynamic data sources, each with its type, listId and listVersion. */
    public JSONArray getDataSourceContext() {
        JSONArray context = new JSONArray();
        for (Object value : mBindings.values()) {
            if (!(value instanceof JSONObject)) {
                continue;
            }
            List<JSONObject> candidates = new ArrayList<>();
            candidates.add((JSONObject) value);
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                JSONObject child = ((JSONObject) value).optJSONObject(keys.next());
                if (child != null) {
                    candidates.add(child);
                }
            }
            for (JSONObject source : candidates) {
                if (source.has("listId")) {
                    try {
                        context.put(new JSONObject().put("type", source.optString("type"))
                                .put("listId", source.optString("listId"))
                                .put("listVersion", source.optInt("listVersion", 0)));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return context;
    }

    /** What the document shows: its components with ids, and their text. */
    public JSONObject getVisualContext() {
        try {
            JSONObject context = new JSONObject().put("version", "AplVisualContext-1.0");
            JSONArray visible = new JSONArray();
            for (Component component : mComponents.values()) {
                JSONObject entry = new JSONObject().put("id", component.getId())
                        .put("uid", String.valueOf(component.getNativeHandle())).put("type", component.getType());
                if (component instanceof Text) {
                    entry.put("text", ((Text) component).getText());
                }
                visible.put(entry);
            }
            return context.put("componentsVisibleOnScreen", visible);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- life

    /** Runs the document's onMount commands once it is shown; its extensions see it in use. */
    public void onDisplayed() {
        mMediator.onForeground();
        Object onMount = mContent.getDocument().opt("onMount");
        if (onMount != null) {
            runList(list(onMount), 0, new HashMap<>(), mGeneration, terminated -> { });
        }
    }

    /** Pauses the document's media; its extensions see it in the background. */
    public void pauseDocument() {
        for (IMediaPlayer player : mPlayers.values()) {
            if (player.isPlaying()) {
                player.pause();
                mPausedPlayers.add(player);
            }
        }
        mMediator.onBackground();
    }

    /** As pauseDocument, for a document no longer seen. */
    public void hideDocument() {
        pauseDocument();
        mMediator.onHidden();
    }

    /** Plays again the media that pausing the document paused; its extensions see it in use. */
    public void resumeDocument() {
        for (IMediaPlayer player : mPausedPlayers) {
            player.play();
        }
        mPausedPlayers.clear();
        mMediator.onForeground();
    }

    /** Stops the document's commands, releases its players and unregisters its extensions. */
    public void finishDocument() {
        if (mFinished) {
            return;
        }
        cancelExecution();
        mFinished = true;
        for (IMediaPlayer player : mPlayers.values()) {
            player.release();
        }
        mPlayers.clear();
        mPausedPlayers.clear();
        for (Map.Entry<String, Component> component : mExtensionComponents.entrySet()) {
            mMediator.sendComponentMessage(extensionUriOf(component.getValue()), component.getKey(), "Released",
                    new JSONObject());
        }
        mMediator.finish();
    }

    /** The engine's task for a frame of the document; the stand-in draws no frames. */
    public static void f(long frameTime, RootContext rootContext) {
        throw new UnsupportedOperationException("the engine task is not in the stand-in");
    }

    /** The engine's task for a developer-tools request on the document; not in the stand-in. */
    public static void a(RootContext rootContext, String value) {
        throw new UnsupportedOperationException("the engine task is not in the stand-in");
    }
}
