/*
 * Points the shared SMS receiver at this package's SmsService, the service its conversations are
 * shown in.
 */
package com.dalnonix.dashdow.sms.plus.service;

import com.dalnonix.dashdow.sms.service.AbstractSmsReceiver;
import com.dalnonix.dashdow.sms.service.AbstractSmsService;

public class SmsReceiver extends AbstractSmsReceiver {
    public Class<? extends AbstractSmsService> getService() {
        return SmsService.class;
    }
}
