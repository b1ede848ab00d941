// Stand-in for the edge-effect-override ViewPager (uk.co.androidalliance.edgeeffectoverride.EdgeEffectViewPager),
// not served: an androidx ViewPager whose setEdgeEffectColor tints its left and right overscroll glow.
package uk.co.androidalliance.edgeeffectoverride;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EdgeEffect;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class EdgeEffectViewPager extends ViewPager {

    public EdgeEffectViewPager(Context context) {
        super(context);
    }

    public EdgeEffectViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEdgeEffectColor(int color) {
        tint(ViewPager.class, this, color, "mLeftEdge", "mRightEdge");
    }

    /** Sets the colour of the view's own EdgeEffect fields (private, so read by reflection). */
    static void tint(Class<?> owner, Object view, int color, String... fields) {
        for (String name : fields) {
            try {
                Field field = owner.getDeclaredField(name);
                field.setAccessible(true);
                ((EdgeEffect) field.get(view)).setColor(color);
            } catch (ReflectiveOperationException e) {
                Log.w("EdgeEffect", "edge " + name + " not tinted", e);
            }
        }
    }
}
