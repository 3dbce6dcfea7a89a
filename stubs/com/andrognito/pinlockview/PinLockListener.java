package com.andrognito.pinlockview;

/**
 * STAND-IN for the PIN lock view library's listener (not served by any registry): onPinChange(pin)
 * after every key press, onComplete(pin) when the PIN reaches its length.
 */
public interface PinLockListener {
    void onComplete(String pin);

    void onPinChange(String pin);
}
