/*
 * Completable source that shows autocomplete suggestions. It installs a new adapter, routes picked
 * suggestions into the fragment's inputSubject, runs the fade-in and completes the outer emitter
 * when the fade completes.
 */
package app.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.adapter.AutoCompleteSuggestionAdapter;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.completable.CompletableCreate;

import java.util.List;

public final class SuggestionAdapterSetup implements CompletableOnSubscribe
{
	public SuggestionAdapterSetup(final ConversationFragment fragment,
		final List suggestionsToShow)
	{
		this.fragment = fragment;
		this.suggestionsToShow = suggestionsToShow;
	}

	public final ConversationFragment fragment;
	public final List suggestionsToShow;

	/**
	 * Puts the suggestions into the autocomplete list and forwards a selected suggestion as input.
	 */
	@Override
	public void subscribe(final CompletableEmitter emitter)
	{
		AutoCompleteSuggestionAdapter autoCompleteAdapter =
			new AutoCompleteSuggestionAdapter(fragment.getActivity(), suggestionsToShow);
		RecyclerView suggestions = fragment.autocompleteSuggestions;
		// swapAdapter unfreezes the list before the swap, so the new suggestions can be laid out.
		suggestions.swapAdapter(autoCompleteAdapter, true);
		// Each selected suggestion string is pushed into inputSubject, as if the user had typed
		// it; selection errors are only logged.
		autoCompleteAdapter.selectionSubject.subscribe((Consumer<String>) fragment.inputSubject::onNext,
			ErrorLogConsumer.INSTANCE);
		AutocompleteFadeIn fade = new AutocompleteFadeIn(fragment);
		CompletableCreate compCreate = new CompletableCreate(fade);
		CompletableEmitterAction completeEmitter = new CompletableEmitterAction(emitter);
		// Completion of the fade completes the outer emitter. A failure of the fade goes to
		// ErrorLogConsumer, not to the emitter.
		compCreate.subscribe(completeEmitter, ErrorLogConsumer.INSTANCE);
	}
}
