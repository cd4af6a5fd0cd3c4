/*
 * A titled alert whose message is a list of LinkedText pieces read from JSON.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Alert {

	@JsonProperty("title")
	public String title;

	@JsonProperty("message")
	public List<LinkedText> message;
}
