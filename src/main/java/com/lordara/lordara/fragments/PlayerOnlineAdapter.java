/*
 * RecyclerView adapter that shows one row per player name, each row with the name text and the
 * same avatar drawable, which ImageViewConfiguration scales by a factor of 0.10. The list is held
 * by reference: the constructor stores what it gets, even null, which getItemCount reports as 0
 * rows. setPlayerList instead stores an empty ArrayList when given null. The ViewHolder looks up
 * the name and avatar views once per inflated row.
 */
package com.lordara.lordara.fragments;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordara.lordara.R;
import com.lordara.lordara.util.ImageViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class PlayerOnlineAdapter extends RecyclerView.Adapter<PlayerOnlineAdapter.ViewHolder> {
    private List<String> playerList;
    private final Context context;

    public List<String> getPlayerList() {
        return playerList;
    }

    /**
     * This only replaces the stored reference and makes no notify call, so the RecyclerView is not
     * told about the new list here.
     */
    public void setPlayerList(List<String> playerList) {
        if (playerList == null) {
            this.playerList = new ArrayList<>();
        } else {
            this.playerList = playerList;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        // each data item is just a string in this case
        public TextView mTextView;
        public ImageView imageViewAvatar;

        public ViewHolder(View v) {
            super(v);
            mTextView = (TextView) v.findViewById(R.id.idPlayerName);
            imageViewAvatar = (ImageView) v.findViewById(R.id.idPlayerOnlineAvatar);
        }
    }


    public PlayerOnlineAdapter(List<String> playerList, Context context) {
        this.playerList = playerList;
        this.context = context;
    }


    @Override
    public PlayerOnlineAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_player_online, parent, false);
        // Inflating with attachToRoot false lets the RecyclerView add the row itself while still
        // using the parent's layout params.
        PlayerOnlineAdapter.ViewHolder vh = new PlayerOnlineAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Positions run from 0 to getItemCount() - 1, so this runs only when the list is non-null
        // and has rows.
        String currentPlayer = playerList.get(position);
        holder.mTextView.setText(currentPlayer);
        holder.imageViewAvatar.setImageDrawable(context.getResources().getDrawable(R.drawable.avatar));

        // The scaling is applied on every bind, including rebinds of recycled rows, with factor
        // 0.10 and this adapter's context.
        ImageViewConfiguration.scaleImageSize(holder.imageViewAvatar, 0.10, context);

    }

    @Override
    public int getItemCount() {
        return (playerList == null) ? 0 : playerList.size();
    }
}
