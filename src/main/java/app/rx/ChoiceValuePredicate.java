/*
 * Predicate that keeps template property choices whose getValue() equals the stored value, calling
 * equals on the choice's own value.
 */
package app.rx;

import com.fenmero.meadowlark2.model.TemplateJson;

import io.reactivex.functions.Predicate;

public final class ChoiceValuePredicate implements Predicate
{
	public final Object value;

	public ChoiceValuePredicate(Object value)
	{
		this.value = value;
	}

	@Override
	public final boolean test(Object choice)
	{
		return ((TemplateJson.Property.Choice) choice).getValue().equals(value);
	}
}
