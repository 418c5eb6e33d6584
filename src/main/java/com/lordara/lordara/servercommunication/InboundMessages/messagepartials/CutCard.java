/*
 * Records a shown Card together with the PlayerRole it belongs to and a critical flag. There is no
 * constructor, so the fields start as null, null and false until their setters run.
 */
package com.lordara.lordara.servercommunication.InboundMessages.messagepartials;

public class CutCard {

    private PlayerRole playerRole;
    private Card shownCard;
    private boolean isCritical;

    public PlayerRole getPlayerRole() {
        return playerRole;
    }

    public void setPlayerRole(PlayerRole playerRole) {
        this.playerRole = playerRole;
    }

    public Card getShownCard() {
        return shownCard;
    }

    public void setShownCard(Card shownCard) {
        this.shownCard = shownCard;
    }

    public boolean isCritical() {
        return isCritical;
    }

    public void setCritical(boolean critical) {
        isCritical = critical;
    }
}
