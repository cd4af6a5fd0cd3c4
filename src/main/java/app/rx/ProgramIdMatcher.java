/*
 * Matches a Program whose id equals the program_id in server preferences, which is read again on
 * every test; when no id is stored, the default 0 is compared.
 */
package app.rx;

import com.amazonaws.regions.Regions;
import com.fenmero.meadowlark2.model.Program;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Predicate;

public final class ProgramIdMatcher implements Predicate {

    public static final ProgramIdMatcher INSTANCE = new ProgramIdMatcher();

    @Override
    public final boolean test(Object value) {
        Program program = (Program) value;
        Regions region = UserUtils.awsRegion;
        return program.getId() == UserUtils.getServerPreferences().getInt("program_id", 0);
    }
}
