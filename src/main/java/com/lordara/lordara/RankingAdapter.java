package com.lordara.lordara;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordara.lordara.servercommunication.InboundMessages.messagepartials.Rank;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the ranking list. The list may be null until the first ranking arrives; getItemCount
 * then reports no rows.
 */
public class RankingAdapter extends RecyclerView.Adapter<RankingAdapter.ViewHolder> {
    private List<Rank> rankList;
    private final Context context;

    public RankingAdapter(final List<Rank> myDataSet, Context context) {
        this.rankList = myDataSet;
        this.context = context;
    }

    /**
     * Copies the incoming list and drops null entries, so the list the rows are bound from holds
     * no nulls. A null list throws in the loop. The caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setRankList(List<Rank> list) {
        List<Rank> tempList = new ArrayList<>();
        for(Rank r: list){
            if(r != null)
                tempList.add(r);
        }
        this.rankList = tempList;
     }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_ranking, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Rank currentRank = rankList.get(position);

        if (currentRank == null) {
            // No rank entry, nothing to display
        } else {
            // Replace the contents of the view with that element


            holder.txtViewName.setText(currentRank.getName());


            // Rows are numbered from one, so position 0 shows "1.". The row at index 10 is
            // labelled "X." instead of "11.".
            if (position != 10) {
                holder.txtViewRank.setText((position + 1) + ".");
            } else {
                holder.txtViewRank.setText("X.");
            }

            holder.txtViewWonGames.setText(currentRank.getWonGames());
        }


    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, which lets the activity create the adapter with null.
        return rankList == null ? 0 : rankList.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtViewRank;
        public TextView txtViewWonGames;
        public TextView txtViewName;

        public ViewHolder(final View v) {
            super(v);

            // These ids must exist in list_item_ranking, which onCreateViewHolder inflates.
            txtViewRank = (TextView) v.findViewById(R.id.idTxtViewRank);
            txtViewWonGames = (TextView) v.findViewById(R.id.idTxtViewWonGames);
            txtViewName = (TextView) v.findViewById(R.id.idPlayerName);
        }
    }
}
