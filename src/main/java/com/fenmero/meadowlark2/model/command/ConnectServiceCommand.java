/*
 * Looks up a Partner by subType through Reporter and starts its authentication from the
 * presenter's activity.
 */
package com.fenmero.meadowlark2.model.command;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallelia.ble.report.Reporter;
import com.fenmero.meadowlark2.model.Partner;

import purchase.ConnectFailedConsumer;
import purchase.PartnerConnectConsumer;

public class ConnectServiceCommand extends Command {
    @JsonProperty("subType")
    private String subType;

    @Override
    public boolean run(CommandPresenter presenter) {
        Partner partner = Reporter.findPartner(subType);

        // run returns true without waiting; RxJava delivers success to PartnerConnectConsumer and
        // errors to ConnectFailedConsumer, and both consumers receive the presenter.
        partner.authenticate(presenter.getActivity())
                .subscribe(new PartnerConnectConsumer(partner, presenter), new ConnectFailedConsumer(presenter));

        return true;
    }
}
