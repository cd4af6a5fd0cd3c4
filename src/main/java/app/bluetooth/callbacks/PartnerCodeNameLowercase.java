/*
 * Maps a partner to its code name in lower case, using the default locale's rules, as
 * String.toLowerCase() does.
 */
package app.bluetooth.callbacks;

import com.fenmero.meadowlark2.model.Partner;

import io.reactivex.functions.Function;

public final class PartnerCodeNameLowercase implements Function<Partner, String> {

    public static final PartnerCodeNameLowercase instance = new PartnerCodeNameLowercase();

    @Override
    public String apply(Partner partner) {
        return partner.getCodeName().toLowerCase();
    }
}
