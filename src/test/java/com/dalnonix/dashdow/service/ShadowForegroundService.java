package com.dalnonix.dashdow.service;

import android.app.Notification;
import android.app.Service;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

/**
 * Plays the phone's part for startForeground(0, null), which DashdowService.create calls: on a
 * phone it only leaves the service out of the foreground, where Robolectric's shadow throws.
 */
@Implements(Service.class)
public class ShadowForegroundService extends ShadowService {

    @Implementation
    @Override
    protected void startForeground(int id, Notification notification) throws Exception {
        if (id != 0)
            super.startForeground(id, notification);
    }

}
