package com.lordara.lordara.fragments.room_overview_fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordara.lordara.R;
import com.lordara.lordara.servercommunication.InboundMessages.messagepartials.Room;
import com.lordara.lordara.services.RoomService;
import com.lordara.lordara.util.ImageViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one row per Room. Clicking a row enters that room, and asks for a password first when the
 * room is password protected.
 */
public class RoomAdapter extends RecyclerView.Adapter<RoomAdapter.ViewHolder>{
    private List<Room> roomList;
    private ViewHolder vh;
    private Activity activity;

    //constructor of the RoomAdapter, roomList is a list of type Room
    public RoomAdapter(List<Room> roomList, Activity activity)
    {
        this.roomList = roomList;
        this.activity = activity;
    }

    public List<Room> getRoomList()
    {
        return roomList;
    }

    /**
     * A null list is replaced by an empty one. A non-null list is also passed to the holder kept
     * in vh so that its clicks look up rooms in the new list.
     */
    public void setRoomList(List<Room> roomList)
    {
        if(roomList == null) this.roomList = new ArrayList<Room>();
        else {
            this.roomList = roomList;
            if(this.vh != null)
            {
                this.vh.setRoomListHolder(roomList);
            }
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_room, parent, false);
        // Each holder gets the list that is current when it is created; onBindViewHolder hands it
        // each later list it is bound from. vh keeps the most recently created holder.
        vh = new ViewHolder(v, roomList);
        return vh;
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {

        // position counts the rows reported by getItemCount, so it is always an index into
        // roomList.
        Room currentRoom = roomList.get(position);
        // A click looks its room up in the list that its row was last bound from.
        holder.setRoomListHolder(roomList);
        holder.txtRoomName.setText(currentRoom.getName());

        //set the image to the view if it is a vierer spiel
        if(currentRoom.getMaxPlayerAmount() == 4){
            holder.playerAmountImageView.setImageDrawable(holder.playerAmountImageView.getResources().getDrawable(R.drawable.vierer_mode));
            ImageViewConfiguration.scaleImageSize(holder.playerAmountImageView,0.5,activity);
        }
        //set the image to the view if it is a zweier spiel
        else if(currentRoom.getMaxPlayerAmount() == 2)
        {
            holder.playerAmountImageView.setImageDrawable(holder.playerAmountImageView.getResources().getDrawable(R.drawable.zweier_mode));
            ImageViewConfiguration.scaleImageSize(holder.playerAmountImageView,0.5,activity);
        }

        //set the image to the view maxpoints equal to 15
        if(currentRoom.getMaxPointsInGame() == 15){
            holder.maxPointsImageView.setImageDrawable(holder.maxPointsImageView.getResources().getDrawable(R.drawable.fifteen));
            ImageViewConfiguration.scaleImageSize(holder.maxPointsImageView,0.5,activity);
        }
        //set the image to the view maxpoints equal to 11
        else if(currentRoom.getMaxPointsInGame() == 11)
        {
            holder.maxPointsImageView.setImageDrawable(holder.maxPointsImageView.getResources().getDrawable(R.drawable.eleven));
            ImageViewConfiguration.scaleImageSize(holder.maxPointsImageView,0.5,activity);
        }

        //set the image to the view if the currentRoom is passwordProtected
        if(currentRoom.isPasswordProtected()){
            holder.keyImageView.setImageDrawable(holder.keyImageView.getResources().getDrawable(R.drawable.key));
            ImageViewConfiguration.scaleImageSize(holder.keyImageView,0.5,activity);
        }
        else holder.keyImageView.setImageDrawable(null);
        // Team names are set only when getTeamA() is non-null, else cleared. In that case getTeamB()
        // must also be non-null, and both arrays need at least two entries (indexes 0 and 1).
        if(currentRoom.getTeamA() != null){
            holder.txtPlayerNameA1.setText(currentRoom.getTeamA()[0]);
            holder.txtPlayerNameA2.setText(currentRoom.getTeamA()[1]);
            holder.txtPlayerNameB1.setText(currentRoom.getTeamB()[0]);
            holder.txtPlayerNameB2.setText(currentRoom.getTeamB()[1]);
        }
        else {
            holder.txtPlayerNameA1.setText(null);
            holder.txtPlayerNameA2.setText(null);
            holder.txtPlayerNameB1.setText(null);
            holder.txtPlayerNameB2.setText(null);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // roomList is null when the adapter is built with null, as RoomOverviewFragment does, and
        // then no rows are shown.
        return (roomList == null) ? 0 : roomList.size();
    }


    /**
     * Holds the views of one list_item_room row and handles clicks on the whole row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView txtRoomName;
        public TextView txtPlayerNameA1;
        public TextView txtPlayerNameA2;
        public TextView txtPlayerNameB1;
        public TextView txtPlayerNameB2;
        private List<Room> roomListHolder;
        private final ImageView keyImageView;
        private final ImageView playerAmountImageView;
        private final ImageView maxPointsImageView;

        private RoomService roomService = new RoomService();


        public ViewHolder(View v,List<Room> roomList) {
            super(v);
            // Clicks look rooms up in this holder's own list reference, not in the adapter's
            // roomList.
            roomListHolder = roomList;
            v.setOnClickListener(this);
            txtRoomName = (TextView) v.findViewById(R.id.idRoomName);
            txtPlayerNameA1 = (TextView) v.findViewById(R.id.idTxtPlayerA1);
            txtPlayerNameA2 = (TextView) v.findViewById(R.id.idTxtPlayerA2);
            txtPlayerNameB1 = (TextView) v.findViewById(R.id.idTxtPlayerB1);
            txtPlayerNameB2 = (TextView) v.findViewById(R.id.idTxtPlayerB2);
            keyImageView = (ImageView) v.findViewById(R.id.idPasswordSavedRoomImage);
            playerAmountImageView = (ImageView) v.findViewById(R.id.idRoomPlayerAmount);
            maxPointsImageView = (ImageView) v.findViewById(R.id.idRoomMaxPoints);
        }

        public void setRoomListHolder(List<Room> roomListHolder)
        {
            this.roomListHolder = roomListHolder;
        }

        //function is called when a list_item_room was clicked, it determines if a popup window will appear (for enter the password), or not.
        @Override
        public void onClick(View v)
        {
            // getAdapterPosition gives the row's current position, which indexes roomListHolder.
            if(roomListHolder.get(this.getAdapterPosition()).isPasswordProtected() == false)
            {
                // Rooms without a password are entered at once with an empty password string.
                this.roomService.enterRoom(roomListHolder.get(this.getAdapterPosition()).getId(), "");

            }
            else
            {
                //configuration of the alertDialog
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                View view = LayoutInflater.from(activity).inflate(R.layout.enter_room_password, null);
                final EditText editTextRoomPassword = (EditText) view.findViewById(R.id.idEditTextRoomPassword);

                alertDialog.setTitle("Passwort");
                alertDialog.setView(view);
                alertDialog.setPositiveButton("Betreten",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The position and the password text are read when the button is
                                // pressed. The text is sent exactly as typed, even if it is empty.
                                roomService.enterRoom(roomListHolder.get(getAdapterPosition()).getId(), editTextRoomPassword.getText().toString());
                                dialog.cancel();
                            }
                        });
                alertDialog.setNegativeButton("Abbrechen",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });


                AlertDialog alert = alertDialog.create();
                alert.show();
            }
        }
    }
}
