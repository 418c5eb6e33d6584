/*
 * Shows the score panel of a running card game: team names, tricks, points, won games, the called
 * card, and buttons for sending a hint or an expel request. Game state arrives as a local
 * broadcast with action "InGameScore" whose extra holds an InGameMessage; the receiver stores it
 * in a field and calls setupGameScore, which redraws every widget from that one message. onResume
 * registers the receiver, tells WebSocketHandler to stop waiting and redraws from the stored
 * message; onPause reverses both steps. Hint and expel requests go out through a GameService,
 * keyed by the room id of a received message.
 */
package com.lordara.lordara.fragments.in_game_fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordara.lordara.R;
import com.lordara.lordara.servercommunication.InboundMessages.InGameMessage;
import com.lordara.lordara.servercommunication.InboundMessages.messagepartials.PlayerRole;
import com.lordara.lordara.servercommunication.WebSocketHandler;
import com.lordara.lordara.services.GameService;
import com.lordara.lordara.util.ImageViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class InGameScoreInfoFragment extends Fragment {

    private ImageView calledCard;

    private TextView txtNameTeamA;
    private TextView txtNameTeamB;

    private TextView txtScoreStichA;
    private TextView txtScoreStichB;
    private TextView txtScorePointsA;
    private TextView txtScorePointsB;
    private TextView txtScoreGamesA;
    private TextView txtScoreGamesB;

    private Button btnAndeuten;
    private Button btnExpel;

    /**
     * Last message received, null until the first broadcast arrives. It is kept across pauses so
     * onResume can redraw, and the hint listeners read it at click time.
     */
    private InGameMessage inGameMessage;

    /**
     * Created in onCreateView, so a new instance exists for each created view hierarchy.
     */
    private GameService gameService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_in_game_score_info, container, false);

        this.gameService = new GameService();

        this.calledCard = (ImageView) rootView.findViewById(R.id.idCalledCard);

        this.txtNameTeamA = (TextView) rootView.findViewById(R.id.idTxtNameTeamA);
        this.txtNameTeamB = (TextView) rootView.findViewById(R.id.idTxtNameTeamB);

        this.txtScoreStichA = (TextView) rootView.findViewById(R.id.idTxtSticheA);
        this.txtScoreStichB = (TextView) rootView.findViewById(R.id.idTxtSticheB);
        this.txtScorePointsA = (TextView) rootView.findViewById(R.id.idTxtPointsA);
        this.txtScorePointsB = (TextView) rootView.findViewById(R.id.idTxtPointsB);
        this.txtScoreGamesA = (TextView) rootView.findViewById(R.id.idTxtGamesA);
        this.txtScoreGamesB = (TextView) rootView.findViewById(R.id.idTxtGamesB);

        this.btnAndeuten = (Button) rootView.findViewById(R.id.idButtonShowHint);
        this.btnExpel = (Button) rootView.findViewById(R.id.idButtonExpel);

        // A new dialog is built on every click. Each smiley sends one fixed hint string for the
        // current room and shows a toast; none of them closes the dialog, so several hints can be
        // sent before pressing Abbrechen.
        this.btnAndeuten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

                // Inflated without a parent because the AlertDialog supplies its own container
                // through setView.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.hint_smiley_layout, null);
                ImageView smileyMax = (ImageView) view.findViewById(R.id.idImageViewSmileyMax);
                ImageView smileyBelli = (ImageView) view.findViewById(R.id.idImageViewSmileyBelli);
                ImageView smileySpitz = (ImageView) view.findViewById(R.id.idImageViewSmileySpitz);
                ImageView smileyHaube = (ImageView) view.findViewById(R.id.idImageViewSmileyHaube);
                ImageView smileySchlag = (ImageView) view.findViewById(R.id.idImageViewSmileySchlag);
                ImageView smileyNichts = (ImageView) view.findViewById(R.id.idImageViewSmileyNichts);

                smileyMax.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the field at click time, so the hint goes to the room of the
                        // latest received message. The button that opens this dialog shows only
                        // once a message has come.
                        gameService.sendHint(inGameMessage.getGame().getRoomId(), "max");
                        Toast.makeText(getActivity(), "Er wurde \"Max\" angedeutet", Toast.LENGTH_SHORT).show();
                    }
                });

                smileyBelli.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gameService.sendHint(inGameMessage.getGame().getRoomId(), "belli");
                        Toast.makeText(getActivity(), "Er wurde \"Belli\" angedeutet", Toast.LENGTH_SHORT).show();
                    }
                });

                smileySpitz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gameService.sendHint(inGameMessage.getGame().getRoomId(), "spitz");
                        Toast.makeText(getActivity(), "Er wurde \"Spitz\" angedeutet", Toast.LENGTH_SHORT).show();
                    }
                });

                smileyHaube.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gameService.sendHint(inGameMessage.getGame().getRoomId(), "haube");
                        Toast.makeText(getActivity(), "Er wurde \"Haube\" angedeutet", Toast.LENGTH_SHORT).show();
                    }
                });

                smileySchlag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gameService.sendHint(inGameMessage.getGame().getRoomId(), "schlag");
                        Toast.makeText(getActivity(), "Er wurde \"Schlag\" angedeutet", Toast.LENGTH_SHORT).show();
                    }
                });

                smileyNichts.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gameService.sendHint(inGameMessage.getGame().getRoomId(), "nichts");
                        Toast.makeText(getActivity(), "Er wurde \"Nichts\" angedeutet", Toast.LENGTH_SHORT).show();
                    }
                });

                alertDialog.setTitle("Andeuten");
                alertDialog.setView(view);
                // The negative button only cancels the dialog; no hint is sent from it.
                alertDialog.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                AlertDialog alert = alertDialog.create();
                alert.show();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only broadcasts with exactly this action reach onGameMessage.
        IntentFilter gameMessage = new IntentFilter("InGameScore");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onGameMessage, gameMessage);
        // The held game data is released only once this receiver is registered.
        WebSocketHandler.getInstance().setWaitForGameActivity(false);

        // Broadcasts sent while paused never reach the unregistered receiver, so on return the
        // screen is redrawn from the last message seen before the pause.
        if(this.inGameMessage != null)
            this.setupGameScore(this.inGameMessage);
    }

    /**
     * The intent must carry extras with an InGameMessage under the key "InGameMessage". The field
     * is replaced before the redraw, so later clicks and resumes use the newest state.
     */
    private BroadcastReceiver onGameMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            inGameMessage = (InGameMessage) intent.getExtras().get("InGameMessage");
            setupGameScore(inGameMessage);
        }
    };

    /**
     * Requires a non-empty player role list, with a team name on every role, and views already
     * bound by onCreateView. Every widget is set on every call, so a message fully replaces what
     * the previous one showed.
     */
    private void setupGameScore(final InGameMessage inGameMessage){

        //region BUTTONS
        if(inGameMessage.getGame().getPlayerRoles().get(0).getCards() != null) {

            this.btnExpel.setVisibility(View.VISIBLE);
            this.btnAndeuten.setVisibility(View.VISIBLE);
            // When expelling is allowed the button is enabled and coloured with the accent colour;
            // one click sends the expel request and turns it grey and disabled until a later
            // message enables it again.
            if (inGameMessage.getGame().getPlayerRoles().get(0).isAllowedToExpel()) {
                this.btnExpel.setEnabled(true);
                // getColor with a theme argument exists from API 23 (M); older devices use the
                // one-argument form. The same split is used for getDrawable at API 21 (LOLLIPOP).
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.btnExpel.setBackgroundColor(getResources().getColor(R.color.colorAccent, getActivity().getTheme()));
                }
                else {
                    this.btnExpel.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                // The listener is replaced on every message that allows expelling, and it captures
                // the method parameter, so the room id comes from the message that installed it
                // rather than from the field.
                this.btnExpel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gameService.expel(inGameMessage.getGame().getRoomId());
                        btnExpel.setEnabled(false);
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            btnExpel.setBackgroundColor(getResources().getColor(R.color.colorGrey, getActivity().getTheme()));
                        }
                        else {
                            btnExpel.setBackgroundColor(getResources().getColor(R.color.colorGrey));
                        }
                    }
                });
            } else {
                this.btnExpel.setEnabled(false);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.btnExpel.setBackgroundColor(getResources().getColor(R.color.colorGrey, getActivity().getTheme()));
                }
                else {
                    this.btnExpel.setBackgroundColor(getResources().getColor(R.color.colorGrey));
                }
            }
        }else{
            this.btnExpel.setVisibility(View.INVISIBLE);
            this.btnAndeuten.setVisibility(View.INVISIBLE);
        }
        //endregion

        //region CALLED CARD
        if(inGameMessage.getGame().getCalledNumber() != null && !inGameMessage.getGame().getCalledNumber().equals("")){
            if(inGameMessage.getGame().getCalledColor() != null && !inGameMessage.getGame().getCalledColor().equals("")){ //If a card is called (correct)
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    calledCard.setImageDrawable(getResources().getDrawable(ImageViewConfiguration.getImageId(getActivity(), inGameMessage.getGame().getCalledColor() + "_" + inGameMessage.getGame().getCalledNumber()), getActivity().getTheme()));
                }
                else {
                    calledCard.setImageDrawable(getResources().getDrawable(ImageViewConfiguration.getImageId(getActivity(), inGameMessage.getGame().getCalledColor() + "_" + inGameMessage.getGame().getCalledNumber())));
                }
            }else{//If there is only a number called
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    calledCard.setImageDrawable(getResources().getDrawable(ImageViewConfiguration.getImageId(getActivity(), "blank_" + inGameMessage.getGame().getCalledNumber()), getActivity().getTheme()));
                }
                else {
                    calledCard.setImageDrawable(getResources().getDrawable(ImageViewConfiguration.getImageId(getActivity(), "blank_" + inGameMessage.getGame().getCalledNumber())));
                }
            }
            // Runs only after a drawable was just set, because scaleCalledCardImage reads the
            // current drawable and casts it to BitmapDrawable.
            this.scaleCalledCardImage();
        }else{
            calledCard.setImageDrawable(null);
        }
        //endregion

        //region TEXTS
        List<PlayerRole> teamA = new ArrayList<PlayerRole>();
        List<PlayerRole> teamB = new ArrayList<PlayerRole>();

        for(PlayerRole p : inGameMessage.getGame().getPlayerRoles()){
            if(p.getTeamName().equals("Team A")){
                teamA.add(p);
            }else{
                teamB.add(p);
            }
        }

        // Exactly two roles means one player per side. Any other count needs at least two roles in
        // each team, e.g. four roles split two and two give "X & Y" on each side; fewer in a team
        // makes get(1) throw IndexOutOfBoundsException.
        if(inGameMessage.getGame().getPlayerRoles().size() == 2){
            //1VS1
            this.txtNameTeamA.setText(teamA.get(0).getPlayer().getName());
            this.txtNameTeamB.setText(teamB.get(0).getPlayer().getName());
        }else {
            //2VS2
            this.txtNameTeamA.setText(teamA.get(0).getPlayer().getName() + " & " + teamA.get(1).getPlayer().getName());
            this.txtNameTeamB.setText(teamB.get(0).getPlayer().getName() + " & " + teamB.get(1).getPlayer().getName());
        }

        // Concatenating with "" turns each value into a String, so setText(CharSequence) is
        // called; an int passed alone would select setText(int), which looks up a string resource
        // id.
        this.txtScoreStichA.setText("" + inGameMessage.getGame().getTricksTeamA());
        this.txtScoreStichB.setText("" + inGameMessage.getGame().getTricksTeamB());
        this.txtScorePointsA.setText("" + inGameMessage.getGame().getPointsTeamA());
        this.txtScorePointsB.setText("" + inGameMessage.getGame().getPointsTeamB());
        this.txtScoreGamesA.setText("" + inGameMessage.getGame().getWonGamesTeamA());
        this.txtScoreGamesB.setText("" + inGameMessage.getGame().getWonGamesTeamB());
        //endregion
    }

    /**
     * Shrinks the called card image and keeps only its top half. Sizes are divided by 4 before
     * multiplying by 3, so the scale is exactly 0.75 only when a side is a multiple of 4: a 200 by
     * 300 bitmap gives 150 and 225, scale 0.75 each, while a width of 203 gives 150 and a scale of
     * about 0.739.
     */
    private void scaleCalledCardImage(){
        // The cast throws ClassCastException if the drawable set just before is not a
        // BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable)calledCard.getDrawable()).getBitmap();

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = (bitmap.getWidth()/4)*3;
        int newHeight = (bitmap.getHeight()/4)*3;

        // calculate the scale - about 0.75f
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);
        // keep only the upper half of the card
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), (bitmap.getHeight()/2), matrix, true);

        // setupGameScore loads a fresh resource drawable before each call, so the scaling never
        // compounds across messages.
        calledCard.setImageBitmap(resizedBitmap);
    }

    @Override
    public void onPause(){
        // Pairs with the registration in onResume, so each resume registers the receiver exactly
        // once. Game data is held again until a resumed game screen listens.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onGameMessage);
        WebSocketHandler.getInstance().setWaitForGameActivity(true);

        super.onPause();
    }
}
