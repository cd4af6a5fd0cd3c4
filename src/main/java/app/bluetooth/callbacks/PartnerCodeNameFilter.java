/*
 * Passes partners whose code name equals the given one ignoring case, so "ABC" matches "abc"; a
 * null codeName matches nothing.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.model.Partner;

import io.reactivex.functions.Predicate;

public final class PartnerCodeNameFilter implements Predicate<Partner> {

    public final String codeName;

    public PartnerCodeNameFilter(String codeName) {
        this.codeName = codeName;
    }

    @Override
    public boolean test(Partner partner) {
        return partner.getCodeName().equalsIgnoreCase(codeName);
    }
}
