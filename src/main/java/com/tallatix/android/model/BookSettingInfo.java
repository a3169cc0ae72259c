/*
 * Holds the reader's settings, with starting values given as field initialisers. PreferenceUtil
 * stores it as Gson JSON, and getReadSettings returns it or a fresh default. Because Gson builds
 * it through the implicit no-argument constructor, settings missing from saved JSON keep these
 * starting values. Being Serializable lets it be passed whole.
 */
package com.tallatix.android.model;

import com.tallatix.android.common.util.ThemeResources;

import java.io.Serializable;

public class BookSettingInfo implements Serializable {
    /**
     * The starting colours come from row defaultTheme of ThemeResources.readThemes, column 1 for
     * the font and column 2 for the background. They are read each time an object is created.
     */
    private int theme = ThemeResources.defaultTheme;
    private int fontColor = ThemeResources.readThemes[ThemeResources.defaultTheme][1];
    private int bgColor = ThemeResources.readThemes[ThemeResources.defaultTheme][2];
    /**
     * The custom colours start equal to the theme's. Every setter writes only its own field, so
     * setTheme changes no colour.
     */
    private int customFontColor = ThemeResources.readThemes[ThemeResources.defaultTheme][1];
    private int customBgColor = ThemeResources.readThemes[ThemeResources.defaultTheme][2];
    private boolean nightMode;
    private boolean checkFollowSystem = true;
    /**
     * Day and night brightness are kept apart, starting at 50 and 20, and the setters accept any
     * int without clamping.
     */
    private int brightness = 50;
    private int brightnessNight = 20;
    /**
     * Font size starts at 18 and line spacing at 2; their units are not set here.
     */
    private int fontSize = 18;
    private int lineSpace = 2;
    private String fontStyle = "default";
    private boolean statebar = true;
    private boolean leftFlipPageMode;
    /**
     * Field names such as filpVolume, speakeSpeed and spearkerStyle are also the JSON keys Gson
     * uses. Renaming one makes a value saved under the old name be ignored, so the field falls
     * back to its starting value.
     */
    private boolean filpVolume = true;
    /**
     * An int mode starting at 1; its values are not interpreted here.
     */
    private int flipPageModel = 1;
    /**
     * Both start at 5, and no range is enforced.
     */
    private int keepScreenOnTime = 5;
    private int cachingChapterNum = 5;
    private boolean wifiSaveChapters;
    private int speakeSpeed = 50;
    /**
     * A String starting as "0", not a number.
     */
    private String spearkerStyle = "0";

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getCustomFontColor() {
        return customFontColor;
    }

    public void setCustomFontColor(int customFontColor) {
        this.customFontColor = customFontColor;
    }

    public int getCustomBgColor() {
        return customBgColor;
    }

    public void setCustomBgColor(int customBgColor) {
        this.customBgColor = customBgColor;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public boolean isCheckFollowSystem() {
        return checkFollowSystem;
    }

    public void setCheckFollowSystem(boolean checkFollowSystem) {
        this.checkFollowSystem = checkFollowSystem;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getBrightnessNight() {
        return brightnessNight;
    }

    public void setBrightnessNight(int brightnessNight) {
        this.brightnessNight = brightnessNight;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    public boolean isStatebar() {
        return statebar;
    }

    public void setStatebar(boolean statebar) {
        this.statebar = statebar;
    }

    public boolean isLeftFlipPageMode() {
        return leftFlipPageMode;
    }

    public void setLeftFlipPageMode(boolean leftFlipPageMode) {
        this.leftFlipPageMode = leftFlipPageMode;
    }

    public boolean isFilpVolume() {
        return filpVolume;
    }

    public void setFilpVolume(boolean filpVolume) {
        this.filpVolume = filpVolume;
    }

    public int getFlipPageModel() {
        return flipPageModel;
    }

    public void setFlipPageModel(int flipPageModel) {
        this.flipPageModel = flipPageModel;
    }

    public int getKeepScreenOnTime() {
        return keepScreenOnTime;
    }

    public void setKeepScreenOnTime(int keepScreenOnTime) {
        this.keepScreenOnTime = keepScreenOnTime;
    }

    public int getCachingChapterNum() {
        return cachingChapterNum;
    }

    public void setCachingChapterNum(int cachingChapterNum) {
        this.cachingChapterNum = cachingChapterNum;
    }

    public boolean isWifiSaveChapters() {
        return wifiSaveChapters;
    }

    public void setWifiSaveChapters(boolean wifiSaveChapters) {
        this.wifiSaveChapters = wifiSaveChapters;
    }

    public int getSpeakeSpeed() {
        return speakeSpeed;
    }

    public void setSpeakeSpeed(int speakeSpeed) {
        this.speakeSpeed = speakeSpeed;
    }

    public String getSpearkerStyle() {
        return spearkerStyle;
    }

    public void setSpearkerStyle(String spearkerStyle) {
        this.spearkerStyle = spearkerStyle;
    }
}
