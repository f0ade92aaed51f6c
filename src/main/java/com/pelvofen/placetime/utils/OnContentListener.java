/*
 * Callback contract that hands an implementer a string item together with an Android Bundle.
 */
package com.pelvofen.placetime.utils;

import android.os.Bundle;

public interface OnContentListener {
    void onContent(String item, Bundle bundle);
}
