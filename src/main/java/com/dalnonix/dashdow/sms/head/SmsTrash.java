package com.dalnonix.dashdow.sms.head;

import com.dalnonix.dashdow.engine.Dashdow;
import com.dalnonix.dashdow.engine.DashdowListener;
import com.dalnonix.dashdow.sms.R;

public class SmsTrash extends DashdowListener {

  @Override
  public void onCreate(Dashdow dashdow) {
    dashdow.setContentView(R.layout.view_trash);
  }

}
