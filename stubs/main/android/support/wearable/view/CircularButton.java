// Stands in for the Wearable UI library's CircularButton (android.support.wearable.view): an
// image button on a round solid background whose colour comes from attr buttonColor or setColor.
package android.support.wearable.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.wearable.R;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class CircularButton extends ImageButton {

    private final GradientDrawable mCircle = new GradientDrawable();

    public CircularButton(Context context) {
        this(context, null);
    }

    public CircularButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularButton);
        mCircle.setShape(GradientDrawable.OVAL);
        mCircle.setColor(a.getColor(R.styleable.CircularButton_buttonColor, Color.DKGRAY));
        a.recycle();
        setBackground(mCircle);
    }

    public void setColor(int color) {
        mCircle.setColor(color);
    }

    public Drawable getImageDrawable() {
        return getDrawable();
    }
}
