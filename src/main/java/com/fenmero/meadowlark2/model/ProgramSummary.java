/*
 * Mutable holder of a program's display summary: banner background URL, name, sub-name and theme
 * color, each mapped to the JSON key of the same name. The theme color is kept as a plain string,
 * not parsed into a color. Each getter returns whatever its setter or deserialization stored, with
 * no validation, so any field may be null.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class ProgramSummary {

    @JsonProperty("bannerBackgroundUrl")
    private String bannerBackgroundUrl;
    @JsonProperty("name")
    private String name;
    @JsonProperty("subName")
    private String subName;
    @JsonProperty("themeColor")
    private String themeColor;

    public final String getBannerBackgroundUrl() {
        return this.bannerBackgroundUrl;
    }

    public final String getName() {
        return this.name;
    }

    public final String getSubName() {
        return this.subName;
    }

    public final String getThemeColor() {
        return this.themeColor;
    }

    public final void setBannerBackgroundUrl(String str) {
        this.bannerBackgroundUrl = str;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final void setSubName(String str) {
        this.subName = str;
    }

    public final void setThemeColor(String str) {
        this.themeColor = str;
    }
}
