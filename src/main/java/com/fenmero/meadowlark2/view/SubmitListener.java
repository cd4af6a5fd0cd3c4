package com.fenmero.meadowlark2.view;

import java.util.EventListener;

/**
 * The listener interface for receiving submit events.
 *
 */
public interface SubmitListener extends EventListener {
}
