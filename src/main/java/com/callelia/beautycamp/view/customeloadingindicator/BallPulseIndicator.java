/*
 * Draws three colored balls side by side that shrink and grow in turn as a loading indicator.
 * createAnimation starts one endless animator per ball, and each writes its own slot of
 * scaleFloats, which draw uses to scale that ball.
 */
package com.callelia.beautycamp.view.customeloadingindicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * 球式脉冲 【球形动画】
 */
public class BallPulseIndicator extends BaseIndicatorController {
    public static final float SCALE = 1.0f;

    private int[] colors = {
            Color.parseColor("#ff5b7e"),
            Color.parseColor("#36dca4"),
            Color.parseColor("#ffc21d"),
    };

    /**
     * One scale per ball, in the same order as colors.
     */
    private float[] scaleFloats = new float[]{SCALE, SCALE, SCALE};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float circleSpacing = 4;
        // Three diameters plus two gaps fit the smaller side. Example: 68 by 68 gives radius
        // (68-8)/6 = 10 and x = 34 - 24 = 10, so the centers land at 10, 34 and 58.
        float radius = (Math.min(getWidth(), getHeight()) - circleSpacing * 2) / 6;
        float x = getWidth() / 2 - (radius * 2 + circleSpacing);
        float y = getHeight() / 2;
        for (int i = 0; i < 3; i++) {
            canvas.save();
            float translateX = x + radius * 2 * i + circleSpacing * i;
            canvas.translate(translateX, y);
            canvas.scale(scaleFloats[i], scaleFloats[i]);
            paint.setColor(colors[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    @Override
    public void createAnimation() {
        // Each ball goes 1 to 0.3 to 1 every 750 ms, and the start delays of 120, 240 and 360 ms
        // make the shrink sweep from left to right.
        int[] delays = new int[]{120, 240, 360};
        for (int i = 0; i < 3; i++) {
            // Copied to a final local so each listener writes only its own ball's slot.
            final int index = i;

            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);
            scaleAnim.setDuration(750);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scaleFloats[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            scaleAnim.start();
        }
    }

}
