/*
 * Draws a filled white triangle. Given a position array through the three-argument constructor,
 * onDraw joins its first six ints as three x,y vertices. Otherwise it draws an upward triangle
 * with its apex at top center and its base along the bottom edge.
 */
package com.obrolin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * description:三角形view
 */
public class TriangularView extends View {
    private Rect mBounds;

    public TriangularView(Context context) {
        super(context);
    }

    public TriangularView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int mCount;
    private int []position;

    private Paint mPaint;

    public TriangularView(Context context, int []position) {
        super(context);
        this.position = position;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A non-empty array must hold at least six ints, because drawTriangularView reads indices
        // 0 to 5.
        if(position != null && position.length > 0){
            drawTriangularView(canvas, position);
        }else {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE); // 填充的颜色
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(3);

            Path path = new Path();
            // getWidth() / 2 is integer division, so an odd width rounds down before becoming a
            // float.
            float x = getWidth() / 2;
            float width = getWidth() / 2;
            // The half-base is capped at 40 only for views wider than 50. A width of 120 gives 40
            // (an 80 px base), a width of 60 gives 30, and a width of 40 gives 20.
            if (getWidth() > 50) {
                if (getWidth() / 2 > 40) {
                    width = 40;
                } else {
                    width = getWidth() / 2;
                }
            }

            path.moveTo(x, 0);// 此点为多边形的起点
            path.lineTo(x - width, getHeight());
            path.lineTo(x + width, getHeight());
            path.close(); // 使这些点构成封闭的多边形
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    private void drawTriangularView(Canvas canvas, int []position){
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE); // 填充的颜色
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3);

        Path path = new Path();
        // Entries are read as (x, y) pairs in view coordinates; any entries past the sixth are
        // ignored.
        path.moveTo(position[0], position[1]);// 此点为多边形的起点
        path.lineTo(position[2], position[3]);
        path.lineTo(position[4], position[5]);
        path.close(); // 使这些点构成封闭的多边形
        canvas.drawPath(path, paint);
    }
}
