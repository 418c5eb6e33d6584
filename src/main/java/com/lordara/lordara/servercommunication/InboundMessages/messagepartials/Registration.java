package com.lordara.lordara.servercommunication.InboundMessages.messagepartials;

import java.io.Serializable;

/**
 * Why the server refused a registration.
 */
public class Registration implements Serializable
{
    private String errorMessage;

    public String getErrorMessage()
    {
        return errorMessage;
    }
}
