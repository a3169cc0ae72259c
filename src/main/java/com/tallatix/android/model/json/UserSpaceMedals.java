/*
 * Holds one medal's lit image string, read through getLightImage.
 */
package com.tallatix.android.model.json;

public class UserSpaceMedals {
    private String lightImage;

    public String getLightImage() {
        return lightImage;
    }
}
