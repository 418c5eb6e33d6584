/*
 * Holds a single Registration that is set at construction, can be swapped through setRegistration
 * and is returned by reference.
 */
package com.lordara.lordara.servercommunication.InboundMessages;

import com.lordara.lordara.servercommunication.InboundMessages.messagepartials.Registration;

import java.io.Serializable;

public class RegistrationMessage implements Serializable {
    private Registration Registration;

    /**
     * The fully qualified types name the same Registration type as the field. As the only
     * constructor, it requires a value, and null is accepted.
     */
    public RegistrationMessage(com.lordara.lordara.servercommunication.InboundMessages.messagepartials.Registration registration) {
        Registration = registration;
    }

    public com.lordara.lordara.servercommunication.InboundMessages.messagepartials.Registration getRegistration() {
        return Registration;
    }

    public void setRegistration(com.lordara.lordara.servercommunication.InboundMessages.messagepartials.Registration registration) {
        Registration = registration;
    }
}
