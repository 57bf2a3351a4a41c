package br.com.melvaren.livamobile.utils;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Gives a view built in code the settings of a sample view from a layout, so rows can be cloned.
 */
public class LayoutUtils {

    /**
     * Copies to target a copy of template's layout params (size, margins, weight, gravity), its
     * background, padding, minimum size and visibility; for TextViews also text, size, colours,
     * gravity, typeface and hint (input type for EditTexts); for ImageViews the image and scale
     * type; for LinearLayouts orientation, gravity and weight sum.
     */
    public static void copyParams(View template, View target) {
        ViewGroup.LayoutParams lp = template.getLayoutParams();
        if (lp instanceof LinearLayout.LayoutParams) {
            target.setLayoutParams(new LinearLayout.LayoutParams((LinearLayout.LayoutParams) lp));
        } else if (lp instanceof FrameLayout.LayoutParams) {
            target.setLayoutParams(new FrameLayout.LayoutParams((FrameLayout.LayoutParams) lp));
        } else if (lp instanceof ViewGroup.MarginLayoutParams) {
            target.setLayoutParams(new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) lp));
        } else if (lp != null) {
            target.setLayoutParams(new ViewGroup.LayoutParams(lp));
        }

        // The background goes first because setting it resets the padding.
        target.setBackground(copyDrawable(template.getBackground()));
        target.setPadding(template.getPaddingLeft(), template.getPaddingTop(), template.getPaddingRight(), template.getPaddingBottom());
        target.setMinimumWidth(template.getMinimumWidth());
        target.setMinimumHeight(template.getMinimumHeight());
        target.setVisibility(template.getVisibility());

        if (template instanceof TextView && target instanceof TextView) {
            TextView from = (TextView) template;
            TextView to = (TextView) target;
            if (from instanceof EditText) {
                to.setInputType(from.getInputType());
            }
            to.setText(from.getText());
            to.setHint(from.getHint());
            to.setTextSize(TypedValue.COMPLEX_UNIT_PX, from.getTextSize());
            to.setTextColor(from.getTextColors());
            to.setHintTextColor(from.getHintTextColors());
            to.setGravity(from.getGravity());
            to.setTypeface(from.getTypeface());
        }

        if (template instanceof ImageView && target instanceof ImageView) {
            ((ImageView) target).setImageDrawable(copyDrawable(((ImageView) template).getDrawable()));
            ((ImageView) target).setScaleType(((ImageView) template).getScaleType());
        }

        if (template instanceof LinearLayout && target instanceof LinearLayout) {
            LinearLayout from = (LinearLayout) template;
            LinearLayout to = (LinearLayout) target;
            to.setOrientation(from.getOrientation());
            to.setGravity(from.getGravity());
            to.setWeightSum(from.getWeightSum());
        }
    }

    /** A drawable of its own for the new view, so the two views do not share drawable state. */
    private static Drawable copyDrawable(Drawable drawable) {
        if (drawable == null || drawable.getConstantState() == null) {
            return drawable;
        }
        return drawable.getConstantState().newDrawable().mutate();
    }
}
