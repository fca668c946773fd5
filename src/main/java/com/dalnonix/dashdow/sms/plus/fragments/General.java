/*
 * Supplies the service class the shared general settings screen works with, here this package's
 * SmsService.
 */
package com.dalnonix.dashdow.sms.plus.fragments;

import com.dalnonix.dashdow.sms.fragments.AbstractGeneral;
import com.dalnonix.dashdow.sms.plus.service.SmsService;
import com.dalnonix.dashdow.sms.service.AbstractSmsService;

public class General extends AbstractGeneral {
    public Class<? extends AbstractSmsService> getService() {
        return SmsService.class;
    }
}
