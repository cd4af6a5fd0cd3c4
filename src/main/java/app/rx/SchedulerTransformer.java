/*
 * Transformer that chains each Single into ContextToEventsPipeline with flatMap, for use through
 * compose. It sets no schedulers.
 */
package app.rx;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;

public final class SchedulerTransformer implements SingleTransformer
{
	public static final SchedulerTransformer INSTANCE = new SchedulerTransformer();

	@Override
	public final SingleSource apply(Single mainSingle)
	{
		return mainSingle.flatMap(ContextToEventsPipeline.INSTANCE);
	}
}
