/*
 * Reuses the shared style settings screen unchanged, adding no members.
 */
package com.dalnonix.dashdow.sms.plus.fragments;

import com.dalnonix.dashdow.sms.fragments.AbstractStyle;

public class Style extends AbstractStyle {}
