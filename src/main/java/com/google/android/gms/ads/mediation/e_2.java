/*
 * Subclass of a_2 whose constructor passes its context, three strings, two bundles, flag, location
 * and two numbers to the superclass constructor, keeping the order of its own parameters.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import javax.annotation.ParametersAreNonnullByDefault;

import q3.yn;

@ParametersAreNonnullByDefault
public class e_2 extends a_2 {
    public e_2(Context context, String firstText, Bundle firstBundle, Bundle secondBundle, boolean flag, Location location, int firstNumber, int secondNumber, String secondText, String thirdText, yn extra) {
        super(context, firstText, firstBundle, secondBundle, flag, location, firstNumber, secondNumber, secondText, thirdText);
    }
}
