package com.syrirex;

/**
 * Bank information kinds for getPublicBankInfo; nothing in the app asks for one.
 */
public enum BankTypeID {
    ;

    public final int value;

    BankTypeID(int value) {
        this.value = value;
    }
}
