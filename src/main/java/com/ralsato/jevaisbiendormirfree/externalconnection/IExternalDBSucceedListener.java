package com.ralsato.jevaisbiendormirfree.externalconnection;

/**
 * Receives, on the main thread, the id the external database gave to the user's profile.
 */
public interface IExternalDBSucceedListener {
    /**
     * Never called when sending fails.
     */
    void setIdExternalDB(int idExternalDB);
}
