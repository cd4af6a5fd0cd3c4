package com.fenmero.meadowlark2.model.command;

/**
 * A bare Command subclass that declares no fields or overrides.
 */
public class UnknownCommand extends Command {
}
