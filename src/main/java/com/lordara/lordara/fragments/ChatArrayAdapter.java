/*
 * Turns each ChatMessage item into a row whose layout is picked by its own flag, then fills the
 * row's author and message text views.
 */
package com.lordara.lordara.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lordara.lordara.R;
import com.lordara.lordara.pojo.ChatMessage;

/**
 * Lists chat messages: the logged-in user's own on the right, the others' on the left.
 */
public class ChatArrayAdapter extends ArrayAdapter<ChatMessage> {

    public ChatArrayAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage chatMessage = getItem(position);
        // A recycled convertView could come from the other side's layout, so each call inflates a
        // new row.
        View row = LayoutInflater.from(getContext()).inflate(
                chatMessage.own ? R.layout.right_chat_message : R.layout.left_chat_message, parent, false);
        ((TextView) row.findViewById(R.id.idChatAuthor)).setText(chatMessage.author);
        ((TextView) row.findViewById(R.id.idChatMessage)).setText(chatMessage.message);
        return row;
    }
}
