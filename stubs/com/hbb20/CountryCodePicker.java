/*
 * Stand-in for CountryCodePicker (com.hbb20), served only as an AndroidX build: a view showing the
 * chosen country and its dialling code; a tap lists every country to choose another. The country
 * starts as the device locale's, and the dialling codes come from libphonenumber.
 */
package com.hbb20;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryCodePicker extends TextView {

    private final PhoneNumberUtil phoneNumbers = PhoneNumberUtil.getInstance();
    private String region;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        String country = Locale.getDefault().getCountry();
        select(phoneNumbers.getSupportedRegions().contains(country) ? country : "US");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountries();
            }
        });
    }

    /** The dialling code of the chosen country, without "+", e.g. "33" for France. */
    public String getSelectedCountryCode() {
        return String.valueOf(phoneNumbers.getCountryCodeForRegion(region));
    }

    private void select(String region) {
        this.region = region;
        setText(label(region));
    }

    private String label(String region) {
        return new Locale("", region).getDisplayCountry() + " (+" + phoneNumbers.getCountryCodeForRegion(region) + ")";
    }

    private void showCountries() {
        final List<String> regions = new ArrayList<>(phoneNumbers.getSupportedRegions());
        Collections.sort(regions, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return new Locale("", a).getDisplayCountry().compareTo(new Locale("", b).getDisplayCountry());
            }
        });
        String[] labels = new String[regions.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = label(regions.get(i));
        }
        new AlertDialog.Builder(getContext())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        select(regions.get(which));
                    }
                })
                .show();
    }
}
