/*
 * Drives the in-game card table screen: it listens for local broadcasts carrying game state,
 * hints, expel events and chat, and redraws the table from the latest game message. That message
 * sits in a static field shared by every instance of this class; it is restored from the
 * saved-instance bundle in onCreate, redrawn in onResume and cleared in onDestroy. setUpGameTable
 * maps the server's player roles onto four fixed seat slots, with role 0 treated as the local
 * player in slot 0. It fills in names, hidden-card counts, the stake, the called card, the thrown
 * cards and the local hand. Card taps, cut-card choices and expel answers go to GameService with
 * the room id of the stored message. Receivers are registered only between onResume and onPause,
 * so broadcasts sent while the fragment is paused never reach it.
 */
package com.lordara.lordara.fragments.in_game_fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lordara.lordara.R;
import com.lordara.lordara.servercommunication.InboundMessages.ChatMessageArray;
import com.lordara.lordara.servercommunication.InboundMessages.HintMessage;
import com.lordara.lordara.servercommunication.InboundMessages.InGameMessage;
import com.lordara.lordara.servercommunication.InboundMessages.messagepartials.Card;
import com.lordara.lordara.servercommunication.InboundMessages.messagepartials.ChatMessage;
import com.lordara.lordara.servercommunication.InboundMessages.messagepartials.CutCard;
import com.lordara.lordara.servercommunication.InboundMessages.messagepartials.Game;
import com.lordara.lordara.servercommunication.InboundMessages.messagepartials.PlayerRole;
import com.lordara.lordara.services.GameService;
import com.lordara.lordara.services.RoomService;
import com.lordara.lordara.util.Globals;
import com.lordara.lordara.util.ImageViewConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InGameGamingFragment extends Fragment {

    /**
     * Looked up again on every redraw in setUpGameTable; showCalledCard and scaleCalledCardImage
     * read it only after that lookup.
     */
    private ImageView calledCardOnScreen;
    private LinearLayout viewPlayerMode;
    private RelativeLayout viewObserverMode;
    private LinearLayout viewAnswerExpel;
    /**
     * Holds card1 to card5 in order, so index k shows the (k+1)th card of the local hand.
     */
    private List<ImageView> myCards = new ArrayList<>();
    private List<ImageView> thrownCards = new ArrayList<>();
    /**
     * These per-seat lists each get four entries in onCreateView, indexed by seat slot 0 to 3;
     * slot 0 is the local player's seat.
     */
    private List<ImageView> imageViewHiddenCards = new ArrayList<>();
    private List<TextView> txtPlayerNames = new ArrayList<>();
    private List<ViewGroup> layoutsPlayerNameSmiley = new ArrayList<>();
    private List<TextView> txtPlayerActions = new ArrayList<>();
    private List<LinearLayout> linearLayoutsPlayerCanvas = new ArrayList<>();
    private TextView txtCurrentStake;
    private View rootView;
    /** The cut card or call dialog that the last redraw showed. */
    private AlertDialog prompt;
    private GameService gameService;
    /**
     * Static, so it outlives this instance and can be read by the static closeFragment. Every game
     * or expel broadcast replaces it, and onDestroy sets it back to null.
     */
    private static InGameMessage inGameMessage;
    /**
     * Keyed by player name and filled only while empty, so the seat-to-pile assignment from the
     * first redraw stays for the life of this instance.
     */
    private Map<String, ImageView> playerToThrownCardMap = new HashMap<>();
    /**
     * Indexed by seat slot like the other per-seat lists; onHintMessage and ResetHintTask swap the
     * images of entries 1 to 3.
     */
    private List<ImageView> smileyImageViews = new ArrayList<>();

    /**
     * Shows the first entry of the broadcast chat array as an "author: message" toast, unless its
     * author matches the logged-in user after both names are lowercased, so the user's own
     * messages are not echoed back.
     */
    private BroadcastReceiver onChatMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ChatMessageArray chatMessageMessage = (ChatMessageArray)intent.getExtras().get("InGameChatMessage");
            if(!chatMessageMessage.getChatMessageArray().get(0).getAuthor().toLowerCase().equals(((Globals)getActivity().getApplication()).getUserLoggedIn().toLowerCase())){
                Toast.makeText(getActivity(),chatMessageMessage.getChatMessageArray().get(0).getAuthor()+": "+chatMessageMessage.getChatMessageArray().get(0).getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Swaps the hinting player's smiley for the hint image, then starts a ResetHintTask that puts
     * the normal smiley back.
     */
    private BroadcastReceiver onHintMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            HintMessage hintMessage = (HintMessage)intent.getExtras().get("HintMessage");

            // Seat stride: with two roles the opponent sits in slot 2, otherwise roles fill
            // consecutive slots.
            int step = inGameMessage.getGame().getPlayerRoles().size() == 2 ? 2 : 1;
            int i = 0;
            // Adds the stride once per role until the hint's player id matches. For example, with
            // two players and a hint from the second role, i ends at 2.
            for(PlayerRole p : inGameMessage.getGame().getPlayerRoles()){
                if(p.getPlayer().getId() == hintMessage.getHint().getPlayerId()){
                    break;
                }
                else{
                    i += step;
                }
            }
            // Slot 0 is the local player's seat, whose smiley onCreateView never sets up, so a
            // hint from the first role is ignored.
            if(i == 0){
                return;
            }

            // The theme-taking getDrawable overload exists from Lollipop on, so older devices use
            // the theme-less one; the same split recurs throughout this class.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                smileyImageViews.get(i).setImageDrawable(
                        getResources().getDrawable(ImageViewConfiguration.
                                getImageId(getActivity(), hintMessage.getHint().getHintType()),
                                getActivity().getTheme()));
            }
            else{
                smileyImageViews.get(i).setImageDrawable(
                        getResources().getDrawable(ImageViewConfiguration.
                                getImageId(getActivity(), hintMessage.getHint().getHintType())));
            }
            // Uses the same 0.3 factor as onCreateView and resetHint, so hint and normal smileys
            // share one size.
            ImageViewConfiguration.scaleImageSize(smileyImageViews.get(i), 0.3, getContext());
            ResetHintTask resetHintTask = new ResetHintTask(smileyImageViews.get(i), InGameGamingFragment.this);
            resetHintTask.execute();
        }
    };

    /**
     * Full redraw. The expel panel is hidden first, so that showExpelOptions, running after the
     * table is built, decides afresh whether it reappears.
     */
    private BroadcastReceiver onGameMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            inGameMessage = (InGameMessage)intent.getExtras().get("InGameMessage");
            viewAnswerExpel.setVisibility(View.INVISIBLE);
            setUpGameTable(inGameMessage);
            showExpelOptions();
        }
    };

    /**
     * Only replaces the stored message and refreshes the expel panel. The table itself waits for
     * the next game broadcast or resume.
     */
    private BroadcastReceiver onExpelMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            inGameMessage = (InGameMessage)intent.getExtras().get("InGameMessageExpel");
            showExpelOptions();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_in_game_gaming, container, false);
        gameService = new GameService();

        viewPlayerMode = (LinearLayout) rootView.findViewById(R.id.idLayoutPlayerMode);
        viewObserverMode = (RelativeLayout) rootView.findViewById(R.id.idLayoutObserverMode);
        viewAnswerExpel = (LinearLayout) rootView.findViewById(R.id.idLayoutAnwerExpel);
        txtCurrentStake = (TextView) rootView.findViewById(R.id.idButtonCurrentStake);

        int i;
        // Views for seat slots 0 to 3 are found by resource names built from the slot number, e.g.
        // txtPlayerName2 for slot 2.
        for (i = 0; i < 4; i++) {
            txtPlayerNames.add((TextView) rootView.findViewById(getResources().getIdentifier
                    ("txtPlayerName" + i, "id", getContext().getPackageName())));
            layoutsPlayerNameSmiley.add((ViewGroup) rootView.findViewById(getResources().getIdentifier
                    ("layoutCanvasNameSmiley" + i, "id", getContext().getPackageName())));
            txtPlayerActions.add((TextView) rootView.findViewById(getResources().getIdentifier
                    ("txtPlayerAction" + i, "id", getContext().getPackageName())));
            linearLayoutsPlayerCanvas.add((LinearLayout)rootView.findViewById(getResources().getIdentifier
                    ("idPlayerCanvas" + i, "id", getContext().getPackageName())));
            imageViewHiddenCards.add((ImageView)rootView.findViewById(getResources().getIdentifier
                    ("imageViewHiddenCardsPlayer" + i, "id", getContext().getPackageName())));
            // Thrown-card ids are numbered from 1, so thrownCards[k] holds idThrownCard(k+1).
            thrownCards.add((ImageView)rootView.findViewById(getResources().getIdentifier
                    ("idThrownCard" + (i + 1), "id", getContext().getPackageName())));
            smileyImageViews.add((ImageView)rootView.findViewById(getResources().getIdentifier
                    ("idImageViewSmileyPlayer" + i, "id", getContext().getPackageName())));
            // Slot 0 is skipped, leaving the local player's smiley untouched, which matches
            // onHintMessage ignoring slot 0. The null check tolerates a layout without that smiley
            // view.
            if(i != 0 && smileyImageViews.get(i) != null){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    smileyImageViews.get(i).setImageDrawable(getResources().getDrawable(ImageViewConfiguration.
                            getImageId(getActivity(), "normal"), getActivity().getTheme()));
                }
                else{
                    smileyImageViews.get(i).setImageDrawable(getResources().getDrawable(ImageViewConfiguration.
                            getImageId(getActivity(), "normal")));
                }
                ImageViewConfiguration.scaleImageSize(smileyImageViews.get(i), 0.3, getContext());
            }
        }

        // Five hand slots, card1 to card5, filled in order by setUpGameTable.
        for(i = 1; i < 6; i++){
            myCards.add((ImageView) rootView.findViewById(getResources().getIdentifier
                    ("card" + i, "id", getContext().getPackageName())));
        }

        // When a message is already stored, from an earlier instance or restored in onCreate,
        // GameService is asked to refresh that room's state.
        if(inGameMessage != null){
            gameService.orderRefresh(inGameMessage.getGame().getRoomId());
        }

        return rootView;
    }

    /**
     * Shows an OK-only notice only when role 0 is the active player and the state is CallNumber or
     * CallColor; in any other case it shows nothing. The dialog goes into prompt so the next
     * redraw can dismiss it.
     */
    private void callGameValues() {
        if (inGameMessage.getGameState().getGameState().equals("CallNumber") && inGameMessage.getGame().getPlayerRoles().get(0).isActivePlayer()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle("Du darfst den Schlag ansagen!");
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            prompt = alertDialog.create();
            prompt.show();
        } else {
            if (inGameMessage.getGameState().getGameState().equals("CallColor") && inGameMessage.getGame().getPlayerRoles().get(0).isActivePlayer()) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle("Du darfst den Trumpf ansagen!");
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                prompt = alertDialog.create();
                prompt.show();
            }
        }
    }

    /**
     * Runs on every player-mode redraw while the message carries cut cards. The shown card's image
     * is named colour_number.
     */
    private void showCutCardScreen() {
        if(inGameMessage.getCutCards() != null){
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.alert_cut_card, null);

            ImageView cutCardImage;
            cutCardImage = (ImageView)view.findViewById(R.id.idCutCard);
            final CutCard cutCard = inGameMessage.getCutCards();
            cutCardImage.setImageResource(
                    ImageViewConfiguration.getImageId(getActivity(),
                            cutCard.getShownCard().getCardColor() + "_" + cutCard.getShownCard().getCardNumber()));

            alertDialog.setTitle("Abgehobene Karte:");

            alertDialog.setView(view);

            alertDialog.setPositiveButton("Annehmen", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Accepting takes the card only if it is marked critical. Otherwise a decline
                    // is sent and a toast says only critical cards can be taken. An AlertDialog
                    // button click closes the dialog in both cases.
                    if(cutCard.isCritical()){
                        gameService.takeCutCard(inGameMessage.getGame().getRoomId());
                        dialog.cancel();
                    }
                    else{
                        gameService.declineCutCard(inGameMessage.getGame().getRoomId());
                        Toast.makeText(getActivity(), "Nur kritische Karten k\u00f6nnen abgehoben werden", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            alertDialog.setNegativeButton("Ablehnen", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    gameService.declineCutCard(inGameMessage.getGame().getRoomId());
                    dialog.cancel();
                }
            });

            prompt = alertDialog.create();
            prompt.show();
        }
    }

    /**
     * Draws nothing until a number has been called. With a number but no colour yet, the image is
     * blank_<number>; once both are set, it is <colour>_<number>.
     */
    private void showCalledCard() {
        if(inGameMessage.getGame().getCalledNumber() != null && !inGameMessage.getGame().getCalledNumber().equals("")){
            if(inGameMessage.getGame().getCalledColor() != null && !inGameMessage.getGame().getCalledColor().equals("")) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    calledCardOnScreen.setImageDrawable(getResources().getDrawable(ImageViewConfiguration.
                            getImageId(getActivity(), inGameMessage.getGame().getCalledColor() + "_" + inGameMessage.getGame().getCalledNumber()),
                            getActivity().getTheme()));
                }
                else {
                    calledCardOnScreen.setImageDrawable(getResources().getDrawable(ImageViewConfiguration.
                            getImageId(getActivity(), inGameMessage.getGame().getCalledColor() + "_" + inGameMessage.getGame().getCalledNumber())));
                }
            } else {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    calledCardOnScreen.setImageDrawable(getResources().getDrawable(ImageViewConfiguration.
                            getImageId(getActivity(), "blank" + "_" + inGameMessage.getGame().getCalledNumber()),
                            getActivity().getTheme()));
                }
                else {
                    calledCardOnScreen.setImageDrawable(getResources().getDrawable(ImageViewConfiguration.
                            getImageId(getActivity(), "blank" + "_" + inGameMessage.getGame().getCalledNumber())));
                }
            }
            // Runs only after an image was set above, since scaling reads the view's current
            // bitmap.
            scaleCalledCardImage();
        }
    }

    /**
     * Rebuilds the whole table from one message, so calling it repeatedly with the same message
     * gives the same screen.
     */
    private void setUpGameTable(InGameMessage inGameMessage){
        // A non-null hand for role 0 means this device is playing. Null means an observer, who
        // gets the observer layout and no dialogs.
        if (inGameMessage.getGame().getPlayerRoles().get(0).getCards() != null) {
            viewPlayerMode.setVisibility(View.VISIBLE);
            viewObserverMode.setVisibility(View.GONE);
            // The prompt of the last redraw is closed, so a redraw shows it at most once.
            if (prompt != null) prompt.dismiss();
            showCutCardScreen();
            callGameValues();
        } else {
            viewPlayerMode.setVisibility(View.GONE);
            viewObserverMode.setVisibility(View.VISIBLE);
        }
        // Appending "" makes the argument a String, so the CharSequence overload of setText is
        // used.
        txtCurrentStake.setText(inGameMessage.getGame().getCurrentStake()+"");

        calledCardOnScreen = (ImageView) rootView.findViewById(R.id.idImageViewCalledCardOnScreen);
        // Cleared first so a called card from an earlier round does not linger when the new
        // message has none.
        calledCardOnScreen.setImageDrawable(null);
        showCalledCard();



        // Stride is 1 for four roles, otherwise 2; e.g. with two roles, role 1 maps to slot 2.
        int step = inGameMessage.getGame().getPlayerRoles().size() == 4 ? 1 : 2;
        // Seat slot of the first active role. For example, with four roles and the third one
        // active, activeIndex is 2.
        int activeIndex = 0;
        for(PlayerRole playerRole : inGameMessage.getGame().getPlayerRoles()){
            if(playerRole.isActivePlayer()){
                break;
            } else {
                activeIndex += step;
            }
        }

        // Clears and hides the action label of every used slot, so only the active player's label
        // shows below.
        for(int i = 0; i < 4; i += step){
            txtPlayerActions.get(i).setText("");
            txtPlayerActions.get(i).setVisibility(View.INVISIBLE);
        }
        txtPlayerActions.get(activeIndex).setVisibility(View.VISIBLE);
        String action = "";
        // States not listed leave the active player's label visible but empty.
        switch (inGameMessage.getGameState().getGameState()){
            case "CutCards":
                action = "hebt ab ...";
                break;
            case "CallNumber":
                action = "sagt Schlag an ...";
                break;
            case "CallColor":
                action = "sagt Trumpf an ...";
                break;
            case "PlayCard":
                action = "spielt Karte ...";
                break;
            default:
                break;
        }
        txtPlayerActions.get(activeIndex).setText(action);

        int i = 0;
        // Filled only on the first redraw with an empty map, using that message's player order.
        if (playerToThrownCardMap.isEmpty()){
            for(PlayerRole p : inGameMessage.getGame().getPlayerRoles()){
                // (i + 1) % 4 picks the pile one position after the seat. Slot 0 maps to
                // idThrownCard2, slot 1 to idThrownCard3, slot 2 to idThrownCard4 and slot 3 to
                // idThrownCard1. With two players only idThrownCard2 and idThrownCard4 are used.
                playerToThrownCardMap.put(p.getPlayer().getName(), thrownCards.get(((i + 1) % 4)));
                i = (i + step) % 4;
            }
        }

        i = 0;
        int roleIndex = 0;
        // roleIndex moves one role per visited slot. A card count of 3 selects the image
        // hidden_cards_3, and a count of 0 hides the view.
        for(i = 0; i < 4; i += step){
            if(inGameMessage.getGame().getPlayerRoles().get(roleIndex).getCountCards() != 0){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    imageViewHiddenCards.get(i).setImageDrawable(getResources()
                            .getDrawable(ImageViewConfiguration.getImageId
                                            (getActivity(), "hidden_cards_"+
                                                    inGameMessage.getGame().getPlayerRoles().get(roleIndex).getCountCards()),
                                    getActivity().getTheme()));
                }
                else {
                    imageViewHiddenCards.get(i).setImageDrawable(getResources()
                            .getDrawable(ImageViewConfiguration.getImageId
                                    (getActivity(), "hidden_cards_"+inGameMessage.getGame().getPlayerRoles().get(roleIndex).
                                            getCountCards())));
                }

                imageViewHiddenCards.get(i).setVisibility(View.VISIBLE);
                ImageViewConfiguration.scaleImageSize(imageViewHiddenCards.get(i),0.3,getActivity());
            } else {
                imageViewHiddenCards.get(i).setVisibility(View.INVISIBLE);
            }
            roleIndex += 1;
        }

        // Highlight the active player's name field, the others get the accent color.
        i = 0;
        int additionToGetRightField = 0;
        // With two roles, additionToGetRightField becomes 1 from the second role on, so role 1
        // lands on field 2; with four roles it stays 0. Field 0, the local seat, is never
        // recoloured.
        for(PlayerRole playerRole : inGameMessage.getGame().getPlayerRoles()){

            if(inGameMessage.getGame().getPlayerRoles().size() == 2 && i != 0) {
                additionToGetRightField = 1;
            }
            // The active opponent's field turns white and every other non-local field gets the
            // accent colour. The theme-taking getColor overload needs API 23.
            if (playerRole.isActivePlayer() && (i + additionToGetRightField) != 0) {
                layoutsPlayerNameSmiley.get(i + additionToGetRightField).setBackgroundColor(getResources().getColor(R.color.colorWhite));
            } else {
                if(i + additionToGetRightField != 0){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        layoutsPlayerNameSmiley.get(i + additionToGetRightField).
                                setBackgroundColor(getResources().getColor(R.color.colorAccent, getActivity().getTheme()));
                    }
                    else{
                        layoutsPlayerNameSmiley.get(i + additionToGetRightField).
                                setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    }
                }
            }
            i++;
        }

        // Set Visibility for Linearlayouts containing the playernames (not necessary if 2 players).
        int visibilityTextViews13 = inGameMessage.getGame().getPlayerRoles().size() == 2 ? View.INVISIBLE : View.VISIBLE;
        // Visits only slots 1 and 3, the side seats that two-player games leave empty.
        for(i = 1; i < 4; i += 2){
            linearLayoutsPlayerCanvas.get(i).setVisibility(visibilityTextViews13);
        }

        i = 0;
        roleIndex = 0;
        // Writes names into the slots visited with the same stride and role order as the
        // hidden-card loop.
        for(i = 0; i < 4; i += step){
            txtPlayerNames.get(i).setText(inGameMessage.getGame().getPlayerRoles().get(roleIndex).getPlayer().getName());
            roleIndex += 1;
        }

        i = 0;
        if (inGameMessage.getGame().getPlayerRoles().get(0).getCards() != null) {
            // Clears images, gray filters and clicks first, because the hand shrinks as cards are
            // played.
            // Only card1..card5 exist, so the hand must hold at most five cards.
            resetMyCardsImageViews();
            // Fills hand slots from index 0 upward in the order the server sends the cards.
            for(final Card card : inGameMessage.getGame().getPlayerRoles().get(0).getCards()){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    myCards.get(i).setImageDrawable(getResources().getDrawable
                            (ImageViewConfiguration.getImageId(getActivity(),card.getCardColor() + "_" + card.getCardNumber()),
                                    getActivity().getTheme()));
                }
                else{
                    myCards.get(i).setImageDrawable(getResources().getDrawable
                            (ImageViewConfiguration.getImageId(getActivity(),card.getCardColor() + "_" + card.getCardNumber())));
                }

                ImageViewConfiguration.scaleImageSize(myCards.get(i), 0.5, getActivity());
                // Cards are greyed out and made unclickable only in PlayCard when the server
                // disallows them; in the call states every card stays tappable.
                if(!card.isAllowedToPlay() &&
                        inGameMessage.getGameState().getGameState().equals("PlayCard")){
                    myCards.get(i).setOnClickListener(null);
                    myCards.get(i).setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                } else {
                    myCards.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The state is read at tap time from the static message, so the action
                            // follows the latest stored state, not the one present when the
                            // listener was set.
                            switch (inGameMessage.getGameState().getGameState()) {
                                case "CallNumber":
                                    gameService.callNumber(inGameMessage.getGame().getRoomId(), card.getCardColor(), card.getCardNumber());
                                    break;
                                case "CallColor":
                                    gameService.callColor(inGameMessage.getGame().getRoomId(), card.getCardColor(), card.getCardNumber());
                                    break;
                                case "PlayCard":
                                    gameService.playCard(inGameMessage.getGame().getRoomId(), card.getCardColor(), card.getCardNumber());
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                i ++;
            }
        }

        // Sorts a copy so the role order used for seats and names above is left untouched.
        List<PlayerRole> sortedThrownCardPlayerRoleList = new ArrayList<>();
        sortedThrownCardPlayerRoleList.addAll(inGameMessage.getGame().getPlayerRoles());
        Collections.sort(sortedThrownCardPlayerRoleList, new Comparator<PlayerRole>() {
            @Override
            public int compare(PlayerRole lhs, PlayerRole rhs) {
                // Roles with no index sort first, then the rest go in ascending index order; e.g.
                // indices null, 2, 0 become null, 0, 2.
                return rhs.getCurrentPlayedCardIndex() == null && lhs.getCurrentPlayedCardIndex() == null ? 0 : lhs.getCurrentPlayedCardIndex() == null ?
                        -1 : rhs.getCurrentPlayedCardIndex() == null ? 1 : lhs.getCurrentPlayedCardIndex() - rhs.getCurrentPlayedCardIndex();
            }
        });
        // Each card is brought to the front in sorted order, so the highest index, the latest
        // played, ends up drawn on top. Roles without a current card get their pile cleared.
        for(PlayerRole playerRole : sortedThrownCardPlayerRoleList){
            if(playerRole.getCurrentPlayedCard() != null){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    playerToThrownCardMap.get(playerRole.getPlayer().getName()).setImageDrawable(
                            getResources().getDrawable(ImageViewConfiguration.getImageId(getActivity(),
                                    playerRole.getCurrentPlayedCard().getCardColor() + "_" + playerRole.getCurrentPlayedCard().getCardNumber()),
                                    getActivity().getTheme()));
                }
                else{
                    playerToThrownCardMap.get(playerRole.getPlayer().getName()).setImageDrawable(
                            getResources().getDrawable(ImageViewConfiguration.getImageId(getActivity(),
                                    playerRole.getCurrentPlayedCard().getCardColor() + "_" + playerRole.getCurrentPlayedCard().getCardNumber())));
                }
                playerToThrownCardMap.get(playerRole.getPlayer().getName()).bringToFront();
                ImageViewConfiguration.scaleImageSize(playerToThrownCardMap.get(playerRole.getPlayer().getName()), 0.35, getActivity());
            }
            else{
                playerToThrownCardMap.get(playerRole.getPlayer().getName()).setImageDrawable(null);
            }
        }
    }

    /**
     * Clears image, grey filter and click handler on all five slots, so slots past a shrinking
     * hand show nothing and cannot be tapped.
     */
    private void resetMyCardsImageViews() {
        for (ImageView imageView : myCards) {
            imageView.setImageDrawable(null);
            imageView.setColorFilter(null);
            imageView.setOnClickListener(null);
        }
    }

    /**
     * Reads back the message written by onSaveInstanceState. Without a bundle, whatever static
     * value an earlier instance left is kept.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if(savedInstanceState != null){
            inGameMessage = (InGameMessage) savedInstanceState.get("inGameMessage");
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Clearing the static message stops a later instance from redrawing or refreshing a finished
     * game.
     */
    @Override
    public void onDestroy() {
        inGameMessage = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each receiver listens on its own action name, matching the extras key its handler reads,
        // except game and expel messages, whose actions differ from their keys.
        IntentFilter gameMessage = new IntentFilter("InGameGaming");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onGameMessage,
                gameMessage);
        IntentFilter hintMessage = new IntentFilter("HintMessage");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onHintMessage,
                hintMessage);
        IntentFilter expelMessage = new IntentFilter("InGameExpel");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onExpelMessage,
                expelMessage);
        IntentFilter chatMessage = new IntentFilter("InGameChatMessage");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onChatMessage,
                chatMessage);
        
        // Redraws from the last stored message, covering updates that arrived while the fragment
        // was paused or before its views existed.
        if(inGameMessage != null){
            setUpGameTable(inGameMessage);
        }
    }

    /**
     * Puts back the normal smiley at the same 0.3 scale that onCreateView applies; ResetHintTask
     * calls it.
     */
    private void resetHint(ImageView imageView){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            imageView.setImageDrawable(getResources().getDrawable(ImageViewConfiguration.
                    getImageId(getActivity(), "normal"), getActivity().getTheme()));
        }
        else{
            imageView.setImageDrawable(getResources().getDrawable(ImageViewConfiguration.
                    getImageId(getActivity(), "normal")));
        }
        ImageViewConfiguration.scaleImageSize(imageView, 0.3, getContext());
    }

    /**
     * Role 0's own expel team is checked first, and the message-level expel team only when that is
     * null. If neither exists the panel is left as it was, which after onGameMessage means hidden.
     */
    private void showExpelOptions(){
        final Game game = inGameMessage.getGame();
        if(game.getPlayerRoles().get(0).getExpelTeam() != null){
            viewAnswerExpel.setVisibility(View.VISIBLE);
            // Members of the expelled team are asked to answer. Two players choose with two
            // buttons; four players choose a trick count.
            if(game.getPlayerRoles().get(0).getExpelTeam().isAmIInExpelledTeam()){
                TextView txtExpelMessage =(TextView) rootView.findViewById(R.id.idTxtExpelMessage);
                if(game.getPlayerRoles().size() == 2){
                    showTwoPlayerIsExpelledMessage(game, txtExpelMessage, "Gegner hat ausgeschafft");
                }
                else {
                    showFourPlayerIsExpelledMessage(game, txtExpelMessage, "Gegner hat ausgeschafft.\n Wie viele Stiche machst du noch?");
                }
            }
            else {
                // The other team only sees a waiting text; every answer control is hidden so
                // nothing can be sent.
                TextView txtExpelMessage =(TextView) rootView.findViewById(R.id.idTxtExpelMessage);

                if(game.getPlayerRoles().size() == 2) {
                    txtExpelMessage.setText("Du hast ausgeschafft ... Warten auf Gegner");
                }
                else{
                    txtExpelMessage.setText("Ihr habt ausgeschafft ... Warten auf Gegner");
                }
                Button btnBleiben = (Button) rootView.findViewById(R.id.idButtonBleiben);
                Button btnGehen = (Button) rootView.findViewById(R.id.idButtonGehen);
                btnBleiben.setVisibility(View.INVISIBLE);
                btnGehen.setVisibility(View.INVISIBLE);
                final Spinner spinnerTrickamount = (Spinner) rootView.findViewById(R.id.idSpinnerAnwerExpelTrickAmount);
                spinnerTrickamount.setVisibility(View.INVISIBLE);
                final Button btnAnswerExpel = (Button) rootView.findViewById(R.id.idButtonAnswerExpel);
                btnAnswerExpel.setVisibility(View.INVISIBLE);
            }
        }
        else{
            // Same layout choices as above, with texts for the case where the expel comes from the
            // message rather than role 0.
            if(inGameMessage.getExpelTeam() != null){
                viewAnswerExpel.setVisibility(View.VISIBLE);
                TextView txtExpelMessage =(TextView) rootView.findViewById(R.id.idTxtExpelMessage);
                if(inGameMessage.getExpelTeam().isAmIInExpelledTeam()){
                    if(game.getPlayerRoles().size() == 2) {
                        showTwoPlayerIsExpelledMessage(game, txtExpelMessage, "Du bist gespannt");
                    }
                    else{
                        showFourPlayerIsExpelledMessage(game, txtExpelMessage, "Ihr seid gespannt. Wie viele Stiche machst du?");
                    }
                }
                else{
                    txtExpelMessage.setText("Gegner ist gespannt. Auf Entscheidung warten...");
                    Button btnBleiben = (Button) rootView.findViewById(R.id.idButtonBleiben);
                    Button btnGehen = (Button) rootView.findViewById(R.id.idButtonGehen);
                    btnBleiben.setVisibility(View.INVISIBLE);
                    btnGehen.setVisibility(View.INVISIBLE);
                    final Spinner spinnerTrickamount = (Spinner) rootView.findViewById(R.id.idSpinnerAnwerExpelTrickAmount);
                    spinnerTrickamount.setVisibility(View.INVISIBLE);
                    final Button btnAnswerExpel = (Button) rootView.findViewById(R.id.idButtonAnswerExpel);
                    btnAnswerExpel.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Four-player answer: the spinner's selected position is sent as the answer value.
     */
    private void showFourPlayerIsExpelledMessage(final Game game, TextView txtExpelMessage, String infoText) {
        Button btnBleiben = (Button)rootView.findViewById(R.id.idButtonBleiben);
        Button btnGehen = (Button)rootView.findViewById(R.id.idButtonGehen);
        btnBleiben.setVisibility(View.GONE);
        btnGehen.setVisibility(View.GONE);
        txtExpelMessage.setText(infoText);
        final Spinner spinnerTrickamount = (Spinner) rootView.findViewById(R.id.idSpinnerAnwerExpelTrickAmount);
        spinnerTrickamount.setVisibility(View.VISIBLE);
        // Resets to the first entry so an earlier answer's choice does not carry over.
        spinnerTrickamount.setSelection(0);
        final Button btnAnswerExpel = (Button)rootView.findViewById(R.id.idButtonAnswerExpel);
        btnAnswerExpel.setVisibility(View.VISIBLE);
        // The first listener sends the position selected when the button is tapped. Every later
        // selection replaces it with one that sends that item's position.
        btnAnswerExpel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameService.answerExpel(game.getRoomId(), spinnerTrickamount.getSelectedItemPosition());
                // Hides the panel right after sending, so an answer is sent once per showing.
                viewAnswerExpel.setVisibility(View.GONE);
            }
        });
        spinnerTrickamount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                btnAnswerExpel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gameService.answerExpel(game.getRoomId(), position);
                        viewAnswerExpel.setVisibility(View.GONE);
                    }
                });
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Two-player answer: spinner and answer button are hidden, and the two buttons send fixed
     * values, 3 for Bleiben and 0 for Gehen.
     */
    private void showTwoPlayerIsExpelledMessage(final Game game, TextView txtExpelMessage, String infoText) {
        final Spinner spinnerTrickamount = (Spinner) rootView.findViewById(R.id.idSpinnerAnwerExpelTrickAmount);
        spinnerTrickamount.setVisibility(View.GONE);
        final Button btnAnswerExpel = (Button)rootView.findViewById(R.id.idButtonAnswerExpel);
        btnAnswerExpel.setVisibility(View.GONE);

        txtExpelMessage.setText(infoText);
        Button btnBleiben = (Button)rootView.findViewById(R.id.idButtonBleiben);
        Button btnGehen = (Button)rootView.findViewById(R.id.idButtonGehen);
        btnBleiben.setVisibility(View.VISIBLE);
        btnGehen.setVisibility(View.VISIBLE);
        btnBleiben.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameService.answerExpel(game.getRoomId(), 3);
                viewAnswerExpel.setVisibility(View.GONE);
            }
        });
        btnGehen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameService.answerExpel(game.getRoomId(), 0);
                viewAnswerExpel.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Works only if the message object is Serializable, since it goes into the bundle via
        // putSerializable.
        outState.putSerializable("inGameMessage", inGameMessage);
        super.onSaveInstanceState(outState);
    }

    /**
     * Needs the view's drawable to be a BitmapDrawable, as set just before by showCalledCard.
     */
    private void scaleCalledCardImage() {
        Bitmap BitmapOrg = ((BitmapDrawable)calledCardOnScreen.getDrawable()).getBitmap();

        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();

        double newWidtd = BitmapOrg.getWidth()*0.5;
        double newHeight = BitmapOrg.getHeight()*0.5;
        // The scale is 0.5 on phones and 0.8 where the isTablet resource is true.
        if(getResources().getBoolean(R.bool.isTablet)){
            newWidtd = BitmapOrg.getWidth()*(0.5 + 0.3);
            newHeight = BitmapOrg.getHeight()*(0.5 + 0.3);
        }

        float scaleWidth = ((float) newWidtd)/width;
        float scaleHeight = ((float) newHeight)/height;

        Matrix matrix = new Matrix();

        matrix.postScale(scaleWidth, scaleHeight);

        // Crops the left half of the width and the top quarter of the height before scaling. A
        // 200×400 bitmap on a phone becomes a 100×100 crop scaled to 50×50.
        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, BitmapOrg.getWidth()/2, BitmapOrg.getHeight()/4, matrix, true);

        calledCardOnScreen.setImageBitmap(resizedBitmap);
    }

    /**
     * Static, so it can be called without an instance; it leaves the room of the stored message
     * and needs one to be present.
     */
    public static void closeFragment() {
        RoomService roomService = new RoomService();
        roomService.leaveRoom(inGameMessage.getGame().getRoomId());
    }

    @Override
    public void onPause() {
        // Removes the four receivers added in onResume, so no handler runs while the fragment is
        // not in the foreground.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onGameMessage);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onHintMessage);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onExpelMessage);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onChatMessage);
        super.onPause();
    }

    // Waits a second, then restores the normal smiley of a player.
    private class ResetHintTask extends AsyncTask{

        private ImageView smileyToReset;
        /**
         * Host passed in explicitly; onPostExecute calls resetHint on it.
         */
        private InGameGamingFragment fragment;

        public ResetHintTask(ImageView smileyToReset, InGameGamingFragment hostFragment){
            this.smileyToReset = smileyToReset;
            fragment = hostFragment;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            fragment.resetHint(smileyToReset);
        }
    }
}
