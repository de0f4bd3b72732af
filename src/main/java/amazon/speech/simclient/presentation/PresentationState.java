/*
 * Wraps a collection of Presentation objects for JSON. The collection is copied into a new
 * ArrayList at construction, so later changes to the caller's collection are not seen.
 */
package amazon.speech.simclient.presentation;

import amazon.speech.util.Preconditions;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PresentationState {
    /** The presentations managed by this state */
    private List<Presentation> mPresentations;

    static final String PROP_PRESENTATIONS = "presentations";

    public PresentationState(@JsonProperty("presentations") Collection<Presentation> mPresentations) {
        Preconditions.checkNotNull(mPresentations);
        this.mPresentations = new ArrayList<Presentation>(mPresentations);
    }

    @JsonProperty(PROP_PRESENTATIONS)
    public List<Presentation> getPresentations() {
        return this.mPresentations;
    }
}
