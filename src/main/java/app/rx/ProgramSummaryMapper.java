/*
 * Mapper that stores the received ProgramSummary in the shared UserUtils field. It returns a
 * Completable that completes at once, so the summary itself is not passed downstream.
 */
package app.rx;

import com.fenmero.meadowlark2.model.ProgramSummary;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Function;
import io.reactivex.internal.operators.completable.CompletableEmpty;

public final class ProgramSummaryMapper implements Function
{
	public static final ProgramSummaryMapper INSTANCE = new ProgramSummaryMapper();

	@Override
	public final Object apply(Object obj)
	{
		UserUtils.programSummary = (ProgramSummary) obj;
		return CompletableEmpty.INSTANCE;
	}
}
