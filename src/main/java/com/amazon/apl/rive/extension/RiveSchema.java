/*
 * Holds the names, keys, codes and defaults that the Rive extension's messages, commands and
 * events share, and builds the registration schema JSON that describes one RiveAnimation
 * component. The schema tree is built once when the class initializes and kept in a private static
 * object. buildRegistrationSchema serializes that shared object, buildRegistrationSchemaObject
 * reparses it into an independent copy, and buildSchema builds a new tree on every call.
 * VMI_PATH_PATTERN accepts paths such as items[2].name or ['my key'].x, but rejects ones that
 * start with an index, such as [0].a, or that contain an empty segment, such as a..b.
 */
package com.amazon.apl.rive.extension;

import androidx.annotation.NonNull;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Constants for the Rive extension: schema definition fields,
 * JSON serialization keys, method names, property names, event names, payload types,
 * animation states, VMI commands and error codes, plus the registration schema builder.
 */
public final class RiveSchema {

    // ---- Schema & protocol version ----
    public static final String EXTENSION_VERSION = "1.0";
    /**
     * SCHEMA_VERSION is written into the schema's "version" field, while EXTENSION_VERSION and
     * PROTOCOL_VERSION are not read by the schema builder.
     */
    public static final String SCHEMA_VERSION = "1.0";
    public static final String PROTOCOL_VERSION = "1.0";

    // ---- Extension identity ----
    public static final String URI = "aplext:riveanimation:10";
    public static final String COMPONENT_NAME = "RiveAnimation";
    public static final String SCHEMA_TYPE = "Schema";
    public static final String RESOURCE_TYPE = "Custom";

    // ---- Method names ----
    public static final String METHOD_REGISTER_SUCCESS = "RegisterSuccess";
    public static final String METHOD_COMMAND_SUCCESS = "CommandSuccess";
    public static final String METHOD_COMPONENT = "Component";

    // ---- Common payload keys ----
    public static final String KEY_VERSION = "version";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_RESOURCE_ID = "resourceId";
    public static final String KEY_COMMAND_ID = "commandId";
    public static final String KEY_TARGET = "target";
    public static final String KEY_NAME = "name";
    public static final String KEY_PAYLOAD = "payload";
    public static final String KEY_METHOD = "method";

    // ---- Event method name ----
    public static final String METHOD_EVENT = "Event";

    // ---- Command names ----
    public static final String CMD_CONTROL_RIVE_ANIMATION = "ControlRiveAnimation";
    public static final String CMD_CONTROL_RIVE_VMI = "ControlRiveVMI";

    // ---- ControlRiveAnimation payload keys ----
    public static final String PAYLOAD_COMMAND = "command";
    public static final String PAYLOAD_ANIMATION_TYPE = "animationType";
    public static final String PAYLOAD_ANIMATION_NAME = "animationName";
    public static final String PAYLOAD_PARAMETERS = "parameters";

    // ---- VMI parameter keys ----
    public static final String PARAM_VM_NAME = "vmName";
    public static final String PARAM_VMI_NAME = "vmiName";
    public static final String PARAM_PROPERTY = "property";
    public static final String PARAM_VMI_OBJECT = "vmi";
    public static final String PARAM_VALUE = "value";
    public static final String PARAM_OPERATION = "operation";
    public static final String PARAM_INDEX = "index";
    /**
     * PARAM_TYPE and PARAM_VALUE share their literals with the "type" and "value" properties of
     * the VMIObject type declared in the schema.
     */
    public static final String PARAM_TYPE = "type";
    // ---- Animation control states (payload.command) ----
    public static final String ANIM_PLAY = "play";
    public static final String ANIM_PAUSE = "pause";
    public static final String ANIM_STOP = "stop";

    // ---- Animation type values (payload.animationType) ----
    // These identify whether the target is a Rive State Machine or Timeline (linear animation).
    public static final String ANIM_TYPE_STATE_MACHINE = "state-machine";
    public static final String ANIM_TYPE_TIMELINE = "timeline";

    // ---- ControlRiveVMI command keys ----
    public static final String VMI_BIND = "bind";
    public static final String VMI_SET_PROPERTY = "setProperty";
    public static final String VMI_WATCH_PROPERTY = "watchProperty";
    public static final String VMI_UNWATCH_PROPERTY = "unwatchProperty";
    public static final String VMI_GET_PROPERTY = "getProperty";
    public static final String VMI_UPDATE_LIST_PROPERTY = "updateListProperty";

