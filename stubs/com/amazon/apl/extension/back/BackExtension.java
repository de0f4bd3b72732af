// Stand-in for the view library's back-stack extension (aplext:backstack:10): a document names
// itself with the setting backstackId; the app puts shown documents on the back stack; the
// document's GoBack command (backType count, index or id) and the back key take the user back to
// one of them through IBackCallback; Clear empties the stack. Its environment lists the stack.
package com.amazon.apl.extension.back;

import com.amazon.apl.android.ExtensionCommandDefinition;
import com.amazon.apl.android.LegacyLocalExtension;
import com.amazon.apl.android.dependencies.IExtensionEventCallback;
import com.amazon.apl.android.dependencies.IOnAplFinishCallback;
import com.amazon.apl.android.dependencies.IUserPerceivedFatalCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackExtension extends LegacyLocalExtension {
    public static final String URI = "aplext:backstack:10";

    private final BackStack mBackStack;
    private final IBackCallback mBackCallback;
    private String mDocumentId;
    private boolean mResponsibleForBackButton;
    private BackStackDocument mShown;

    /** The finish and fatal callbacks are taken; going back never fails in a way that needs them. */
    public BackExtension(BackStack backStack, IBackCallback backCallback, IOnAplFinishCallback finishCallback,
            IUserPerceivedFatalCallback fatalCallback) {
        mBackStack = backStack;
        mBackCallback = backCallback;
    }

    @Override
    public String getUri() {
        return URI;
    }

    @Override
    public void applySettings(Map<String, Object> settings) {
        Object id = settings == null ? null : settings.get("backstackId");
        mDocumentId = id instanceof String ? (String) id : null;
    }

    @Override
    public Object getEnvironment() {
        Map<String, Object> environment = new HashMap<>();
        environment.put("backstack", mBackStack.getDocumentIds());
        environment.put("responsibleForBackButton", mResponsibleForBackButton);
        return environment;
    }

    @Override
    public List getCommandDefinitions() {
        return Arrays.asList(new ExtensionCommandDefinition(URI, "GoBack").property("backType", "count", false)
                        .property("backValue", 1, false),
                new ExtensionCommandDefinition(URI, "Clear"));
    }

    @Override
    public void onExtensionEvent(String name, String uri, Map<String, Object> source, Map<String, Object> custom,
            IExtensionEventCallback.IExtensionEventCallbackResult result) {
        boolean done = true;
        if ("GoBack".equals(name)) {
            Object value = custom.get("backValue");
            String type = String.valueOf(custom.getOrDefault("backType", "count"));
            if ("id".equals(type)) {
                int index = mBackStack.indexOf(String.valueOf(value));
                done = index >= 0 && goBackCount(mBackStack.length() - index);
            } else if ("index".equals(type)) {
                done = value instanceof Number && goBackCount(mBackStack.length() - ((Number) value).intValue());
            } else {
                done = goBackCount(value instanceof Number ? ((Number) value).intValue() : 1);
            }
        } else if ("Clear".equals(name)) {
            mBackStack.clear();
        }
        result.onResult(done);
    }

    public void setResponsibleForBackButton(boolean responsible) {
        mResponsibleForBackButton = responsible;
    }

    /** The id the shown document gave itself, or null. */
    public String getDocumentId() {
        return mDocumentId;
    }

    public void addDocument(BackStackDocument document) {
        mBackStack.addDocument(document);
    }

    /** Goes back `count` documents; false (and nothing happens) when the stack is shorter. */
    public boolean goBackCount(int count) {
        if (count < 1 || count > mBackStack.length()) {
            return false;
        }
        mShown = mBackStack.pop(count);
        mBackCallback.goBack(mShown);
        return true;
    }

    /** The document the last going back showed, or null. */
    public BackStackDocument getBackstackDocument() {
        return mShown;
    }
}
