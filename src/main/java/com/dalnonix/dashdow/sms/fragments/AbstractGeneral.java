/*
 * Binds a settings page to stored SMS popup preferences and offers a button that sends a sample
 * conversation to a popup service. The preferences object is made in onCreate, before onCreateView
 * wires listeners that use it. Each of the four check boxes saves its key as soon as it is
 * toggled, and onResume reloads all four from storage. Subclasses choose the service class that
 * receives the sample.
 */
package com.dalnonix.dashdow.sms.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.dalnonix.dashdow.sms.R;
import com.dalnonix.dashdow.sms.prefs.SmsPreferences;
import com.dalnonix.dashdow.sms.service.AbstractSmsService;
import com.dalnonix.prefs.Preferences;
import com.dalnonix.sms.parcelable.ParcelableSmsConversation;
import com.dalnonix.utils.ImageUtils;
import com.dalnonix.view.SettingsCheckBoxView;
import com.dalnonix.view.SettingsView;

import java.util.Date;

public abstract class AbstractGeneral extends Fragment {
	
	/**
	 * Shared by the check box listeners and onResume; it is set in onCreate, which runs before
	 * onCreateView, so it exists by the time any listener can fire.
	 */
	private Preferences	prefs;
	
	private SettingsCheckBoxView	active;
	private SettingsCheckBoxView	autoPopup;
	private SettingsCheckBoxView	lockscreen;
	private SettingsCheckBoxView	closeOnSend;
	private SettingsView			test;
	private SettingsView			more;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = new Preferences(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup)inflater.inflate(R.layout.fragment_general, container, false);
		
		active = (SettingsCheckBoxView)root.findViewById(R.id.active);
		// Each toggle is written at once, so no separate save step is needed when the fragment
		// leaves.
		active.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.save(SmsPreferences.PREF_ACTIVE, isChecked);
			}
		});
		
		autoPopup = (SettingsCheckBoxView)root.findViewById(R.id.autopopup);
		autoPopup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.save(SmsPreferences.PREF_POPUP_ON_DATA, isChecked);
			}
		});
		
		lockscreen = (SettingsCheckBoxView)root.findViewById(R.id.lockscreen);
		lockscreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.save(SmsPreferences.PREF_LOCKSCREEN, isChecked);
			}
		});
		
		closeOnSend = (SettingsCheckBoxView)root.findViewById(R.id.close_on_send);
		closeOnSend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.save(SmsPreferences.PREF_CLOSE_ON_SEND, isChecked);
			}
		});
		
		
		test = (SettingsView)root.findViewById(R.id.test);
		test.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The sample has three messages, each stamped with the time of the tap, and uses
				// the sender's phone number as the key for its image.
				ParcelableSmsConversation smsConversation = new ParcelableSmsConversation()
						.setContactName(getString(R.string.try_sender))
						.setContactPhoneNumber(getString(R.string.try_phone_number))
						.setImage(getString(R.string.try_phone_number), ImageUtils.getBitmapFromDrawable(getResources().getDrawable(R.drawable.ic_rachel_dalnonix)))
						.addMessage(new ParcelableSmsConversation.ParcelableSms().setTime(new Date().getTime()).setMessage(getString(R.string.try_message_1)))
						.addMessage(new ParcelableSmsConversation.ParcelableSms().setTime(new Date().getTime()).setMessage(getString(R.string.try_message_2)))
						.addMessage(new ParcelableSmsConversation.ParcelableSms().setTime(new Date().getTime()).setMessage(getString(R.string.try_message_3)));
				// The popup ID is the hash of the phone number, so repeated taps target the same
				// popup. This overload sends ACTION_SHOW_UPDATE, which builds the popup if it is
				// missing, updates it with the conversation and then shows it.
				AbstractSmsService.show(getActivity(), getService(), smsConversation.getContactPhoneNumber().hashCode(), smsConversation);
			}
		});
		
		more = (SettingsView)root.findViewById(R.id.more);
		more.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://search?q=pub:ExamplePublisher")));
			}
		});
		
		return root;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so values changed elsewhere appear when the page returns. An unset
		// key takes its default from the matching SmsPreferences VALUE constant.
		active.setChecked(prefs.getBool(SmsPreferences.PREF_ACTIVE, SmsPreferences.VALUE_ACTIVE), false);
		autoPopup.setChecked(prefs.getBool(SmsPreferences.PREF_POPUP_ON_DATA, SmsPreferences.VALUE_POPUP_ON_DATA), false);
		lockscreen.setChecked(prefs.getBool(SmsPreferences.PREF_LOCKSCREEN, SmsPreferences.VALUE_LOCKSCREEN), false);
		closeOnSend.setChecked(prefs.getBool(SmsPreferences.PREF_CLOSE_ON_SEND, SmsPreferences.VALUE_CLOSE_ON_SEND), false);
	}
	
	
	/**
	 * The test button sends its sample to the class returned here, through an explicit Intent.
	 */
	public abstract Class<? extends AbstractSmsService> getService();

}
