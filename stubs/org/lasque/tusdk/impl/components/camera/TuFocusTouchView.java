// Stand-in for TuSDK 2.x's org.lasque.tusdk.impl.components.camera.TuFocusTouchView: only the members this app calls.
package org.lasque.tusdk.impl.components.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Square ring drawn where the user tapped to focus. */
public class TuFocusTouchView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TuFocusTouchView(Context context) {
        this(context, null);
    }

    public TuFocusTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2f * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Layout of the focus marker. The stand-in ships no layout, so this is 0 and the camera draws
     * this view itself.
     */
    public static int getLayoutId() {
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth() / 2f;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
    }
}
