package com.alroria.taratalk.utils;

import java.io.Serializable;

/**
 * A product's price in one country: the amount and how its currency is written.
 */
public class CurrencyInfo implements Serializable {

    public String countryCode;
    public double amount;
    public String currency;
}
