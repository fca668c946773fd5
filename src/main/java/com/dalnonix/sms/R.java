package com.dalnonix.sms;

public final class R {
	
	public static final class xml {
		
		public static final int service = 2131099648;
		
	}
	
}
