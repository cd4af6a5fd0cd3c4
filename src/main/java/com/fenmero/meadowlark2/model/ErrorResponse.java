/*
 * Error body holding a list of errors, each with a numeric code, a message and Command buttons
 * read from the inputs key.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.model.command.Command;

import java.util.List;

public class ErrorResponse {

	@JsonProperty("errors")
	private List<Error> errors;

	public static class Error {

		@JsonProperty("code")
		private int code;

		@JsonProperty("message")
		private String message;

		@JsonProperty("inputs")
		private List<Command> buttons;

		public int getCode() {
			return code;
		}

		public String getMessage() {
			return message;
		}

		public List<Command> getButtons() {
			return buttons;
		}
	}

	public List<Error> getErrors() {
		return errors;
	}

	/**
	 * Returns null when errors is null or empty; getFirstErrorMessage passes that null through
	 * instead of throwing.
	 */
	public Error getFirstError() {
		if (errors != null && errors.size() > 0) {
			return errors.get(0);
		} else {
			return null;
		}
	}

	public String getFirstErrorMessage() {
		Error firstError = getFirstError();
		return firstError == null ? null : firstError.getMessage();
	}
}
