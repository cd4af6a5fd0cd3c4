/*
 * Holds the header text, banner, quotes, sections and footer of an upsell screen parsed from JSON.
 * Several getters do not share the names of their JSON keys, so when a value comes back empty,
 * check the mapping annotations first.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class UpsellInfo {
    @JsonProperty("title")
    private String title;

    @JsonProperty("subtitle")
    private String subtitle;

    /**
     * Keys map onto differently named fields: "subtitle2" is the first quote, with "author" as its
     * author, and "subtitle3" is the second quote, with "author2". getHeaderTitle returns "title"
     * and getHeaderSubtitle returns "subtitle".
     */
    @JsonProperty("subtitle2")
    private String quote;

    @JsonProperty("author")
    private String author;

    @JsonProperty("subtitle3")
    private String quote2;

    @JsonProperty("author2")
    private String author2;

    @JsonProperty("bannerUrl")
    private String bannerUrl;

    @JsonProperty("promotionTitle")
    private String promotionTitle;

    @JsonProperty("sections")
    private List<Section> sections;

    @JsonProperty("footer")
    private String footer;

    public UpsellInfo() {

    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getFooter() {
        return footer;
    }

    public String getHeaderSubtitle() {
        return subtitle;
    }

    public String getHeaderTitle() {
        return title;
    }

    public String getPromotionTitle() {
        return promotionTitle;
    }

    public String getQuote() {
        return quote;
    }

    public String getQuoteAuthor() {
        return author;
    }

    public String getSecondQuote() {
        return quote2;
    }

    public String getSecondQuoteAuthor() {
        return author2;
    }

    public List<Section> getSections() {
        return sections;
    }

    /**
     * One content block with a title, body text and a list of LarkImage icons, all read from JSON.
     */
    public static class Section {
        @JsonProperty("icons")
        private List<LarkImage> icons;



        @JsonProperty("title")
        private String title;

        @JsonProperty("body")
        private String body;

        public Section() {

        }

        public String getBody() {
            return body;
        }

        public List<LarkImage> getIcons() {
            return icons;
        }

        public String getTitle() {
            return title;
        }
    }
}