    // ---- Property types ----
    public static final String PROP_TYPE_STRING = "string";
    public static final String PROP_TYPE_NUMBER = "number";
    public static final String PROP_TYPE_BOOLEAN = "boolean";
    public static final String PROP_TYPE_COLOR = "color";
    public static final String PROP_TYPE_VM = "vm";
    public static final String PROP_TYPE_IMAGE = "image";
    public static final String PROP_TYPE_ENUM = "enum";
    public static final String PROP_TYPE_TRIGGER = "trigger";

    // ---- List update operation names ----
    public static final String LIST_OP_ADD = "add";
    public static final String LIST_OP_ADD_AT = "addAt";
    public static final String LIST_OP_REMOVE = "remove";
    public static final String LIST_OP_REMOVE_AT = "removeAt";
    public static final String LIST_OP_SWAP = "swap";

    // ---- Payload type names ----
    public static final String TYPE_CONTROL_RIVE_ANIMATION_PAYLOAD = "ControlRiveAnimationPayload";
    public static final String TYPE_CONTROL_RIVE_VMI_PAYLOAD = "ControlRiveVMIPayload";

    // ---- Default VMI name ----
    public static final String DEFAULT_VMI_NAME = "default";
    // ---- Custom VMI name ----
    public static final String CUSTOM_VMI_NAME = "CUSTOM_VMI";

    // ---- VMI property path regex ----
    // Supports dot-separated names, [N] index, ['key'], and ["key"] segments.
    public static final Pattern VMI_PATH_PATTERN = Pattern.compile(
            "^(?:[A-Za-z_][A-Za-z0-9_]*|\\['[^']+'\\]|\\[\"[^\"]+\"\\])"
                    + "(?:\\.[A-Za-z_][A-Za-z0-9_]*|\\['[^']+'\\]|\\[\"[^\"]+\"\\]|\\[\\d+\\])*$");

    // ---- Source binding keys ----
    public static final String SOURCE_KEY_URL = "url";
    /**
     * Keys for a source given as an object rather than a plain string; the schema declares
     * "source" as "any", so both forms pass schema typing.
     */
    public static final String SOURCE_KEY_HEADERS = "headers";

    // ---- Typed event model keys ----
    public static final String EVT_KEY_UID = "uid";
    public static final String EVT_KEY_SOURCE = "source";
    public static final String EVT_KEY_ERROR = "error";
    public static final String EVT_KEY_TYPE = "type";
    public static final String EVT_KEY_VM_NAME = "vmName";
    public static final String EVT_KEY_ID = "id";
    public static final String EVT_KEY_HANDLER = "handler";
    public static final String EVT_KEY_ARTBOARDS = "artboards";
    public static final String EVT_KEY_VIEW_MODELS = "viewModels";
    public static final String EVT_KEY_ERROR_CODE = "errorCode";
    public static final String EVT_KEY_PROPERTY = "property";
    public static final String EVT_KEY_VALUE = "value";

    // ---- Typed event handler names ----
    public static final String HANDLER_LOAD = "Load";
    public static final String HANDLER_LOAD_FAIL = "LoadFail";
    public static final String HANDLER_ERROR = "Error";
    public static final String HANDLER_PLAY = "Play";
    public static final String HANDLER_PAUSE = "Pause";
    public static final String HANDLER_STOP = "Stop";
    public static final String HANDLER_END = "End";
    public static final String HANDLER_VMI_PROPERTY_CHANGE = "VMIPropertyChange";
    public static final String HANDLER_BIND = "Bind";
    public static final String HANDLER_VMI_PROPERTY_RECEIVE = "VMIPropertyReceive";

    // ---- Event name constants ----
    public static final String EVT_ON_LOAD = "OnLoad";
    public static final String EVT_ON_LOAD_FAIL = "OnLoadFail";
    public static final String EVT_ON_ERROR = "OnError";
    public static final String EVT_ON_PLAY = "OnPlay";
    public static final String EVT_ON_PAUSE = "OnPause";
    public static final String EVT_ON_STOP = "OnStop";
    public static final String EVT_ON_END = "OnEnd";
    public static final String EVT_ON_BIND = "OnBind";
    public static final String EVT_ON_VMI_PROPERTY_CHANGE = "OnVMIPropertyChange";
    public static final String EVT_ON_VMI_PROPERTY_RECEIVE = "OnVMIPropertyReceive";

