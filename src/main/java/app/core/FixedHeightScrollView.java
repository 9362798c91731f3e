package app.core;

import android.app.Activity;
import android.view.View;
import android.widget.ScrollView;

public final class FixedHeightScrollView extends ScrollView {
    public final int fixedHeight;
    public FixedHeightScrollView(Activity activity, int fixedHeight) { super(activity); this.fixedHeight = fixedHeight; }
    /**
     * AT_MOST caps the height at fixedHeight, so shorter content still wraps instead of being
     * stretched to that height.
     */
    @Override public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(fixedHeight, View.MeasureSpec.AT_MOST)); }
}
