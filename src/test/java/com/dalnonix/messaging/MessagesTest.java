package com.dalnonix.messaging;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnonix.messaging.Messages.Message;
import com.dalnonix.utils.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private final Messages list = new Messages(RuntimeEnvironment.getApplication());

    private Message add(int type, long time) {
        Message m = new Message(type).setSender("Ann").setMessage("hi").setTime(time);
        list.add(m);
        return m;
    }

    private View time(int position) {
        return list.getAdapter().getView(position, null, list).findViewById(R.id.message_time);
    }

    /** A message within 60 s of a previous one of the same type is recent and drawn without its time; another type or 60 s later starts anew. */
    @Test
    public void recentGrouping() {
        long[][] added = {{0, 0}, {0, 59999}, {1, 60000}, {1, 119999}, {1, 179999}, {0, 180000}};
        StringBuilder recent = new StringBuilder();
        for (long[] a : added)
            recent.append(add((int) a[0], a[1]).isRecent() ? 1 : 0);
        assertEquals("010100", recent.toString());
        assertEquals(View.VISIBLE, time(0).getVisibility());
        assertEquals(View.GONE, time(1).getVisibility());
    }

    /** A row reused for a message without a picture shows none, not the previous message's. */
    @Test
    public void reusedRowDropsPicture() {
        add(0, 0).setImage(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        add(0, 60000);
        View row = list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(1, row, list);
        assertNull(ImageUtils.getBitmapFromDrawable(((ImageView) row.findViewById(R.id.message_image)).getDrawable()));
    }

    /** status(id) marks only the message with that id and prefixes its outbox time; get(id) finds it by id. */
    @Test
    public void statusById() {
        Message a = add(1, 0), b = add(1, 0);
        list.status(b.getId(), "Sent");
        assertNull(a.getStatus());
        assertSame(b, list.get(b.getId()));
        assertNull(list.get(-1L));
        assertTrue(((TextView) time(1)).getText().toString().startsWith("Sent"));
        assertFalse(((TextView) time(0)).getText().toString().startsWith("Sent"));
    }
}
