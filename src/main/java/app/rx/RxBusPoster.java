/*
 * Posts the integer 2 to RxBus each time the action runs, for whichever subscribers listen there.
 */
package app.rx;

import com.amazonaws.regions.Regions;
import com.fenmero.meadowlark2.RxBus;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Action;

public final class RxBusPoster implements Action {
    public static final RxBusPoster INSTANCE = new RxBusPoster();

    @Override
    public void run(){
        Regions awsRegion = UserUtils.awsRegion;
        RxBus.post(2);
    }
}
