/*
 * The screen that extends this class must call initUI after setContentView and only then call
 * initCodes, because initCodes writes into the field that initUI looks up. The two arrays that
 * initCodes fills stay index-aligned, so the row picked in the dialog maps straight to its code.
 * The list is offered only when the field is tapped.
 */
package com.app.allcallrecord.application.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.app.allcallrecord.R;

import java.util.Locale;

/**
 * Base of the screens that take a phone number: gives their country-code field the list of
 * countries and their dialling codes. The field starts with the device's country's code, tapping
 * it offers the list, and picking a country writes its code.
 */
public class CoutryListActivity extends AppCompatActivity {

    private EditText etCountryCode;
    /**
     * countryCodes[i] and countryNames[i] always describe the same item, so one index from the
     * dialog serves both.
     */
    private String[] countryCodes, countryNames;

    /**
     * Looks up the country-code field and lets a tap on it offer the list. Call after setContentView.
     */
    public void initUI() {
        etCountryCode = (EditText) findViewById(R.id.etCountryCode);
        etCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryList();
            }
        });
    }

    /**
     * Reads the countries and their codes (items "ISO;code;name") and fills in the device's
     * country's code.
     */
    public void initCodes(Activity activity) {
        // Each item must split into at least three parts on ';', or this loop throws
        // ArrayIndexOutOfBoundsException.
        String[] items = activity.getResources().getStringArray(R.array.country_codes);
        String deviceIso = getDeviceCountryIso(activity);
        countryCodes = new String[items.length];
        countryNames = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            String[] parts = items[i].split(";");
            // For example, "US;1;United States" gives the code "+1" and the name "United States
            // (+1)".
            countryCodes[i] = "+" + parts[1];
            countryNames[i] = parts[2] + " (" + countryCodes[i] + ")";
            // The match ignores case, so a lower-case ISO from TelephonyManager still matches. The
            // loop never breaks, so if two items share an ISO the later one sets the field.
            if (parts[0].equalsIgnoreCase(deviceIso)) {
                etCountryCode.setText(countryCodes[i]);
            }
        }
    }

    private String getDeviceCountryIso(Activity activity) {
        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            // The SIM's country is tried first and the network's second; a null or empty value
            // moves on to the next source.
            for (String iso : new String[]{manager.getSimCountryIso(), manager.getNetworkCountryIso()}) {
                if (iso != null && !iso.isEmpty()) {
                    return iso;
                }
            }
        }
        // The locale's country can be empty. Then no item matches, and the field keeps whatever
        // text it had.
        return Locale.getDefault().getCountry();
    }

    private void showCountryList() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.select_country_code)
                .setItems(countryNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row's position in countryNames, so it indexes countryCodes
                        // directly.
                        etCountryCode.setText(countryCodes[which]);
                    }
                })
                .show();
    }
}
