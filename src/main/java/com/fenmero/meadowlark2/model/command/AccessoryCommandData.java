/*
 * Adds no fields or behavior to AccessoryCommand, which supplies brand, subType and hideHint.
 */
package com.fenmero.meadowlark2.model.command;

public class AccessoryCommandData extends AccessoryCommand {
}
