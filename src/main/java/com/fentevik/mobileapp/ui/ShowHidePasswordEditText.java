/*
 * An EditText for password entry that draws a tappable eye icon at its end edge and switches
 * between masked and plain text when the icon is tapped. init reads the show and hide drawables
 * and the tint from XML attributes, masks the text and places the indicator. The
 * setCompoundDrawables override records the end-side drawable so onTouchEvent can hit-test it.
 * togglePasswordVisibility flips the transformation method and the isShowingPassword flag
 * together, then redraws the indicator to match. The flag survives recreation through a Bundle
 * that wraps the superclass state.
 */
package com.fentevik.mobileapp.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.fentevik.mobileapp.R;

/**
 * A custom EditText that draws a drawable at the end of the text that toggles
 * password visibility. The visibility indicators corresponding to the "show"
 * and "hide" states are settable in the XML layout.  The drawable can be colored
 * by specifying a tint color in XML
 */
@SuppressWarnings("unused")
public class ShowHidePasswordEditText extends EditText {

    private static final String TAG = "ShowHidePasswordEditText";

    /**
     * Keys for the Bundle built in onSaveInstanceState; the superclass state is nested under
     * SUPER_STATE_KEY so onRestoreInstanceState can unwrap it before passing it on.
     */
    private static final String SUPER_STATE_KEY = "SUPER_STATE_KEY";
    private static final String IS_SHOWING_PASSWORD_STATE_KEY =
            "IS_SHOWING_PASSWORD_STATE_KEY";

    /**
     * Last non-null drawable set on the end side (right in left-to-right, left in right-to-left)
     * through setCompoundDrawables. onTouchEvent uses its bounds for the hit zone and ignores taps
     * while it is null.
     */
    private Drawable drawableEnd;

    /**
     * Resource drawn while the text is masked, so tapping it reveals the text; the hide resource
     * below is drawn while the text is visible.
     */
    @DrawableRes
    private int visibilityIndicatorShow;
    @DrawableRes
    private int visibilityIndicatorHide;

    /**
     * True while the text is displayed unmasked; it must always agree with the transformation
     * method currently set.
     */
    private boolean isShowingPassword = false;
    /**
     * Layout direction cached once in init; it decides which side holds the indicator and which
     * padding widens the hit zone.
     */
    private boolean leftToRight = true;
    /**
     * Zero means no tint; any non-zero color is applied through DrawableCompat when the indicator
     * is drawn.
     */
    private int tintColor = 0;

    /**
     * Extra pixels added to the icon width and end padding when deciding whether a tap hit the
     * indicator.
     */
    private final int DEFAULT_ADDITIONAL_TOUCH_TARGET_SIZE = 100;
    private int additionalTouchTargetSize = DEFAULT_ADDITIONAL_TOUCH_TARGET_SIZE;

    public ShowHidePasswordEditText(Context context) {
        super(context);
        init(null);
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Shared by all constructors. attrs is null only from the code-only constructor, which gets
     * the default icons and no tint and skips the typeface step.
     */
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.ShowHidePasswordEditText);
            // Each attribute falls back to the bundled grey eye icons when it is absent from the
            // XML.
            visibilityIndicatorShow = a.getResourceId(
                    R.styleable.ShowHidePasswordEditText_shp_drawable_show,
                    R.drawable.ic_visibility_grey_900_24dp);
            visibilityIndicatorHide = a.getResourceId(
                    R.styleable.ShowHidePasswordEditText_shp_drawable_hide,
                    R.drawable.ic_visibility_off_grey_900_24dp);
            tintColor = a.getColor(R.styleable.ShowHidePasswordEditText_shp_tint_color,
                    0 /* default to no tint */);

            // The font file is looked up by name through FontName, and the cached typeface is
            // applied only when the current one differs from it.
            String fontFile = Typefaces.FontName.getFontFileFromName("avanta");
            if(getTypeface() == null || !getTypeface().equals(Typefaces.get(getContext(), fontFile))) {
                setTypeface(Typefaces.get(getContext(), fontFile));
            }

