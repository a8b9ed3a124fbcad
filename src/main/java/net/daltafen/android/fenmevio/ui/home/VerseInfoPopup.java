/*
 * Floating, non-focusable window that shows one verse's title and text. Its width is the screen
 * width minus 50 px on each side, and its height is a quarter of the screen height. The caller
 * passes content through setContent, positions the window with setAnchor or setYOffset, and calls
 * show; layout changes made while it is showing take effect at once through show. The zoom buttons
 * step the text size by 2 within fontSizes and store it in CommonPrefs. The next, previous and
 * close buttons only call back into listeners the caller supplies.
 */
package net.daltafen.android.fenmevio.ui.home;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.List;

import timber.log.Timber;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.utils.DatasetUtils;

public class VerseInfoPopup extends PopupWindow {

    private final Display display;
    private CloseListener dismissListener;
    private NavigationListener navigationListener;
    /**
     * These start at -1, but the constructor calls updateSize, so show never uses the initial
     * values.
     */
    private int width = -1;
    private int height = -1;
    private int screenWidth;
    private int screenHeight;

    private int leftMargin = 0;
    private int rightMargin = 0;
    /**
     * The popup's top edge is placed at yOffset + 50 px in the anchor's window; updateSize resets
     * it to half the screen height.
     */
    private int yOffset = -1;

    private View anchorView;
    private TextView verseTextView = null;
    private TextView titleView = null;

    /**
     * Stored by setContent and returned by getSureNumber and getAyetNumber; both are 0 before the
     * first setContent.
     */
    private int surahNumber;
    private int verseNumber;

    private final View increaseButton;
    private final View decreaseButton;
    private final AppCompatImageView nextButton;
    private final AppCompatImageView prevButton;

    private CommonPrefs prefs;
    /**
     * Allowed text sizes; a zoom step is kept only when its result is in this list.
     */
    private final List<Integer> fontSizes;

    public VerseInfoPopup(Context context, View anchorView, CommonPrefs commonPrefs) {
        super(context);
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        this.anchorView = anchorView;
        this.prefs = commonPrefs;
        // The margins must be set before updateSize, which subtracts them from the screen width: a
        // 1080 px wide screen gives a 980 px popup.
        this.leftMargin = 50;
        this.rightMargin = 50;
        this.fontSizes = DatasetUtils.generateDataset(12, 2, 15);
        // The popup is not showing yet, so updateSize only stores the sizes and does not call
        // show.
        updateSize();
        setBackgroundDrawable(null);

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.popup_verse_info, null);
        verseTextView = contentView.findViewById(R.id.popupText);
        titleView = contentView.findViewById(R.id.popupTitle);

        // The popup is dismissed before the listener is notified, so the listener sees it already
        // closed.
        contentView.findViewById(R.id.popupClose).setOnClickListener(view -> {
            dismiss();
            if (dismissListener != null) dismissListener.onClose();
        });

        increaseButton = contentView.findViewById(R.id.popupZoomIn);
        increaseButton.setOnClickListener(view -> increaseFont());
        decreaseButton = contentView.findViewById(R.id.popupZoomOut);
        decreaseButton.setOnClickListener(view -> decreaseFont());

        nextButton = contentView.findViewById(R.id.popupNext);
        // Navigation only notifies the listener; the shown verse changes only when the caller
        // passes new content to setContent.
        nextButton.setOnClickListener(view -> {
            if (navigationListener != null) {
                navigationListener.onNext();
            }
        });
        prevButton = contentView.findViewById(R.id.popupPrevious);
        prevButton.setOnClickListener(view -> {
            if (navigationListener != null) {
                navigationListener.onPrevious();
            }
        });


