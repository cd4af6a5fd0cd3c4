/*
 * Immutable pair of the text shown on a button and the text sent to the server, plus an animate
 * flag. The two-argument constructor uses one string for both texts.
 */
package com.fenmero.meadowlark2.model;

public class InputResult {
    public final String buttonText;
    public final String serverInput;
    public final boolean animate;

    public InputResult(String input, boolean animate) {
        this(input, input, animate);
    }

    public InputResult(String buttonText, String serverInput, boolean animate) {
        this.buttonText = buttonText;
        this.serverInput = serverInput;
        this.animate = animate;
    }
}
