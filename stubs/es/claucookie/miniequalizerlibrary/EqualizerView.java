// Stand-in for the mini equalizer library's EqualizerView, not the real library: three bars whose
// heights animateBars() keeps changing and stopBars() freezes.
package es.claucookie.miniequalizerlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class EqualizerView extends View {

    private static final int BAR_COUNT = 3;
    private static final long FRAME_MS = 120;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Each bar's height as a fraction of the view's height. */
    private final float[] heights = {0.4f, 0.8f, 0.6f};
    private int frame;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            frame++;
            for (int i = 0; i < BAR_COUNT; i++) {
                heights[i] = 0.2f + 0.8f * (float) Math.abs(Math.sin(frame * 0.7 + i * 1.3));
            }
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bar colour is fixed here and attrs only go to View, whereas the library's view takes
        // its bar colour and animation duration from its layout attributes.
        paint.setColor(Color.rgb(255, 136, 0));
    }

    public void animateBars() {
        removeCallbacks(nextFrame);
        post(nextFrame);
    }

    public void stopBars() {
        removeCallbacks(nextFrame);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextFrame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = getWidth() / (float) BAR_COUNT;
        float gap = slot / 4;
        for (int i = 0; i < BAR_COUNT; i++) {
            float left = i * slot + gap / 2;
            canvas.drawRect(left, getHeight() * (1 - heights[i]), left + slot - gap, getHeight(), paint);
        }
    }
}