    // ---- Command error codes ----
    public static final int ERR_COMMAND_PARSE = 200;
    public static final int ERR_ANIMATION = 300;
    public static final int ERR_VMI_MISSING_PARAMS = 400;
    public static final int ERR_VMI_COMMAND = 401;
    public static final int ERR_VMI_BIND_FAILED = 402;
    public static final int ERR_VMI_PROPERTY = 403;

    // ---- Event mode ----
    public static final String EVENT_MODE_FAST = "FAST";

    // ---- CreateComponent property keys ----
    public static final String PROP_SOURCE = "source";
    public static final String PROP_ARTBOARD = "artboard";
    public static final String PROP_AUTOPLAY = "autoplay";
    public static final String PROP_ALIGN = "align";
    public static final String PROP_SCALE = "scale";
    public static final String PROP_AUTOBIND = "autobind";

    /**
     * These defaults are written into the schema. They are also the inputs that
     * RiveSdkTypeMapper.mapAlignment and mapFit turn into CENTER and CONTAIN, the same results
     * those methods return for unknown strings.
     */
    public static final String DEFAULT_ALIGN = "center";
    public static final String DEFAULT_SCALE = "best-fit";
    public static final String DEFAULT_ERROR_MESSAGE = "Unknown error";

    /**
     * The schema builder writes the literal "touchable" instead of reading this constant.
     */
    public static final String INTERACTION_MODE_TOUCHABLE = "touchable";

    // ---- Animation states (internal tracking) ----
    public static final String STATE_PENDING = "Pending";
    public static final String STATE_READY = "Ready";
    public static final String STATE_ERROR = "Error";
    public static final String STATE_RELEASED = "Released";

    // ---- Error codes ----
    public static final int ERR_RESOURCE_UNAVAILABLE = 100;
    public static final int ERR_RESOURCE_SETUP = 101;

    // ---- Load error codes ----
    // Classify the failure reason when loading Rive source bytes.
    /** The source was empty. */
    public static final int ERR_LOAD_EMPTY_SOURCE = 1;
    /** Fetching the source failed. */
    public static final int ERR_LOAD_FETCH_FAILED = 2;
    /** Loading the fetched bytes failed. */
    public static final int ERR_LOAD_BYTES_FAILED = 3;

    /**
     * Returns the registration schema serialized as a JSON string.
     */
    @NonNull
    public static String buildRegistrationSchema() {
        // Serializes the cached tree, so callers get a string and never a reference to the shared
        // mutable object.
        return REGISTRATION_SCHEMA_OBJ.toString();
    }

    /**
     * Returns a deep copy of the registration schema JSON object,
     * suitable for callers that need to mutate it.
     */
    @NonNull
    public static JSONObject buildRegistrationSchemaObject() {
        try {
            // Reparsing the serialized text gives a fully separate tree, so a caller's edits
            // cannot reach REGISTRATION_SCHEMA_OBJ. The reparse only fails if the cached tree
            // produced text that org.json cannot read back.
            return new JSONObject(REGISTRATION_SCHEMA_OBJ.toString());
        } catch (JSONException e) {
            // The checked JSONException is wrapped in an unchecked one, so callers need no try
            // block.
            throw new RuntimeException("Failed to copy registration schema", e);
        }
    }

    /**
     * Holds static members only, so it cannot be instantiated.
     */
    private RiveSchema() {}

    // ---- Registration schema JSON builder ----
    // Constructs the full extension schema (component definitions, property schemas,
    // command schemas, event schemas, and payload type definitions) as a JSONObject.

    private static final JSONObject REGISTRATION_SCHEMA_OBJ = buildSchema();

