/*
 * A concrete head service that takes all shared SMS behaviour from AbstractSmsService unchanged.
 */
package com.dalnonix.dashdow.sms.plus.service;

import com.dalnonix.dashdow.sms.service.AbstractSmsService;

public class SmsService extends AbstractSmsService {}
