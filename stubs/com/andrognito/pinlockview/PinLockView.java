package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

/**
 * STAND-IN for the PIN lock view library's keypad (not served by any registry): keys 1-9, 0 and
 * delete in three columns. Each key press updates the PIN and the attached dots and tells the
 * listener; at PIN_LENGTH digits the listener's onComplete gets the PIN.
 */
public class PinLockView extends GridLayout {
    static final int PIN_LENGTH = 4;

    public IndicatorDots mIndicatorDots;
    private PinLockListener listener;
    private String pin = "";
    private final Button deleteButton;

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        for (String key : new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0"}) {
            Button button = new Button(context);
            button.setText(key);
            if (key.isEmpty()) {
                button.setVisibility(INVISIBLE);
            }
            button.setOnClickListener(v -> press(key));
            addView(button);
        }
        deleteButton = new Button(context);
        deleteButton.setText("Delete");
        deleteButton.setOnClickListener(v -> press(null));
        addView(deleteButton);
    }

    /** A digit, or null for delete. */
    private void press(String key) {
        if (key == null) {
            if (pin.isEmpty()) {
                return;
            }
            pin = pin.substring(0, pin.length() - 1);
        } else if (pin.length() < PIN_LENGTH) {
            pin += key;
        } else {
            return;
        }
        if (mIndicatorDots != null) {
            mIndicatorDots.updateDot(pin.length());
        }
        if (listener != null) {
            listener.onPinChange(pin);
            if (pin.length() == PIN_LENGTH) {
                listener.onComplete(pin);
            }
        }
    }

    /** Keys of that size, but no wider than fits three across the screen. */
    public void setButtonSize(int size) {
        size = Math.min(size, getResources().getDisplayMetrics().widthPixels * 3 / 10);
        for (int i = 0; i < getChildCount(); i++) {
            View key = getChildAt(i);
            LayoutParams params = (LayoutParams) key.getLayoutParams();
            params.width = size;
            params.height = size;
            key.setLayoutParams(params);
        }
    }

    public void setShowDeleteButton(boolean show) {
        deleteButton.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    public void resetPinLockView() {
        pin = "";
        if (mIndicatorDots != null) {
            mIndicatorDots.updateDot(0);
        }
    }
}