            // Returns the TypedArray to the framework; a must not be read after this.
            a.recycle();
        } else {
            visibilityIndicatorShow = R.drawable.ic_visibility_grey_900_24dp;
            visibilityIndicatorHide = R.drawable.ic_visibility_off_grey_900_24dp;
        }

        // Must run before showPasswordVisibilityIndicator below, which decides from leftToRight
        // which side gets the icon.
        leftToRight = isLeftToRight();

        setMaxLines(1);
        setSingleLine(true);

        // Flag and transformation are set together so that the indicator chosen next is the "show"
        // icon.
        isShowingPassword = false;
        maskPassword();
        setSaveEnabled(true);
        // Places the icon with intrinsic bounds; this passes through the setCompoundDrawables
        // override, which records it as drawableEnd.
        showPasswordVisibilityIndicator(true);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Layout direction APIs exist only from API 17, so older devices are treated as left-to-right.
     */
    private boolean isLeftToRight() {
        if (android.os.Build.VERSION.SDK_INT <
                Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return true;
        } else {
            int direction = getResources().getConfiguration().getLayoutDirection();
            return direction != View.LAYOUT_DIRECTION_RTL;
        }
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top,
                                     Drawable right, Drawable bottom) {
        // A null drawable on the end side leaves the recorded drawableEnd unchanged.
        if (leftToRight && right != null) {
            drawableEnd = right;
        } else if (!leftToRight && left != null) {
            drawableEnd = left;
        }

        super.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * Only stores the color; the indicator is not redrawn here, so the new tint appears at the
     * next toggle.
     */
    public void setTintColor(@ColorInt int tintColor) {
        this.tintColor = tintColor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift is tested, so a press that starts elsewhere and lifts over the icon
        // still toggles.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (drawableEnd != null) {
                // The hit zone is the icon width plus end padding plus the extra target size. For
                // example, a 24px icon, 16px padding and the default 100 give 140, so a tap counts
                // when x >= getWidth() - 140 (x is measured from the view's own left edge).
                Rect bounds = drawableEnd.getBounds();
                int x = (int) event.getX();

                // Make it easier to click the icon by checking for taps within an added margin
                int additionalPadding = leftToRight ?
                        getPaddingRight() : getPaddingLeft();
                additionalPadding += additionalTouchTargetSize; // add a minimum target size
                // This is the whole hit-zone width: icon width plus padding plus the extra target
                // size.
                int drawableWidth = bounds.width() + additionalPadding;

                // In right-to-left layouts the zone is measured from the left edge instead, for
                // example x <= 140 with the numbers above.
                if ((leftToRight && x >= (getWidth() - drawableWidth)) ||
                        (!leftToRight && x <= drawableWidth)) {
                    togglePasswordVisibility();
                    // Turning the release into a cancel before passing it on keeps the superclass
                    // from handling it as an ordinary tap.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }

        return super.onTouchEvent(event);
    }

    private void showPasswordVisibilityIndicator(boolean show) {
        // The current drawables are read first so that the top, bottom and start-side ones are
        // passed back unchanged.
        Drawable[] drawables = getCompoundDrawables();
        Drawable left = drawables[0];
        Drawable top = drawables[1];
        Drawable right = drawables[2];
        Drawable bottom = drawables[3];

        if (show) {
            Drawable passwordVisibilityIndicator;
            // While the text is visible the hide icon is shown, otherwise the show icon.
            if (isShowingPassword) {
                passwordVisibilityIndicator = ContextCompat.getDrawable(getContext(),
                        visibilityIndicatorHide);
            } else {
                passwordVisibilityIndicator = ContextCompat.getDrawable(getContext(),
                        visibilityIndicatorShow);
            }

            // mutate gives this drawable its own state, so tinting it does not change other
            // drawables loaded from the same resource.
            passwordVisibilityIndicator.mutate();

            if (tintColor == 0) {
                setCompoundDrawablesWithIntrinsicBounds(
                        leftToRight ? left : passwordVisibilityIndicator,
                        top,
                        leftToRight ? passwordVisibilityIndicator : right,
                        bottom
                );
            } else {
                // Wrapping lets setTint work on API levels that lack native drawable tinting.
                passwordVisibilityIndicator = DrawableCompat.wrap(passwordVisibilityIndicator);
                DrawableCompat.setTint(passwordVisibilityIndicator, tintColor);
                setCompoundDrawablesWithIntrinsicBounds(
                        leftToRight ? left : passwordVisibilityIndicator,
                        top,
                        leftToRight ? passwordVisibilityIndicator : right,
                        bottom
                );
            }
        } else {
            // Removes only the indicator side; the start-side, top and bottom drawables stay.
            setCompoundDrawablesWithIntrinsicBounds(
                    leftToRight ? left : null,
                    top,
                    leftToRight ? null : right,
                    bottom
            );
        }
    }

    private void unmaskPassword() {
        // A null transformation method displays the raw characters.
        setTransformationMethod(null);
    }

    private void maskPassword() {
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public void togglePasswordVisibility() {
        // Changing the transformation method can reset the cursor, so the selection is saved here
        // and restored after the switch.
        int start = getSelectionStart();
        int end = getSelectionEnd();

        if (isShowingPassword) {
            maskPassword();
        } else {
            unmaskPassword();
        }

        setSelection(start, end);
        // The flag flips after the transformation changes, and the redraw below reads the new
        // flag, so the icon matches the new state.
        isShowingPassword = !isShowingPassword;
        showPasswordVisibilityIndicator(true);
    }

    @Override
    protected void finalize() throws Throwable {
        drawableEnd = null;
        super.finalize();
    }

    @DrawableRes
    public int getVisibilityIndicatorShow() {
        return visibilityIndicatorShow;
    }

    /**
     * The visibility indicator setters only store the resource; it is drawn on the next indicator
     * redraw.
     */
    public void setVisibilityIndicatorShow(@DrawableRes int visibilityIndicatorShow) {
        this.visibilityIndicatorShow = visibilityIndicatorShow;
    }

    @DrawableRes
    public int getVisibilityIndicatorHide() {
        return visibilityIndicatorHide;
    }

    public void setVisibilityIndicatorHide(@DrawableRes int visibilityIndicatorHide) {
        this.visibilityIndicatorHide = visibilityIndicatorHide;
    }

    public boolean isShowingPassword() {
        return isShowingPassword;
    }

    public int getAdditionalTouchTargetSizePixels() {
        return additionalTouchTargetSize;
    }

    /**
     * Value in pixels; a larger value extends the hit zone further toward the start of the view.
     */
    public void setAdditionalTouchTargetSizePixels(int size) {
        additionalTouchTargetSize = size;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(SUPER_STATE_KEY, super.onSaveInstanceState());
        bundle.putBoolean(IS_SHOWING_PASSWORD_STATE_KEY, isShowingPassword);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            // A missing key is treated as masked.
            isShowingPassword = bundle.getBoolean(IS_SHOWING_PASSWORD_STATE_KEY, false);
            // Only unmasking and the "hide" indicator are needed, because init already left the
            // field masked with the "show" indicator.
            if (isShowingPassword) {
                unmaskPassword();
                showPasswordVisibilityIndicator(true);
            }

            // Unwraps the nested superclass state; a state that is not a Bundle is passed to the
            // superclass unchanged.
            state = bundle.getParcelable(SUPER_STATE_KEY);
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        super.setTypeface(tf, style);
    }
}
