/*
 * Decodes a raw GIF resource into a Movie and sizes the view to the GIF. On each draw it picks the
 * frame from the time since the first draw, and invalidates again while visible so the animation
 * loops.
 */
package com.alroria.taratalk.ui.chats.mediaplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF resource in a loop.
 */
public class GifMovieView extends View {

    private Movie movie;
    private long movieStart;

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMovieResource(int resId) {
        // Movie draws on software canvases only
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        InputStream stream = getResources().openRawResource(resId);
        try {
            movie = Movie.decodeStream(stream);
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
        // Zero means not started, so the next draw restarts the animation from its first frame.
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // resolveSize keeps the GIF's own size unless the measure spec is exact or smaller.
            setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) return;
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) movieStart = now;
        int duration = movie.duration();
        // The position wraps by duration; for example, a 1000 ms GIF at 2350 ms elapsed shows the
        // frame at 350 ms. A zero duration stays at 0, which avoids a modulo by zero.
        movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
        movie.draw(canvas, 0, 0);
        if (getVisibility() == View.VISIBLE) invalidate();
    }
}