        setContentView(contentView);
        setTouchable(true);
        // Not focusable, so the window underneath keeps input focus and touches outside the popup
        // pass through to it instead of dismissing it. It closes only through the close button or
        // a dismiss call.
        setFocusable(false);
        setOutsideTouchable(false);
    }

    /**
     * Example: a stored size of 16 becomes 14 only if 14 is in fontSizes; otherwise the preference
     * stays as it is. The text size is reapplied from prefs in both cases.
     */
    private void decreaseFont() {
        int currentSize = prefs.getMealFont();
        int prevSize = currentSize - 2;
        if(fontSizes.contains(prevSize)) {
            prefs.setMealFont(prevSize);
            applyFontSize();
        }
        applyFontSize();
    }

    /**
     * Steps up by 2 under the same rule; at the largest listed size nothing changes.
     */
    private void increaseFont() {
        int currentSize = prefs.getMealFont();
        int nextSize = currentSize + 2;
        if(fontSizes.contains(nextSize)) {
            prefs.setMealFont(nextSize);
            applyFontSize();
        }
    }

    private void applyFontSize() {
        // Reads the preference on each call, so a size changed elsewhere through setMealFont shows
        // on the next setContent. setTextSize(float) takes sp units.
        verseTextView.setTextSize((float) prefs.getMealFont());
    }

    public int getAyetNumber() {
        return verseNumber;
    }

    public int getSureNumber() {
        return surahNumber;
    }

    /**
     * Reapplies the stored font size with each new text, so every verse uses the current
     * preference.
     */
    public void setContent(String title, String text,
                         int surahNumber, int verseNumber) {
        this.verseTextView.setText(text);
        applyFontSize();
        this.titleView.setText(title);
        this.surahNumber = surahNumber;
        this.verseNumber = verseNumber;
    }

    public void setOnCloseListener(CloseListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setNavigationListener(NavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    /**
     * An open popup is moved and resized in place with update; a closed one is shown at the
     * top-left of the anchor's window. Example: a yOffset of 1200 puts its top at y 1250.
     */
    public void show() {
        if (isShowing()) {
            update(leftMargin, yOffset + 50, width, height);
        } else {
            showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, leftMargin, yOffset + 50);
        }
    }

    /**
     * Picks the popup's top from a touch gesture. Example with screenHeight 2400: windowStartY
     * 300, touchStartY 800, touchEndY 700 and displayMargin 20 give 300 + 100 + 40 = 440. That is
     * below 1200, so yOffset becomes 1200. At or above 1200, yOffset becomes windowStartY, unless
     * yOffset is already 0.
     */
    public void setAnchor(int touchStartY, int touchEndY, int windowStartY,
                            int displayMargin) {
        int translateY = windowStartY + (touchStartY - touchEndY) + (2*displayMargin);
        if (translateY >= screenHeight / 2) {
            if (yOffset != 0) {
                setYOffset(windowStartY);
            }
        } else if (translateY != screenHeight / 2) {
            setYOffset(screenHeight / 2);
        }
    }

    /**
     * Recomputes the sizes from the full display size, including system bar areas; call it again
     * when the screen size changes, for example on rotation. Example for 1080 x 2400: width 980,
     * height 600, yOffset 1200.
     */
    public void updateSize() {
        Point size = new Point();
        display.getRealSize(size);
        Timber.d("updateWidthHeight x: %d, y: %d", size.x, size.y);
        screenWidth = size.x;
        screenHeight = size.y;
        width = screenWidth - (leftMargin+rightMargin);
        if (screenWidth > screenHeight) {
            height = screenHeight / 4;
        } else {
            height = screenHeight / 4;
        }
        // This discards any offset chosen earlier by setAnchor or setYOffset.
        yOffset = screenHeight / 2;
        setWidth(width);
        setHeight(height);
        // If the popup is showing, it is moved and resized at once. Otherwise the new values apply
        // on the next show.
        if(isShowing()) show();
    }

    /**
     * Takes effect at once when the popup is showing, otherwise on the next show.
     */
    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
        if(isShowing()) show();
    }

    public interface NavigationListener {
        void onNext();
        void onPrevious();
    }
    public interface CloseListener {
        void onClose();
    }
}
