// Stands in for the Wearable UI library's ConfirmationActivity (android.support.wearable.activity):
// shows a success or failure mark (EXTRA_ANIMATION_TYPE) popping in above its EXTRA_MESSAGE, then
// finishes itself after a short time.
package android.support.wearable.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConfirmationActivity extends Activity {

    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_ANIMATION_TYPE = "animation_type";
    public static final int FAILURE_ANIMATION = 3;

    private static final long SHOWN_MILLIS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every type except FAILURE_ANIMATION draws the success check here, including the
        // library's open-on-phone type, which the library shows with an animation of its own.
        boolean failure = getIntent().getIntExtra(EXTRA_ANIMATION_TYPE, 0) == FAILURE_ANIMATION;
        int size = (int) (64 * getResources().getDisplayMetrics().density);

        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(failure ? 0xFFE53935 : 0xFF43A047);
        TextView mark = new TextView(this);
        mark.setText(failure ? "\u2715" : "\u2713");
        mark.setTextColor(Color.WHITE);
        mark.setTextSize(32);
        mark.setGravity(Gravity.CENTER);
        mark.setBackground(circle);

        TextView message = new TextView(this);
        message.setText(getIntent().getStringExtra(EXTRA_MESSAGE));
        message.setTextColor(Color.WHITE);
        message.setGravity(Gravity.CENTER);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.BLACK);
        root.addView(mark, new LinearLayout.LayoutParams(size, size));
        root.addView(message);
        setContentView(root);

        ScaleAnimation pop = new ScaleAnimation(0f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        pop.setDuration(400);
        pop.setInterpolator(new OvershootInterpolator());
        mark.startAnimation(pop);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, SHOWN_MILLIS);
    }
}
