/*
 * Turns a phone number into a place description with libphonenumber. The number is parsed with the
 * device locale's country as the default region, and the offline geocoder then describes it in the
 * device locale's language.
 */
package com.dalnonix.sms.utils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.util.Locale;

public class SmsUtils {
	
	/** Tag for this class. */
	public static final String TAG = "SmsUtils";

	public static String getCountry(String phoneNumber) throws NumberParseException {
		
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		// The default region matters only for numbers written without a leading "+". Input that
		// cannot be parsed throws NumberParseException to the caller.
		Phonenumber.PhoneNumber number = phoneUtil.parse(phoneNumber, Locale.getDefault().getCountry());
		return PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(number, Locale.getDefault());
		
	}
	
}
