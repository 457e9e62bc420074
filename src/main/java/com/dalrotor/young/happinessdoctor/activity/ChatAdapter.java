/*
 * Feeds a RecyclerView with a chat history, drawing each message in one of four row layouts: text
 * or voice, sent by the logged-in user or received. getItemViewType turns a message's status and
 * content type into a view type, and onCreateViewHolder inflates the matching layout and holder.
 * onBindViewHolder picks its branch by holder class and fills the text or the voice duration. It
 * also loads a circular avatar with Glide, attaches listeners and shows a timestamp on some rows.
 * The adapter stores the caller's message list without copying it. addMessage appends to that list
 * and redraws.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.AppContext;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Singleton read only in the constructor, to get the logged-in user's avatar path.
     */
    AppContext ac = AppContext.getInstance();

    Context mContext;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * The rows' data; adapter position n shows mMessages.get(n), so the list must not change
     * without a notify call.
     */
    List<Message> mMessages;
    /**
     * Avatar for received rows, taken from the constructor argument unchanged.
     */
    String youAvatarUrl;
    /**
     * Avatar for the current user's rows, built once in the constructor.
     */
    String meAvatarUrl;
    final String TAG = "ChatActivity";
    static final int TYPE_TEXT_ME = 0;
    static final int TYPE_TEXT_YOU = 1;
    static final int TYPE_VOICE_ME = 2;
    static final int TYPE_VOICE_YOU = 3;
    static final int TYPE_Failure = -1;

    /**
     * The debug logs read the message's fields before it is stored. Adding before
     * notifyDataSetChanged makes getItemCount include the new message when the list redraws. That
     * call rebinds every visible row, not just the new last one.
     */
    public void addMessage(Message message) {
        Log.d(TAG, "addMessage: ");
        Log.d(TAG, "addMessage: " + message.getFromType());
        Log.d(TAG, "addMessage: " + message.getStatus());
        Log.d(TAG, "addMessage: " + message.getContent());
        Log.d(TAG, "addMessage: " + message.getContentType());
        this.mMessages.add(message);
        notifyDataSetChanged();
    }

    /**
     * Read at bind time: rows bound while it is null get no click or long-click handler until they
     * are bound again.
     */
    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitenerer) {
        this.mOnItemClickLitener = onItemClickLitenerer;
    }

    /**
     * The logged-in user and its data must be non-null here, since the thumb path is read from
     * them up to three times.
     */
    public ChatAdapter(Context context, List<Message> messages, String url) {
        this.mContext = context;
        this.mMessages = messages;
        this.youAvatarUrl = url;
        // local paths are used as they are, server paths get the host prefix
        this.meAvatarUrl = ac.getLoginUser().getData().getThumb_path().contains("storage") ? ac.getLoginUser().getData().getThumb_path() : "https://api.example/" + ac.getLoginUser().getData().getThumb_path();
    }

    /**
     * Both case groups test for text and then voice. A received message of any other type falls
     * through the send cases to the final return.
     */
    @Override
    public int getItemViewType(int position) {
        // received messages use the "you" layouts, sent ones and those still to send the "me" layouts
        switch (mMessages.get(position).getStatus()) {
            case receive_success:
            case receive_fail:
                if (mMessages.get(position).getContentType().equals(ContentType.text)) {
                    return TYPE_TEXT_YOU;
                }
                if (mMessages.get(position).getContentType().equals(ContentType.voice)) {
                    return TYPE_VOICE_YOU;
                }

            case created:
            case send_going:
            case send_success:
            case send_fail:
                if (mMessages.get(position).getContentType().equals(ContentType.text)) {
                    return TYPE_TEXT_ME;
                }
                if (mMessages.get(position).getContentType().equals(ContentType.voice)) {
                    return TYPE_VOICE_ME;
                }
        }
        // Reached for content types other than text and voice and for statuses not listed above;
        // such rows use the received-voice layout.
        return TYPE_VOICE_YOU;
    }

    /**
     * viewType comes from getItemViewType, so only the four row constants arrive here. For any
     * other value the switch matches nothing and null is returned. Inflating with attachToRoot
     * false leaves attaching the row to RecyclerView.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case TYPE_TEXT_ME:
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.item_chat_text_me, parent, false);
                holder = new ChatTextMeViewholder(view);
                break;
            case TYPE_TEXT_YOU:
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.item_chat_text_you, parent, false);
                holder = new ChatTextYouViewHolder(view);
                break;
            case TYPE_VOICE_ME:
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.item_chat_voice_me, parent, false);
                holder = new ChatVoiceMeViewHolder(view);
                break;
            case TYPE_VOICE_YOU:
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.item_chat_voice_you, parent, false);
                holder = new ChatVoiceYouViewHolder(view);
                break;
        }
        return holder;
    }

    /**
     * Text rows report long presses through onItemLongClick, and voice rows report taps on the
     * whole row through onItemClick.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }


    /**
     * Exactly one of the four instanceof blocks matches a holder. Every block first hides the time
     * view and then shows it only on qualifying positions. Holders are recycled, so without that
     * reset a reused row would keep the timestamp of the message it last showed.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ChatTextMeViewholder) {
            final ChatTextMeViewholder viewholder = (ChatTextMeViewholder) holder;
            // Casting assumes a TEXT_ME holder only ever gets text content, which getItemViewType
            // ensures.
            viewholder.getTvMeMessage().setText(((TextContent)mMessages.get(position).getContent()).getText());
            Glide.with(mContext)
                    .load(meAvatarUrl)
                    .placeholder(R.drawable.ic_account_circle_24dp)
                    .bitmapTransform(new CropCircleTransformation(Glide.get(mContext).getBitmapPool()))
                    .into(viewholder.getIvMeAvatar());
            // Listeners are only added, never removed, so a recycled holder keeps whatever
            // listener it got on an earlier bind.
            if (mOnItemClickLitener != null){
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // The position is read when the press happens, not taken from the captured
                        // bind position, which can be stale after items move.
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItemLongClick(holder.itemView, pos);
                        // Returning false leaves the long press unconsumed, so the view's other
                        // long-press handling can still run.
                        return false;
                    }
                });
            }
            viewholder.getIvMeAvatar().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the user detail screen with no extras; only the current user's rows
                    // get this avatar handler.
                    mContext.startActivity(new Intent(mContext, UserDetailActivity.class));
                }
            });
            // a timestamp is shown on every sixth message
            viewholder.getTvTime().setVisibility(View.GONE);
            // Example: positions 0, 6 and 12 show a time and 1 to 5 do not, so the first message
            // always has one. The create time is taken as epoch milliseconds and formatted as
            // month-day hour:minute in the device time zone.
            if (position % 6 == 0) {
                viewholder.getTvTime().setVisibility(View.VISIBLE);
                viewholder.getTvTime().setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(mMessages.get(position).getCreateTime())));
            }
        }

        if (holder instanceof ChatVoiceMeViewHolder) {
            final ChatVoiceMeViewHolder voiceMeViewHolder = (ChatVoiceMeViewHolder) holder;
            // The voice duration is printed with the seconds suffix, for example a duration of 5
            // gives "5 秒".
            voiceMeViewHolder.getTvMeVoiceTime().setText((((VoiceContent) mMessages.get(position).getContent()).getDuration()) + " 秒");
            Glide.with(mContext)
                    .load(meAvatarUrl)
                    .placeholder(R.drawable.ic_account_circle_24dp)
                    .bitmapTransform(new CropCircleTransformation(Glide.get(mContext).getBitmapPool()))
                    .into(voiceMeViewHolder.getIvMeAvatar());
            if (mOnItemClickLitener != null){
                // On voice rows a tap on the whole row is reported, not a long press as on text
                // rows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(holder.itemView, pos);
                    }
                });
            }
            voiceMeViewHolder.getIvMeAvatar().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContext.startActivity(new Intent(mContext, UserDetailActivity.class));
                }
            });
            voiceMeViewHolder.getTvTime().setVisibility(View.GONE);
            if (position % 6 == 0) {
                voiceMeViewHolder.getTvTime().setVisibility(View.VISIBLE);
                voiceMeViewHolder.getTvTime().setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(mMessages.get(position).getCreateTime())));
            }
        }

        if (holder instanceof ChatTextYouViewHolder) {
            final ChatTextYouViewHolder textYouViewHolder = (ChatTextYouViewHolder) holder;
            // Received text rows load youAvatarUrl; unlike the sent rows, their avatar gets no
            // click handler.
            textYouViewHolder.getTvYouMessage().setText(((TextContent)mMessages.get(position).getContent()).getText());
            Glide.with(mContext)
                    .load(youAvatarUrl)
                    .placeholder(R.drawable.ic_account_circle_24dp)
                    .bitmapTransform(new CropCircleTransformation(Glide.get(mContext).getBitmapPool()))
                    .into(textYouViewHolder.getIvYouAvatar());
            if (mOnItemClickLitener != null){
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItemLongClick(holder.itemView, pos);
                        return false;
                    }
                });

            }
            textYouViewHolder.getTvTime().setVisibility(View.GONE);
            if (position % 6 == 0) {
                textYouViewHolder.getTvTime().setVisibility(View.VISIBLE);
                textYouViewHolder.getTvTime().setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(mMessages.get(position).getCreateTime())));
            }
        }

        if (holder instanceof ChatVoiceYouViewHolder) {
            final ChatVoiceYouViewHolder voiceYouViewHolder = (ChatVoiceYouViewHolder) holder;
            voiceYouViewHolder.getTvYouVoiceTime().setText((((VoiceContent) mMessages.get(position).getContent()).getDuration()) + " 秒");
            Glide.with(mContext)
                    .load(youAvatarUrl)
                    .placeholder(R.drawable.ic_account_circle_24dp)
                    .bitmapTransform(new CropCircleTransformation(Glide.get(mContext).getBitmapPool()))
                    .into(voiceYouViewHolder.getIvYouAvatar());
            if (mOnItemClickLitener != null){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(holder.itemView, pos);
                    }
                });
            }
            voiceYouViewHolder.getTvTime().setVisibility(View.GONE);
            if (position % 6 == 0) {
                voiceYouViewHolder.getTvTime().setVisibility(View.VISIBLE);
                voiceYouViewHolder.getTvTime().setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(mMessages.get(position).getCreateTime())));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Equals the list size, so an empty list shows no rows.
        return mMessages.size();
    }
}
