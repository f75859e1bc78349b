/*
 * Before each draw, rebuilds one circular path centred in the view and clips the canvas to it, so
 * the image shows only inside the circle. The radius is half the smaller side: a 200 by 100 view
 * gets radius 50, centred at (100, 50).
 */
package priretra.in.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A NetworkImageView drawn inside a circle.
 */
public class CircledNetworkImageView extends NetworkImageView {

    private final Path path = new Path();

    public CircledNetworkImageView(Context context) {
        super(context);
    }

    public CircledNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircledNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
