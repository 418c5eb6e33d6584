/*
 * Carries one ranking answer from the server: its list of ranks and the boolean flags naming the
 * filter it answers, all read only through getters.
 */
package com.lordara.lordara.servercommunication.InboundMessages.messagepartials;

import java.io.Serializable;
import java.util.List;

/**
 * A ranking and the filter it answers: robot games, won or all games, and the time span.
 */
public class Ranking implements Serializable
{
    private boolean bot;
    /**
     * wonGames and allGames name the count mode, and day, week, month and all name the span;
     * nothing here ties the flags together, so any combination read in is returned as is.
     */
    private boolean wonGames;
    private boolean allGames;
    private boolean day;
    private boolean week;
    private boolean month;
    private boolean all;
    private List<Rank> ranks;

    public boolean isBot()
    {
        return bot;
    }

    public boolean isWonGames()
    {
        return wonGames;
    }

    public boolean isAllGames()
    {
        return allGames;
    }

    public boolean isDay()
    {
        return day;
    }

    public boolean isWeek()
    {
        return week;
    }

    public boolean isMonth()
    {
        return month;
    }

    public boolean isAll()
    {
        return all;
    }

    public List<Rank> getRanks()
    {
        return ranks;
    }
}
