/*
 * Wraps FingerprintManagerCompat. The support queries read hardware and enrolment state, and
 * authenticate starts one listening session after cancelling any earlier one. The system callback
 * is translated into FingerprintCallback calls, with onBusyChanged marking when each session
 * starts and ends. A lockout error also stores a static time 30 seconds ahead, which isLockedOut
 * checks. setCallback should come before authenticate, since results are dropped while the
 * callback is null.
 */
package com.milenor.fashionfenke.util.fingerprint;

import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

/**
 * Fingerprint check for the fingerprint login. Results go to the callback: onSuccess, onFailed(5)
 * for a finger that was not recognised, onFailed(7) when too many tries locked the sensor,
 * onError(code) for any other error the system reports.
 */
public class FingerprintHelper {

    public static final int FAILED_NOT_RECOGNISED = 5;
    public static final int FAILED_LOCKED_OUT = 7;

    /** The system keeps the sensor locked this long after too many failures. */
    private static final long LOCKOUT_MILLIS = 30 * 1000L;

    /**
     * Static, so a lockout met through one helper is seen by every other instance; 0 means no
     * lockout was recorded.
     */
    private static long lockedOutUntil;

    private final FingerprintManagerCompat manager;
    private FingerprintCallback callback;
    private CancellationSignal cancellationSignal;

    public interface FingerprintCallback {
        void onSuccess();

        void onError(int errorType);

        void onFailed(int errorType);

        void onBusyChanged(boolean busy);
    }

    public FingerprintHelper(Context context) {
        manager = FingerprintManagerCompat.from(context);
    }

    public void setCallback(FingerprintCallback callback) {
        this.callback = callback;
    }

    public boolean isSupported() {
        return manager.isHardwareDetected();
    }

    public boolean isHardwareDetected() {
        return manager.isHardwareDetected();
    }

    public boolean hasEnrolled() {
        return manager.hasEnrolledFingerprints();
    }

    public boolean hasEnrolledFingerprints() {
        return manager.hasEnrolledFingerprints();
    }

    public boolean isLockedOut() {
        return System.currentTimeMillis() < lockedOutUntil;
    }

    public void authenticate() {
        // Cancelling first keeps sessions from overlapping, so the callback sees busy false and
        // then busy true.
        cancel();
        cancellationSignal = new CancellationSignal();
        setBusy(true);
        // A null CryptoObject and flags 0 mean a match only proves an enrolled finger; no key is
        // unlocked by it.
        manager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                setBusy(false);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // 识别失败，传感器仍在等待下一次
                if (callback != null) {
                    callback.onFailed(FAILED_NOT_RECOGNISED);
                }
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                setBusy(false);
                if (errMsgId == FAILED_LOCKED_OUT) {
                    // A lockout at time t makes isLockedOut true until t + 30000 ms, and it is
                    // reported through onFailed, not onError.
                    lockedOutUntil = System.currentTimeMillis() + LOCKOUT_MILLIS;
                    if (callback != null) {
                        callback.onFailed(FAILED_LOCKED_OUT);
                    }
                } else if (callback != null) {
                    callback.onError(errMsgId);
                }
            }
        }, null);
    }

    public void cancel() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            // The signal is cleared only here, so after success or error it stays set, and the
            // next cancel, including the one authenticate starts with, still cancels it and
            // reports busy false.
            cancellationSignal = null;
            setBusy(false);
        }
    }

    private void setBusy(boolean busy) {
        if (callback != null) {
            callback.onBusyChanged(busy);
        }
    }
}
