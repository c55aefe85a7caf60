/*
 * Generic interface declaring one method, i, which receives a value.
 */
package com.google.android.gms.ads.mediation;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public interface b_2 <MediationAdT, MediationAdCallbackT> {
    void i(j2.a_2 value);
}
