/*
 * Opens a link in one of two ways depending on the command's type. For type openLink, it turns
 * itself into an Attachment.Link by round-tripping through Jackson and hands that to
 * GeneralUtils.openLink. For type webView, it passes only url and channel to GeneralUtils.openUrl.
 * Any other type does nothing, yet run still returns true.
 */
package com.fenmero.meadowlark2.model.command;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.model.Attachment;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.ParseUtils;

import java.util.Map;

import timber.log.Timber;

public class OpenLinkCommand extends Command {

    // DEFAULTED FIELDS:
    @JsonProperty("method")
    private String method = "GET";

    /**
     * The only mutable field, through setChannel; run passes it on unchanged to both open paths.
     */
    @JsonProperty("channel")
    private String channel;
    @JsonProperty("text")
    private String text;
    @JsonProperty("title")
    private String title;
    @JsonProperty("url")
    private String url;

    @JsonProperty("body")
    private Map<String, Object> body;

    public Map<String, Object> getBody() {
        return body;
    }

    public String getChannel() {
        return channel;
    }

    public String getMethod() {
        return method;
    }

    @Override
    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean run(CommandPresenter presenter) {
        // The string comparison is exact and case-sensitive, so "OpenLink" matches neither branch.
        if (getType().equals("openLink")) {
            GeneralUtils.openLink(presenter.getActivity(), toAttachment(), channel);

        } else if (getType().equals("webView")) {
            GeneralUtils.openUrl(presenter.getActivity(), getUrl(), channel);
        }

        return true;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Returns null if serializing, parsing or reading back fails, after logging the exception at
     * debug level, so openLink may receive a null attachment.
     */
    public Attachment.Link toAttachment() {
        try {
            // Writes this command as JSON, parses that into a map, and overwrites "type" with
            // "link", replacing this command's own type before the map is read back as an
            // Attachment and cast.
            Map<String, Object> healthMap = ParseUtils.parseMap(ServerInterface.getObjectMapper().writeValueAsString(this));
            healthMap.put("type", "link");
            return (Attachment.Link) ServerInterface.getObjectMapper().readValue(ServerInterface.getObjectMapper().writeValueAsString(healthMap), Attachment.class);
        } catch (Exception e) {
            Timber.d(e);
        }
        return null;
    }
}
