/*
 * Image view that draws a cursor drawable over a page bitmap. Page coordinates passed to
 * moveCursor are shifted by the rectangle from setPageVirtualCoordinates, then multiplied by the
 * ratio of the measured view size to the bitmap size. onMeasure, setImageBitmap and setCursorStyle
 * refresh that ratio. The rectangle must be set before moveCursor, and nothing is drawn until
 * setCursorStyle supplies a drawable and a positive height.
 */
package net.daltafen.android.fenmevio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

public class CursorImageView extends AppCompatImageView {
    private Drawable cursorDrawable = null;
    private boolean cursorVisible = false;
    private int scaledCursorHeight = 0;

    private float scaleX;
    private float scaleY;
    private int pageCursorX = 0;
    private int cursorPositionXScaled = 0;
    private int pageCursorY = 0;
    private int cursorPositionYScaled = 0;

    private int oneLineHeight;

    private float imageWidth;
    private float imageHeight;

    private Rect pageVirtualCoordinates;

    public CursorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Maps bitmap pixels to view pixels; e.g. a 1080-wide view over a 540-wide bitmap gives scaleX
     * 2. The line height is one fifteenth of the view height, so a height of 1500 gives 100.
     */
    private void updateScale() {
        scaleX = (float)getMeasuredWidth()/imageWidth;
        scaleY = (float)getMeasuredHeight()/imageHeight;
        oneLineHeight = getMeasuredHeight()/15;
    }

    /**
     * Example: pageX 10 with a left offset of 20 and scaleX 2 gives 60.
     */
    private void updateScaledPosition() {
        cursorPositionXScaled = (int)((pageCursorX + pageVirtualCoordinates.left) * scaleX);
        cursorPositionYScaled = (int)((pageCursorY + pageVirtualCoordinates.top) * scaleY);
    }

    /**
     * Clears the position only; visibility is unchanged and no redraw is requested.
     */
    public void resetCursor() {
        pageCursorX = 0;
        cursorPositionXScaled = 0;
        pageCursorY = 0;
        cursorPositionYScaled = 0;
    }

    public boolean isCursorGenerated() {
        return pageVirtualCoordinates != null;
    }

    public void hideCursor() {
        cursorVisible = false;
        invalidate();
    }

    public int getCursorPositionXScaled() {
        return cursorPositionXScaled;
    }

    public int getCursorPositionYScaled() {
        return cursorPositionYScaled;
    }

    public float getCursorScaleX() {
        return scaleX;
    }

    public float getCursorScaleY() {
        return scaleY;
    }

    public int getOneLineHeight() {return oneLineHeight;}

    public int getScaledCursorHeight() {
        return scaledCursorHeight;
    }

    public void setCursorStyle(@DrawableRes int drawableRes, int heightInDp) {
        cursorDrawable = ContextCompat.getDrawable(getContext(), drawableRes);
        // Converts dp to pixels; 24 dp at density 2.0 gives 48.
        scaledCursorHeight = (int) (heightInDp * getContext().getResources().getDisplayMetrics().density);
        updateScale();
        invalidate();
    }

    public void moveCursor(int pageX, int pageY) {
        cursorVisible = true;
        pageCursorX = pageX;
        pageCursorY = pageY;
        updateScaledPosition();
        invalidate();
    }

    public void showCursor() {
        cursorVisible = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (cursorVisible && cursorDrawable != null && scaledCursorHeight > 0) {
            Rect toBound = cursorDrawable.copyBounds();
            // The cursor box is as wide as it is tall and centred horizontally, with a quarter
            // above the point and three quarters below. Height 40 at (100, 200) gives left 80, top
            // 190, right 120, bottom 230.
            toBound.left = cursorPositionXScaled - (scaledCursorHeight / 2);
            toBound.top = cursorPositionYScaled - (scaledCursorHeight / 4);
            toBound.right = cursorPositionXScaled + (scaledCursorHeight / 2);
            toBound.bottom = cursorPositionYScaled + (scaledCursorHeight / 4 * 3);

            cursorDrawable.setBounds(toBound);
            cursorDrawable.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateScale();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            imageHeight = bm.getHeight();
            imageWidth = bm.getWidth();
            updateScale();
        }
        super.setImageBitmap(bm);
    }

    /**
     * Only stores the offset; the scaled position is recomputed on the next moveCursor.
     */
    public void setPageVirtualCoordinates(Rect pageVirtualCoordinates) {
        this.pageVirtualCoordinates = pageVirtualCoordinates;
        invalidate();
    }

}
