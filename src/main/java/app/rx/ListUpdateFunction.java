/*
 * Mapper that turns each incoming value into whatever UserUtils.getChoiceDisplayName returns for
 * it against the list given at construction.
 */
package app.rx;

import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Function;

import java.util.List;

public final class ListUpdateFunction implements Function
{
	public final List list;

	public ListUpdateFunction(List list)
	{
		this.list = list;
	}

	@Override
	public final Object apply(Object obj)
	{
		return UserUtils.getChoiceDisplayName(obj, this.list);
	}
}
