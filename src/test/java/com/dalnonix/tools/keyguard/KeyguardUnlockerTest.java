/*
 * Drives a KeyguardUnlocker under Robolectric through unlock calls, a broadcast, screen-off and
 * destroy. After each step it records whether the keyguard is enabled as one digit in a string
 * that is checked at the end.
 */
package com.dalnonix.tools.keyguard;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeyguardUnlockerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final StringBuilder states = new StringBuilder();

    /** Notes whether the keyguard is enabled (1) or not (0) once broadcasts are delivered. */
    private void note() {
        // Runs queued main-looper work so a broadcast sent just before is handled before the state
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        states.append(shadowOf(km.newKeyguardLock("test")).isEnabled() ? 1 : 0);
    }

    /** unlock(context) disables the keyguard, a broadcast without the token does nothing; screen off and destroy() re-enable it. */
    @Test
    public void unlockAndRelock() {
        KeyguardUnlocker unlocker = new KeyguardUnlocker(app);
        app.sendBroadcast(new Intent(KeyguardUnlocker.ACTION_UNLOCK).setPackage(app.getPackageName()));
        note();
        KeyguardUnlocker.unlock(app);
        note();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        note();
        KeyguardUnlocker.unlock(app);
        note();
        unlocker.destroy();
        note();
        KeyguardUnlocker.unlock(app);
        note();
        // Digits in order: 1 before any unlock, 0 after unlock, 1 after screen off, 0 after the
        // second unlock, 1 after destroy, and 1 again because unlock after destroy has no effect.
        assertEquals("101011", states.toString());
    }
}
