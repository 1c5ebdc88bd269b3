/*
 * Draws a loading animation: a small light-gray ball slides back and forth across the width, and a
 * larger dark-gray ball sits fixed at the center and swells as the small one passes through it.
 * createAnimation runs one endless value animator whose listener writes the shared fields
 * translateX and scale, and draw reads them on each frame.
 */
package com.callelia.beautycamp.view.customeloadingindicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * 线球运动
 */
public class BallLineHitIndicator extends BaseIndicatorController {

    /**
     * Current center x of the moving ball, written only by the animator listener.
     */
    float translateX;

    /**
     * Zoom of the center ball, where 1 means its base radius of a third of the height.
     */
    float scale = 1;
    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Index 0 is drawn before index 1, so the center ball paints over the moving ball where
        // they overlap; save and restore keep each translate and scale from carrying into the next
        // circle.
        for (int i = 0; i < 2; i++) {
            canvas.save();
            float translateY = 0;
            float radius = 0;
            switch (i) {
                case 0:
                    radius = getHeight() / 4;
                    translateY = getHeight() / 2;
                    canvas.translate(translateX, translateY);
                    paint.setColor(Color.parseColor("#AAAAAA"));
                break;

                case 1:
                    radius = getHeight() / 3;
                    float x = getWidth() / 2;
                    translateY = getHeight() / 2;
                    canvas.translate(x, translateY);
                    canvas.scale(scale,scale);
                    paint.setColor(Color.parseColor("#888888"));
                break;
            }
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }


    }

    @Override
    public void createAnimation() {

        final float BASE_RADIUS = getHeight()/3;
        float radius = getHeight() / 4;
        float startX = radius;
        float endX = getWidth() - radius;
        // Runs from startX to endX and back in each 1000 ms cycle, which keeps the moving ball
        // fully inside the width at both ends.
        ValueAnimator translateXAnim = ValueAnimator.ofFloat(startX, endX,startX);
        translateXAnim.setDuration(1000);
        translateXAnim.setInterpolator(new LinearInterpolator());
        translateXAnim.setRepeatCount(-1);
        translateXAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                translateX = (float) animation.getAnimatedValue();

                // Within BASE_RADIUS of the center, the scale falls linearly from 1.6 at the
                // center to 1 at the edge, where it meets the else branch. Example: height 60 and
                // width 200 give BASE_RADIUS 20, so translateX 110 gives temp 10 and scale 1.6 -
                // 0.3 = 1.3.
                if(translateX>=getWidth()/2-BASE_RADIUS&&translateX<=getWidth()/2+BASE_RADIUS){
                    float temp = Math.abs(translateX-getWidth()/2);

                    scale = 1.6f-0.6f*temp/BASE_RADIUS;
                }else{
                    scale =1;
                }
                postInvalidate();
            }
        });
        translateXAnim.start();
    }
}
