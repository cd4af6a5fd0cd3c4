/*
 * Fills the conversation's options view with choices for a node. It first resets the adapter's
 * loading and hidden-button state and clears old options. It then adds one option per candidate
 * node, wiring each one to fragment.handleChoiceClick. When more than four candidates are visible,
 * it adds only three and a synthetic "more options" entry, and it finishes by animating the
 * options in.
 */
package app.callbacks;

import com.google.android.gms.common.internal.Preconditions;
import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.model.Conversation;
import com.fenmero.meadowlark2.model.Input;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.internal.operators.observable.BlockingObservableIterable;
import io.reactivex.internal.operators.observable.ObservableCountSingle;
import io.reactivex.internal.operators.observable.ObservableFromIterable;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class ConversationOptionsRenderer implements Action
{
	public ConversationOptionsRenderer(final ConversationFragment fragment,
		final Conversation.Node node, final boolean singleNodeOnly)
	{
		this.fragment = fragment;
		this.node = node;
		this.singleNodeOnly = singleNodeOnly;
	}

	public final ConversationFragment fragment;
	public final Conversation.Node node;
	public final boolean singleNodeOnly;

	@Override public void run()
	{
		fragment.adapter.setLoadingItemVisible(false);
		// The hidden-children button follows node.hasHiddenChild(), whatever the candidate list
		// below turns out to be.
		fragment.adapter.setHiddenButtonVisible(node.hasHiddenChild());
		fragment.options.removeAllViews();
		List singleNodeList;
		// singleNodeOnly makes the node itself the only candidate; otherwise its children are the
		// candidates.
		if(singleNodeOnly)
		{
			singleNodeList = Arrays.asList(new Conversation.Node[] {node});
		}
		else
		{
			singleNodeList = node.getChildren();
		}

		// Only the count uses VisibleNodeFilter. fromIterable is synchronous, so blockingGet
		// returns the count at once without waiting on another thread.
		Observable visibleChildren = Observable.fromIterable(singleNodeList)
										 .filter(VisibleNodeFilter.instance);

		// More than four visible options: show the first three and a "more options" entry
		if((Long) new ObservableCountSingle<>(visibleChildren).blockingGet() > 4L)
		{
			// This takes the first three entries of the unfiltered list. For six children with
			// five visible, 5 > 4, so three options plus "more options" are shown.
			Iterator i2 = ((BlockingObservableIterable) new ObservableFromIterable<>(singleNodeList)
				.take(3L).blockingIterable(Observable.bufferSize())).iterator();
			while(true)
			{
				Iterator blockingIterator =
					i2;
				if(!blockingIterator.hasNext())
				{
					break;
				}

				try
				{
					Conversation.Node child = (Conversation.Node) blockingIterator.next();
					// Each lambda captures its own child, so a click reports the node it was built
					// for.
					fragment.options.addOption(child.getInput(), child.isHidden(),
						choice -> fragment.handleChoiceClick(child, choice));
				}
				catch(final Throwable inception)
				{
					// Fatal errors are rethrown at once; others dispose the blocking iterator, so
					// the upstream is released, and are rethrown wrapped.
					io.reactivex.exceptions.Exceptions.throwIfFatal(inception);
					((Disposable) i2).dispose();
					throw ExceptionHelper.wrapOrThrow(inception);
				}
			}

			// The "more options" node carries the whole candidate list inside Input.MoreOptions
			// and is never marked hidden.
			Conversation.Node moreOptions =
				new Conversation.Node(1, "", new Input.MoreOptions(singleNodeList));
			fragment.options.addOption(moreOptions.getInput(), false,
				choice -> fragment.handleChoiceClick(moreOptions, choice));
		}
		else
		{
			// Four or fewer visible candidates: every entry in the list gets an option, and each
			// keeps its own hidden flag.
			for(Conversation.Node child : (List<Conversation.Node>) singleNodeList)
			{
				fragment.options.addOption(child.getInput(), child.isHidden(),
					choice -> fragment.handleChoiceClick(child, choice));
			}
		}

		fragment.animateOptionsIn();
	}
}
