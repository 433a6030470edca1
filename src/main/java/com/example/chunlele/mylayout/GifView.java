/*
 * Plays a GIF resource in a loop. setMovieResource decodes the raw resource into a Movie and
 * resets the start time. Each onDraw sets the movie's time to the time elapsed since the first
 * drawn frame, taken modulo the movie's length, then invalidates itself so that the next frame is
 * drawn.
 */
package com.example.chunlele.mylayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/*播放GIF动画的控件*/
public class GifView extends View {

    private Movie movie;
    private int movieResourceId;
    private long movieStart;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Draws through a software layer, so Movie.draw gets a software canvas rather than a
        // hardware one.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /*设置要播放的GIF，同一动画重复设置时继续播放*/
    public void setMovieResource(int resId) {
        // The same id again keeps the current movie and its start time, so the animation is not
        // restarted.
        if (resId == movieResourceId) {
            return;
        }
        movieResourceId = resId;
        movie = Movie.decodeStream(getResources().openRawResource(resId));
        // Zero marks the movie as not started: the next onDraw takes its current uptime as the
        // start.
        movieStart = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // Example: a reported length of 0 loops over 1000 ms, so 2500 ms after the start the frame
        // at 500 ms is drawn.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((now - movieStart) % duration));
        movie.draw(canvas, 0, 0);
        invalidate();
    }
}