    /**
     * Builds a new, unshared tree on every call, separate from the cached copy. It reads only
     * compile-time String constants, so they are set before the static initializer calls it,
     * whatever their place in the file. The field names in this tree are written as literals, so
     * renaming a constant above does not change the output.
     */
    public static JSONObject buildSchema() {
        try {
            JSONObject schema = new JSONObject();
            // The literal matches SCHEMA_TYPE.
            schema.put("type", "Schema");
            schema.put("version", SCHEMA_VERSION);
            schema.put("uri", URI);

            // Component
            JSONObject comp = new JSONObject();
            comp.put("name", COMPONENT_NAME);
            comp.put("resourceType", RESOURCE_TYPE);
            // The literal matches INTERACTION_MODE_TOUCHABLE.
            comp.put("interactionMode", "touchable");

            // Properties
            JSONObject props = new JSONObject();
            // Unlike the other properties, "source" is a bare type string with no object and no
            // default.
            props.put("source", "any");
            props.put("artboard", new JSONObject().put("type", "string"));
            // The defaults written here are what the schema announces when the property is absent:
            // autoplay and autobind are false, align is "center" and scale is "best-fit".
            props.put("autoplay",
                    new JSONObject().put("type", "boolean").put("default", false));
            props.put("align",
                    new JSONObject().put("type", "string").put("default", DEFAULT_ALIGN));
            props.put("scale",
                    new JSONObject().put("type", "string").put("default", DEFAULT_SCALE));
            props.put("autobind",
                    new JSONObject().put("type", "boolean").put("default", false));
            comp.put("properties", props);

            // Commands — one entry per supported command on this component.
            JSONArray commands = new JSONArray();
            // The "payload" value names an entry in the "types" array built below, so the two
            // names must stay identical.
            commands.put(new JSONObject()
                    .put("name", "ControlRiveAnimation")
                    .put("allowFastMode", true)
                    .put("payload", "ControlRiveAnimationPayload"));
            commands.put(new JSONObject()
                    .put("name", "ControlRiveVMI")
                    .put("allowFastMode", true)
                    .put("payload", "ControlRiveVMIPayload"));
            comp.put("commands", commands);

            // Events
            JSONArray events = new JSONArray();
            // The events are emitted in a fixed order, which differs from the order of the
            // EVT_ON_* constants: OnBind comes right after OnError.
            events.put(new JSONObject().put("name", "OnLoad"));
            events.put(new JSONObject().put("name", "OnLoadFail"));
            events.put(new JSONObject().put("name", "OnError"));
            events.put(new JSONObject().put("name", "OnBind"));
            events.put(new JSONObject().put("name", "OnPlay"));
            events.put(new JSONObject().put("name", "OnPause"));
            events.put(new JSONObject().put("name", "OnStop"));
            events.put(new JSONObject().put("name", "OnEnd"));
            // Only this event gets a "mode" key.
            events.put(new JSONObject().put("name", "OnVMIPropertyChange").put("mode", "FAST"));
            events.put(new JSONObject().put("name", "OnVMIPropertyReceive"));
            comp.put("events", events);

            // The components array always holds exactly one entry, the component built above.
            JSONArray components = new JSONArray();
            components.put(comp);
            schema.put("components", components);

            // Payload types, each as { name, properties }
            JSONArray types = new JSONArray();

            // ControlRiveAnimationPayload
            JSONObject ctrlPayload = new JSONObject();
            // The two command payload types describe their properties as bare type strings, while
            // VMIProvider and VMIObject below use objects with "type" and "required".
            ctrlPayload.put("name", TYPE_CONTROL_RIVE_ANIMATION_PAYLOAD);
            ctrlPayload.put("properties", new JSONObject()
                    .put("componentId", "string")
                    .put("command", "string")
                    .put("animationName", "string")
                    .put("animationType", "string")
                    .put("parameters", "any"));
            types.put(ctrlPayload);

            // ControlRiveVMIPayload
            JSONObject vmiPayload = new JSONObject();
            vmiPayload.put("name", TYPE_CONTROL_RIVE_VMI_PAYLOAD);
            // This payload has no animationName or animationType. The VMI parameters travel inside
            // "parameters", which is typed "any".
            vmiPayload.put("properties", new JSONObject()
                    .put("componentId", "string")
                    .put("command", "string")
                    .put("parameters", "any"));
            types.put(vmiPayload);

            // VMIProvider
            JSONObject vmiProvider = new JSONObject();
            // Of the three provider fields, only vmName is marked required.
            vmiProvider.put("name", "VMIProvider");
            vmiProvider.put("properties", new JSONObject()
                    .put("vmName", new JSONObject().put("type", "string").put("required", true))
                    .put("vmiName", new JSONObject().put("type", "string").put("required", false))
                    .put("vmi", new JSONObject().put("type", "any").put("required", false)));
            types.put(vmiProvider);

            // VMIObject — typed value wrapper.
            JSONObject vmiObject = new JSONObject();
            vmiObject.put("name", "VMIObject");
            // Both fields are required, so a VMIObject always pairs a type name with its value.
            vmiObject.put("properties", new JSONObject()
                    .put("type", new JSONObject().put("type", "string").put("required", true))
                    .put("value", new JSONObject().put("type", "any").put("required", true)));
            types.put(vmiObject);

            schema.put("types", types);

            return schema;
        } catch (JSONException e) {
            // Because the static field initializer calls this method, an exception thrown here
            // surfaces as ExceptionInInitializerError the first time the class is used.
            throw new RuntimeException("Failed to build registration schema", e);
        }
    }
}
