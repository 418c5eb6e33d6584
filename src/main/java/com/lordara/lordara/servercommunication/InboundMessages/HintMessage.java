/*
 * Carries one Hint that is set by the constructor and can be replaced through setHint. The getter
 * hands back the stored reference, not a copy.
 */
package com.lordara.lordara.servercommunication.InboundMessages;

import com.lordara.lordara.servercommunication.InboundMessages.messagepartials.Hint;

import java.io.Serializable;

public class HintMessage implements Serializable
{
    private Hint Hint;

    /**
     * This constructor removes the implicit no-argument one, so each HintMessage starts with the
     * hint passed in, even if that is null.
     */
    public HintMessage(com.lordara.lordara.servercommunication.InboundMessages.messagepartials.Hint hint) {
        Hint = hint;
    }

    public com.lordara.lordara.servercommunication.InboundMessages.messagepartials.Hint getHint() {
        return Hint;
    }

    public void setHint(com.lordara.lordara.servercommunication.InboundMessages.messagepartials.Hint hint) {
        Hint = hint;
    }
}
