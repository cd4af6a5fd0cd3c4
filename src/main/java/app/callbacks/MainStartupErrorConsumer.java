/*
 * Stateless error consumer, shared through INSTANCE, that reports any throwable from the main
 * activity's startup chain under the "MainActivity onCreate error" label. This class takes no
 * other action.
 */
package app.callbacks;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.utility.SystemUtils;

import io.reactivex.functions.Consumer;

public final class MainStartupErrorConsumer implements Consumer {
   public static final MainStartupErrorConsumer INSTANCE = new MainStartupErrorConsumer();

   @Override
   public void accept(Object throwable) {
      Throwable error = (Throwable)throwable;
      ConversationFragment choiceInProgress = MainActivity.conversationFragment;
      SystemUtils.reportError(error, "MainActivity onCreate error");
   }
}
