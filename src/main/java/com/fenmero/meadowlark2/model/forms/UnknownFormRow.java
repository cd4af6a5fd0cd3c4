package com.fenmero.meadowlark2.model.forms;

/**
 * @see FormRow
 */
public final class UnknownFormRow extends FormRow {

}
