/*
 * Records, for one conversation segment, the ordered IDs of nodes moved through and the user's
 * last text input, written as JSON.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConversationPath implements Serializable {

	@JsonProperty("userInput")
	private String input;

	@JsonProperty("path")
	private final List<String> path;

	@JsonProperty("conversationSegmentId")
	private final Integer segmentId;

	public void add(String str) {
		path.add(str);
	}

	public int getSegmentId() {
		return segmentId;
	}

	public void setInput(String input) {
		this.input = input;
	}

	public ConversationPath(int segmentId) {
		this.path = new ArrayList<>();
		this.segmentId = segmentId;
	}

	/**
	 * This form leaves segmentId null, so getSegmentId then throws NullPointerException while
	 * unboxing.
	 */
	public ConversationPath() {
		this.path = new ArrayList<>();
		this.segmentId = null;
	}
}
