/*
 * Shared predicate for filter steps that keeps only programs whose id is exactly 0 and rejects
 * every other id.
 */
package app.rx;

import com.amazonaws.regions.Regions;
import com.fenmero.meadowlark2.model.Program;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Predicate;

public final class ProgramIdZeroPredicate implements Predicate {
    public static final ProgramIdZeroPredicate INSTANCE = new ProgramIdZeroPredicate();

    public ProgramIdZeroPredicate() {
    }

    @Override // io.reactivex.functions.Predicate
    public final boolean test(Object obj) {
        Program program = (Program) obj;
        Regions regions = UserUtils.awsRegion;
        return program.getId() == 0;
    }
}
