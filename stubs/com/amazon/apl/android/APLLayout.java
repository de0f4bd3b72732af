// Stand-in for the view library's APLLayout: the view the app puts in its layouts and shows
// documents in (the legacy controller's and a bound viewhost's). Its presenter keeps the
// listeners of the shown documents' lifecycle.
package com.amazon.apl.android;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.amazon.apl.android.scaling.Scaling;
import com.amazon.apl.enums.ViewportMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import com.amazon.apl.devtools.util.IDTCallback;
import com.amazon.apl.devtools.util.RequestStatus;

import functional.ResultConsumer;

public class APLLayout extends FrameLayout {
    private final APLViewPresenterImpl mPresenter = new APLViewPresenterImpl();
    private Content.DocumentBackground mDocumentBackground = new Content.DocumentBackground("black");
    private APLOptions.RiveRendererType mRiveRendererType = APLOptions.RiveRendererType.RIVE;

    public APLLayout(Context context) {
        super(context);
    }

    public APLLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public APLLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IAPLViewPresenter getPresenter() {
        return mPresenter;
    }

    // The stand-in lays every document out at the layout's own size and density: the scaling,
    // density and resize settings are taken and have no effect.

    public void setScaling(float biasConstant, List<Scaling.ViewportSpecification> specifications,
            List<ViewportMode> allowedModes) {
    }

    public void overrideDpi(int dpi) {
    }

    public void setHandleConfigurationChangeOnSizeChanged(boolean handle) {
    }

    public Content.DocumentBackground getDocumentBackground() {
        return mDocumentBackground;
    }

    /** Shows the document in place of what the layout showed (the stand-in's renderers call it). */
    public void showDocument(RootContext rootContext, APLOptions.RiveRendererType riveRendererType) {
        View view = rootContext.getView(getContext());
        if (view.getParent() instanceof FrameLayout) {
            ((FrameLayout) view.getParent()).removeView(view);
        }
        removeAllViews();
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPresenter.loadBackground(rootContext.getContent().getDocumentBackground());
        if (riveRendererType != null) {
            mRiveRendererType = riveRendererType;
        }
    }

    /** Drops the shown document's views. */
    public void clearDocument() {
        removeAllViews();
    }

    /** The listeners added through the presenter. */
    public List<IDocumentLifecycleListener> getLifecycleListeners() {
        return mPresenter.mListeners;
    }

    /** The presenter of this layout. */
    // The engine's tasks for developer-tools requests on the view, named by the app's merged task
    // classes: results go to the tools' callback; a view capture is not in the stand-in.
    public static void e(IDTCallback callback, String value) {
        callback.execute(value, RequestStatus.SUCCESSFUL);
    }

    public static void f(IDTCallback callback, List values) {
        callback.execute(values, RequestStatus.SUCCESSFUL);
    }

    public static void l(APLLayout layout, ResultConsumer consumer) {
        throw new UnsupportedOperationException("the engine task is not in the stand-in");
    }

    public final class APLViewPresenterImpl implements IAPLViewPresenter {
        /** The engine's task for a developer-tools request on the presenter; not in the stand-in. */
        public static void d(APLViewPresenterImpl presenter, String value) {
            throw new UnsupportedOperationException("the engine task is not in the stand-in");
        }

        final List<IDocumentLifecycleListener> mListeners = new CopyOnWriteArrayList<>();

        APLLayout layout() {
            return APLLayout.this;
        }

        @Override
        public void addDocumentLifecycleListener(IDocumentLifecycleListener listener) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }

        @Override
        public void loadBackground(Content.DocumentBackground background) {
            mDocumentBackground = background;
            try {
                setBackgroundColor(Color.parseColor(background.getColor()));
            } catch (IllegalArgumentException e) {
                setBackgroundColor(Color.BLACK);
            }
        }

        @Override
        public APLOptions.RiveRendererType getRiveRendererType() {
            return mRiveRendererType;
        }

        @Override
        public void requestLayoutFor(View view) {
            view.requestLayout();
        }

        @Override
        public void clearLayoutRequestFor(View view) {
        }
    }
}
