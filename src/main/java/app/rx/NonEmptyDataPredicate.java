/*
 * Predicate that lets a DataList through only when its getData() list holds at least one element.
 */
package app.rx;

import com.fenmero.meadowlark2.model.DataList;

import io.reactivex.functions.Predicate;

public final class NonEmptyDataPredicate implements Predicate
{
	public static final NonEmptyDataPredicate INSTANCE = new NonEmptyDataPredicate();

	@Override
	public final boolean test(Object model)
	{
		return !((DataList) model).getData().isEmpty();
	}
}
