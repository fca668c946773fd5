/*
 * Shows a conversation as a scrolling list of chat bubbles. Callers add Message objects through
 * Messages, which marks a message recent when it follows one of the same type within a minute. The
 * MessageAdapter then draws recent messages as grouped bubbles without an arrow or avatar. Each
 * style setter stores a value in the adapter and redraws the list, and status updates find
 * messages by their random id. secureMeasureByWidth sizes the list to its content, capped by
 * maxHeight.
 */
package com.dalnonix.messaging;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dalnonix.view.ArrowView;
import com.dalnonix.view.CircleImageView;
import com.dalnonix.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.Date;

public class Messages extends ListView {

    /**
     * Sixty seconds in milliseconds; a same-type message that arrives less than this after the
     * previous one is drawn as part of its group.
     */
    public static final int RECENT_DIFFERENCE = 60 * 1000;

    public static final String TAG = "Messages";

    private MessageAdapter adapter;

    /**
     * Zero means no cap, and secureMeasureByWidth then leaves the height alone.
     */
    private int maxHeight;

    private OnMessageLongClickListener listener;

    public Messages(Context context) {
        this(context, null);
    }

    public Messages(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Messages(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // maxHeight comes from the custom attribute and defaults to 0. The TypedArray is recycled
        // right after, as the framework requires.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.com_dalnonix, defStyleAttr, 0);
        setMaxHeight(a.getDimensionPixelSize(R.styleable.com_dalnonix_maxHeight, 0));
        a.recycle();

        adapter = new MessageAdapter(context);
        setAdapter(adapter);

        // Dividers are removed so bubble spacing comes only from the row layouts. The top padding
        // is not clipped, so rows scroll through it.
        setDivider(null);
        setDividerHeight(0);

        setPadding(0, getResources().getDimensionPixelSize(R.dimen.message_margin_vertical), 0, 0);
        setClipToPadding(false);

        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                // pos is an int, so this calls the by-position get, not the by-id one. Returning
                // true consumes the long press even when no listener is set.
                if (listener != null)
                    listener.onLongClick(adapter.get(pos));
                return true;
            }
        });

    }

    public void add(Message message) {
        // Only the last message is compared. An inbox message at 1,045,000 ms after an inbox
        // message at 1,000,000 ms differs by 45,000, below 60,000, so it is recent. A different
        // type, a gap of a minute or more, or an empty list leaves it unmarked, while an earlier
        // timestamp gives a negative gap and also counts as recent.
        if (adapter.getLast() != null) {
            switch (message.getType()) {
                case Message.TYPE_INBOX:
                    if (adapter.getLast().getType() == Message.TYPE_INBOX && (message.getTime() - adapter.getLast().getTime()) < RECENT_DIFFERENCE)
                            message.setRecent(true);
                    break;
                case Message.TYPE_OUTBOX:
                    if (adapter.getLast().getType() == Message.TYPE_OUTBOX && (message.getTime() - adapter.getLast().getTime()) < RECENT_DIFFERENCE)
                        message.setRecent(true);
                    break;
            }
        }
        adapter.add(message);
    }

    /**
     * Returns the first message with this id, or null.
     */
    public Message get(long id) {
        return adapter.get(id);
    }

    /**
     * Sets the text shown before the time in outbox bubbles for each message with this id.
     */
    public void status(long id, String status) {
        adapter.status(id, status);
    }

    /**
     * The height is the top padding plus each row, inflated fresh and measured at most width wide
     * with an unspecified height, then capped at maxHeight. Padding 8 and three rows of 100 give
     * 308, which is cut to 250 when maxHeight is 250. Layout params must already exist, and every
     * call inflates all rows.
     */
    public void secureMeasureByWidth(int width) {
        if (maxHeight != 0) {
            int specWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            int height = getPaddingTop();
            for (int i = 0; i < adapter.getCount(); i++) {
                View item = adapter.getView(i, null, this);
                item.measure(specWidth, 0);
                height += item.getMeasuredHeight();
            }
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = height > maxHeight ? maxHeight : height;
            setLayoutParams(layoutParams);
        }
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * The selector is tinted by multiplying its pixels with the color.
     */
    public void setSelectorColor(int color) {
        Drawable selector = getResources().getDrawable(R.drawable.message_selector);
        selector.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        setSelector(selector);
    }

    public void setInboxColor(int color) {
        adapter.setInboxColor(color);
    }

    public void setInboxFontColor(int color) {
        adapter.setInboxFontColor(color);
    }

    public void setOutboxColor(int color) {
        adapter.setOutboxColor(color);
    }

    public void setOutboxFontColor(int color) {
        adapter.setOutboxFontColor(color);
    }

    public void setTimeFontSize(int pixels) {
        adapter.setTimeFontSize(pixels);
    }

    public void setMessageFontSize(int pixels) {
        adapter.setMessageFontSize(pixels);
    }

    public void setOnMessageLongClickListener(OnMessageLongClickListener listener) {
        this.listener = listener;
    }

    /**
     * Jumps straight to the last row without animation.
     */
    public void scroll() {
        setSelection(adapter.getCount() - 1);
    }

    public void scrollSmooth() {
        smoothScrollToPosition(adapter.getCount());
    }

    public interface OnMessageLongClickListener {
        public void onLongClick(Message message);
    }

    /**
     * Keeps the message list and the current colors and font sizes. Each setter stores its value
     * and calls notifyDataSetChanged so that visible rows rebind.
     */
    public static class MessageAdapter extends BaseAdapter {

        private final Context context;
        private final ArrayList<Message> messages;

        private int inboxColor;
        private int inboxFontColor;

        private int outboxColor;
        private int outboxFontColor;

        private int timeFontSize;
        private int messageFontSize;

        public MessageAdapter(Context context) {
            this.context = context;
            messages = new ArrayList<Message>();

            inboxColor = context.getResources().getColor(R.color.messages_inbox_color);
            inboxFontColor = context.getResources().getColor(R.color.messages_inbox_font_color);
            outboxColor = context.getResources().getColor(R.color.messages_outbox_color);
            outboxFontColor = context.getResources().getColor(R.color.messages_outbox_font_color);

            // Sizes are divided by density because setTextSize reads its argument as scaled
            // pixels: 32 pixels at density 2 become 16.
            messageFontSize = (int) (context.getResources().getDimension(R.dimen.message_font_size) / context.getResources().getDisplayMetrics().density);
            timeFontSize = (int) (context.getResources().getDimensionPixelSize(R.dimen.message_time_font_size) / context.getResources().getDisplayMetrics().density);
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getId();
        }

        /**
         * The two view types match TYPE_INBOX 0 and TYPE_OUTBOX 1, and getItemViewType returns the
         * type directly, so message types must stay 0 or 1.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return messages.get(position).getType();
        }

        /**
         * Caches a row's child views in the view tag so that recycled rows skip findViewById.
         * image stays null for outbox rows.
         */
        public static class MessageTag {

            public ArrowView arrow;
            public ViewGroup message;
            public CircleImageView image;
            public TypefaceTextView text;
            public TypefaceTextView time;

        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            MessageTag holder;
            int type = getItemViewType(position);

            // Only a new row is inflated, and its layout follows the type. Only the inbox layout
            // gets an avatar, with a transparent border and background.
            if (view == null) {
                holder = new MessageTag();
                switch (type) {
                    case Message.TYPE_INBOX:
                        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_message_inbox, parent, false);
                        holder.image = (CircleImageView) view.findViewById(R.id.message_image);
                        holder.image.setBorderColor(Color.TRANSPARENT);
                        holder.image.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    case Message.TYPE_OUTBOX:
                        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_message_outbox, parent, false);
                        break;
                }

                holder.message = (ViewGroup) view.findViewById(R.id.message);
                holder.arrow = (ArrowView) view.findViewById(R.id.message_arrow);
                holder.text = (TypefaceTextView) view.findViewById(R.id.message_text);
                holder.time = (TypefaceTextView) view.findViewById(R.id.message_time);
                view.setTag(holder);
            }

            // Get holder
            holder = (MessageTag) view.getTag();

            // Outbox rows have no avatar, so the null check skips them.
            if (holder.image != null)
                holder.image.setImageBitmap(messages.get(position).getImage());

            // Set message
            holder.text.setText(messages.get(position).getMessage());
            holder.text.setTextSize(messageFontSize);

            // Set time and status/delivered
            if (type == Message.TYPE_INBOX) {
                // The inbox time line reads the sender, the time_at string, then the locale time.
                // The outbox time is prefixed with the status and time_at only when a status is
                // set.
                holder.time.setText(messages.get(position).getSender() + context.getResources().getString(R.string.time_at)
                        + DateFormat.getTimeFormat(context).format(new Date(messages.get(position).getTime())));
            } else {
                if (type == Message.TYPE_OUTBOX) {
                    String status = messages.get(position).getStatus() != null ? messages.get(position).getStatus()
                            + context.getResources().getString(R.string.time_at) : "";
                    holder.time.setText(status + DateFormat.getTimeFormat(context).format(new Date(messages.get(position).getTime())));
                }
            }

            holder.time.setTextSize(timeFontSize);

            // Recent rows hide the arrow and use the grouped background. Inbox avatars become
            // invisible but keep their space, so the text lines up, and the inbox time line is
            // removed.
            if (messages.get(position).isRecent()) {


                if (type == Message.TYPE_INBOX) {
                    holder.image.setVisibility(View.INVISIBLE);
                    holder.time.setVisibility(View.GONE);
                }

                holder.arrow.setVisibility(View.INVISIBLE);
                holder.message.setBackgroundResource(R.drawable.message_recent_background);

            } else {

                // Start message
                if (type == Message.TYPE_INBOX) {
                    // Visibility is restored here because a recycled view may come from a recent
                    // row that hid these views.
                    holder.image.setVisibility(View.VISIBLE);
                    holder.time.setVisibility(View.VISIBLE);
                    holder.message.setBackgroundResource(R.drawable.message_inbox_background);
                } else {
                    if (type == Message.TYPE_OUTBOX)
                        holder.message.setBackgroundResource(R.drawable.message_outbox_background);
                }

                holder.time.setVisibility(View.VISIBLE);
                holder.arrow.setVisibility(View.VISIBLE);

            }

            // The tint runs after setBackgroundResource, because setting the resource replaces the
            // drawable and would drop an earlier filter. Time text uses the font color at alpha
            // 170 of 255, so black 0xFF000000 becomes 0xAA000000.
            if (type == Message.TYPE_INBOX) {

                holder.message.getBackground().setColorFilter(inboxColor, PorterDuff.Mode.MULTIPLY);
                holder.arrow.setColor(inboxColor);
                holder.text.setTextColor(inboxFontColor);
                holder.time.setTextColor(Color.argb(170, Color.red(inboxFontColor), Color.green(inboxFontColor), Color.blue(inboxFontColor)));

            } else {


                if (type == Message.TYPE_OUTBOX) {
                    holder.message.getBackground().setColorFilter(outboxColor, PorterDuff.Mode.MULTIPLY);
                    holder.arrow.setColor(outboxColor);
                    holder.text.setTextColor(outboxFontColor);
                    holder.time.setTextColor(Color.argb(170, Color.red(outboxFontColor), Color.green(outboxFontColor), Color.blue(outboxFontColor)));
                }

            }

            return view;
        }

        /**
         * Appends and redraws; Messages.add sets the recent flag before calling this.
         */
        public void add(Message message) {
            messages.add(message);
            notifyDataSetChanged();
        }

        public Message get(long id) {
            for (Message message : messages) {
                if (message.id == id)
                    return message;
            }
            return null;
        }

        public Message get(int position) {
            return messages.get(position);
        }

        /**
         * Returns null on an empty list, which Messages.add treats as having no previous message.
         */
        public Message getLast() {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }

        /**
         * Updates every message with the id, not just the first, then redraws even when none
         * matched.
         */
        public void status(long id, String status) {
            Log.i("MessageAdapter", "Should update message: " + id);
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).id == id)
                    messages.get(i).status = status;
            }
            notifyDataSetChanged();
        }

        public void setInboxColor(int inboxColor) {
            this.inboxColor = inboxColor;
            notifyDataSetChanged();
        }

        public void setInboxFontColor(int inboxFontColor) {
            this.inboxFontColor = inboxFontColor;
            notifyDataSetChanged();
        }

        public void setOutboxColor(int outboxColor) {
            this.outboxColor = outboxColor;
            notifyDataSetChanged();
        }

        public void setOutboxFontColor(int outboxFontColor) {
            this.outboxFontColor = outboxFontColor;
            notifyDataSetChanged();
        }

        public void setMessageFontSize(int size) {
            messageFontSize = size;
            notifyDataSetChanged();
        }

        public void setTimeFontSize(int size) {
            timeFontSize = size;
            notifyDataSetChanged();
        }

    }

    /**
     * A mutable bubble model with chained setters. time is in epoch milliseconds, since it is
     * passed to new Date.
     */
    public static class Message {

        public static final int TYPE_INBOX = 0;
        public static final int TYPE_OUTBOX = 1;

        private final long id;

        private Bitmap image;
        private String sender;
        private String message;
        private String status;
        private long time;

        private boolean recent;

        private int type;

        public Message(int type) {
            // The id is a random non-negative long. Uniqueness is not checked, and lookups by id
            // take the first match.
            id = (long) (Math.random() * Long.MAX_VALUE);
            this.type = type;
        }

        public boolean isRecent() {
            return recent;
        }

        public Message setRecent(boolean recent) {
            this.recent = recent;
            return this;
        }

        public int getType() {
            return type;
        }

        public Message setType(int type) {
            this.type = type;
            return this;
        }

        public long getId() {
            return id;
        }

        public long getTime() {
            return time;
        }

        public Message setTime(long time) {
            this.time = time;
            return this;
        }

        public String getSender() {
            return sender;
        }

        public Message setSender(String sender) {
            this.sender = sender;
            return this;
        }

        public String getMessage() {
            return message;
        }

        public Message setMessage(String message) {
            this.message = message;
            return this;
        }

        public String getStatus() {
            return status;
        }

        public Message setStatus(String status) {
            this.status = status;
            return this;
        }

        public Bitmap getImage() {
            return image;
        }

        public Message setImage(Bitmap image) {
            this.image = image;
            return this;
        }

    }

}
