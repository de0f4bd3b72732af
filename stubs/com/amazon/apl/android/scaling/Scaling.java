// Stand-in for the view library's Scaling: the viewport sizes and modes a document supports.
package com.amazon.apl.android.scaling;

import com.amazon.apl.enums.ViewportMode;

public final class Scaling {
    private Scaling() {
    }

    public static final class ViewportSpecification {
        private final int mMinWidth;
        private final int mMaxWidth;
        private final int mMinHeight;
        private final int mMaxHeight;

        private ViewportSpecification(Builder builder) {
            mMinWidth = builder.mMinWidth;
            mMaxWidth = builder.mMaxWidth;
            mMinHeight = builder.mMinHeight;
            mMaxHeight = builder.mMaxHeight;
        }

        public static Builder builder() {
            return new Builder();
        }

        public int getMinWidth() {
            return mMinWidth;
        }

        public int getMaxWidth() {
            return mMaxWidth;
        }

        public int getMinHeight() {
            return mMinHeight;
        }

        public int getMaxHeight() {
            return mMaxHeight;
        }

        public static final class Builder {
            private int mMinWidth;
            private int mMaxWidth;
            private int mMinHeight;
            private int mMaxHeight;

            public Builder minWidth(int minWidth) {
                mMinWidth = minWidth;
                return this;
            }

            public Builder maxWidth(int maxWidth) {
                mMaxWidth = maxWidth;
                return this;
            }

            public Builder minHeight(int minHeight) {
                mMinHeight = minHeight;
                return this;
            }

            public Builder maxHeight(int maxHeight) {
                mMaxHeight = maxHeight;
                return this;
            }

            /** Shape and mode are not read: the stand-in matches viewports by size alone. */
            public Builder round(boolean round) {
                return this;
            }

            public Builder mode(ViewportMode mode) {
                return this;
            }

            public ViewportSpecification build() {
                return new ViewportSpecification(this);
            }
        }
    }
}
