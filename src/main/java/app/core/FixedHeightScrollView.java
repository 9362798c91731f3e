package app.core;

import android.app.Activity;
import android.view.View;
import android.widget.ScrollView;

public final class FixedHeightScrollView extends ScrollView {
    public final int maximumHeight;
    public FixedHeightScrollView(Activity activity, int maximumHeight) { super(activity); this.maximumHeight = maximumHeight; }
    /**
     * AT_MOST caps the height at maximumHeight, so shorter content still wraps instead of being
     * stretched to that height.
     */
    @Override public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(maximumHeight, View.MeasureSpec.AT_MOST)); }
}
