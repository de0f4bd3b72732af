// Stand-in for the Rive runtime's ViewModelImageProperty: holds the image last set.
package app.rive.runtime.kotlin.core;

public final class ViewModelImageProperty extends ViewModelProperty<RiveRenderImage> {
    ViewModelImageProperty(String name, ViewModelInstance owner) {
        super(name, owner, null);
    }

    public void set(RiveRenderImage image) {
        setValue(image);
    }
}
