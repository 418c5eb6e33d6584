/*
 * Holds a player name and two flags, amIInExpelledTeam and isOnFireMode, with getters and setters.
 * With no constructor, the name starts null and both flags start false.
 */
package com.lordara.lordara.servercommunication.InboundMessages.messagepartials;

import java.io.Serializable;

public class ExpelTeam implements Serializable
{
    /**
     * Java serialization records fields by name, so renaming this field or the flags changes the
     * serialized form even though the accessors still work.
     */
    private String expelPlayerName;

    private boolean amIInExpelledTeam;

    private boolean isOnFireMode;

    public String getExpelPlayerName()
    {
        return expelPlayerName;
    }

    public void setExpelPlayerName(String expelPlayerName)
    {
        this.expelPlayerName = expelPlayerName;
    }

    public boolean isAmIInExpelledTeam()
    {
        return amIInExpelledTeam;
    }

    public void setAmIInExpelledTeam(boolean amIInExpelledTeam)
    {
        this.amIInExpelledTeam = amIInExpelledTeam;
    }

    public boolean isOnFireMode() {
        return isOnFireMode;
    }

    public void setOnFireMode(boolean onFireMode) {
        isOnFireMode = onFireMode;
    }
}
