package com.alroria.taratalk.utils;

import android.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;

public class CurrencyPriceList implements Serializable {

    static byte marker = 84;
    public CurrencyPriceList(String productName, ArrayList<CurrencyInfo> currencyInfoList) {
        this.productName = productName;
        this.currencyInfoList = currencyInfoList;
    }
    private String productName;
    public ArrayList<CurrencyInfo> currencyInfoList;

    /**
     * Find most suitable currency for specified country code in currency list, "us"
     * will be used when no match found for specified country code.
     *
     * @param countryCode Country code for certain country, for example "mm".
     * @return Amount and it's currency representation, for example 0.1$ result in
     *         <amount,currency> <0.1, "$">
     */
    public Pair<Double, String> findCurrencyForCountry(String countryCode) {
        Pair<Double, String> defaultPair = new Pair<Double, String>(0.0, "");

        for (CurrencyInfo currencyInfo : currencyInfoList) {
            if (currencyInfo.countryCode.equals(countryCode)) {
                return new  Pair<Double, String>(currencyInfo.amount, currencyInfo.currency);
            }
            if (currencyInfo.countryCode.equals("us")) {
                defaultPair = new  Pair<Double, String>(currencyInfo.amount, currencyInfo.currency);
            }
        }

        // amount in specified country cannot be found, return value for default country
        return defaultPair;
    }
}
