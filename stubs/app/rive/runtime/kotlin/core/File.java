// Stand-in for the Rive runtime's File. The runtime is a renderer and is not rebuilt: this stand-in
// reads the bytes as a UTF-8 JSON description of what a .riv file holds, for example
//   {"artboards": [{"name": "Main",
//                   "animations": [{"name": "idle", "duration": 1.5, "loop": "loop"}],
//                   "stateMachines": [{"name": "SM",
//                       "inputs": [{"name": "on", "type": "boolean"}, {"name": "tap", "type": "trigger"}],
//                       "events": [{"input": "tap", "name": "Clicked", "properties": {"url": "x"}}]}],
//                   "textRuns": {"title": "Hello"}, "viewModel": "VM"}],
//    "viewModels": [{"name": "VM", "properties": {"title": "string"},
//                    "instances": [{"name": "default", "values": {"title": "Hi"}}]}]}
// Durations are in seconds (default 1); loop is oneshot (default), loop or pingpong. Other bytes
// fail as a malformed file.
package app.rive.runtime.kotlin.core;

import app.rive.runtime.kotlin.core.errors.RiveException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class File {
    private final JSONArray artboards;
    private final List<ViewModel> viewModels = new ArrayList<>();

    public File(byte[] bytes) {
        JSONObject description;
        try {
            description = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (JSONException | NullPointerException e) {
            // Throws plain RiveException, unlike the Rive runtime, which reports an unreadable
            // file with its MalformedFileException subclass; a catch for that subclass does not
            // catch this.
            throw new RiveException("Malformed Rive file");
        }
        JSONArray boards = description.optJSONArray("artboards");
        if (boards == null || boards.length() == 0) {
            throw new RiveException("Malformed Rive file: no artboards");
        }
        this.artboards = boards;
        JSONArray models = description.optJSONArray("viewModels");
        for (int i = 0; models != null && i < models.length(); i++) {
            viewModels.add(new ViewModel(this, models.optJSONObject(i)));
        }
    }

    public int getArtboardCount() {
        return artboards.length();
    }

    public List<String> getArtboardNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < artboards.length(); i++) {
            names.add(artboards.optJSONObject(i).optString("name"));
        }
        return names;
    }

    public Artboard getFirstArtboard() {
        return artboard(0);
    }

    /** Each call makes a new instance of the artboard, with its own playback and input state. */
    public Artboard artboard(int index) {
        if (index < 0 || index >= artboards.length()) {
            throw new RiveException("No Artboard found at index " + index + ".");
        }
        return instantiate(artboards.optJSONObject(index));
    }

    public Artboard artboard(String name) {
        int index = getArtboardNames().indexOf(name);
        if (index < 0) {
            throw new RiveException("Artboard " + name + " not found.");
        }
        return artboard(index);
    }

    public int getViewModelCount() {
        return viewModels.size();
    }

    public ViewModel getViewModelByIndex(int index) {
        if (index < 0 || index >= viewModels.size()) {
            throw new RiveException("No ViewModel found at index " + index + ".");
        }
        return viewModels.get(index);
    }

    public ViewModel getViewModelByName(String name) {
        for (ViewModel viewModel : viewModels) {
            if (viewModel.getName().equals(name)) {
                return viewModel;
            }
        }
        throw new RiveException("No ViewModel found with name " + name + ".");
    }

    public ViewModel defaultViewModelForArtboard(Artboard artboard) {
        String name = artboard.getViewModelName();
        if (name == null) {
            throw new RiveException("Artboard " + artboard.getName() + " has no default ViewModel.");
        }
        return getViewModelByName(name);
    }

    private static Artboard instantiate(JSONObject board) {
        List<LinearAnimationInstance> animations = new ArrayList<>();
        JSONArray list = board.optJSONArray("animations");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject animation = list.optJSONObject(i);
            Loop loop = Loop.valueOf(animation.optString("loop", "oneshot").toUpperCase(Locale.ROOT));
            animations.add(new LinearAnimationInstance(animation.optString("name"), (float) animation.optDouble("duration", 1), loop));
        }
        List<StateMachineInstance> stateMachines = new ArrayList<>();
        list = board.optJSONArray("stateMachines");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject machine = list.optJSONObject(i);
            List<SMIInput> inputs = new ArrayList<>();
            JSONArray inputList = machine.optJSONArray("inputs");
            for (int j = 0; inputList != null && j < inputList.length(); j++) {
                JSONObject input = inputList.optJSONObject(j);
                String type = input.optString("type");
                Object value = "boolean".equals(type) ? (Object) input.optBoolean("value")
                        : "number".equals(type) ? (Object) (float) input.optDouble("value", 0) : (Object) 0;
                inputs.add(new SMIInput(input.optString("name"), type, value));
            }
            Map<String, List<RiveEvent>> events = new HashMap<>();
            JSONArray eventList = machine.optJSONArray("events");
            for (int j = 0; eventList != null && j < eventList.length(); j++) {
                JSONObject event = eventList.optJSONObject(j);
                Map<String, Object> properties = new LinkedHashMap<>();
                JSONObject props = event.optJSONObject("properties");
                if (props != null) {
                    Iterator<String> keys = props.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        properties.put(key, props.opt(key));
                    }
                }
                events.computeIfAbsent(event.optString("input"), k -> new ArrayList<>())
                        .add(new RiveEvent(event.optString("name"), properties));
            }
            stateMachines.add(new StateMachineInstance(machine.optString("name"), inputs, events));
        }
        Map<String, String> textRuns = new LinkedHashMap<>();
        JSONObject runs = board.optJSONObject("textRuns");
        if (runs != null) {
            Iterator<String> keys = runs.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                textRuns.put(key, runs.optString(key));
            }
        }
        return new Artboard(board.optString("name"), animations, stateMachines, textRuns,
                board.optString("viewModel", null));
    }
}
