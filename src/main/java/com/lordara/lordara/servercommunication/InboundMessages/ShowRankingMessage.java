/*
 * Wraps one Ranking as a Serializable object. The only constructor takes the ranking, and
 * setRanking can replace it later.
 */
package com.lordara.lordara.servercommunication.InboundMessages;

import com.lordara.lordara.servercommunication.InboundMessages.messagepartials.Ranking;

import java.io.Serializable;

public class ShowRankingMessage implements Serializable {

    private Ranking Ranking;

    public ShowRankingMessage(Ranking ranking) {
        Ranking = ranking;
    }

    public Ranking getRanking() {
        return Ranking;
    }

    public void setRanking(Ranking ranking) {
        Ranking = ranking;
    }
}
