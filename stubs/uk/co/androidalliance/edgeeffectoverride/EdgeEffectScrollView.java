// Stand-in for the edge-effect-override ScrollView (uk.co.androidalliance.edgeeffectoverride.EdgeEffectScrollView),
// not served: a ScrollView whose setEdgeEffectColor tints its top and bottom overscroll glow.
package uk.co.androidalliance.edgeeffectoverride;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class EdgeEffectScrollView extends ScrollView {

    public EdgeEffectScrollView(Context context) {
        super(context);
    }

    public EdgeEffectScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEdgeEffectColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.setEdgeEffectColor(color);
        } else {
            EdgeEffectViewPager.tint(ScrollView.class, this, color, "mEdgeGlowTop", "mEdgeGlowBottom");
        }
    }
}
