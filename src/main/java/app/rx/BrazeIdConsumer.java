package app.rx;

import android.content.Context;

import com.appboy.Appboy;
import com.appboy.Appboy$15;
import com.fenmero.meadowlark2.model.BrazeIdResponse;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Consumer;

public final class BrazeIdConsumer implements Consumer {

    public final Context context;

    public BrazeIdConsumer(Context context) {
        this.context = context;
    }

    @Override
    public final void accept(Object value) {
        Context context = this.context;
        BrazeIdResponse response = (BrazeIdResponse) value;
        // A null response is ignored; otherwise the id is saved to app preferences before it is
        // handed to the SDK.
        if (response != null) {
            UserUtils.getAppPreferences().edit().putString("marketing_brazeId", response.brazeId).apply();
            Appboy appboy = Appboy.g(context);
            String brazeId = response.brazeId;
            if (!Appboy.i()) {
                appboy.h.execute(new Appboy$15(appboy, brazeId));
            }
        }

    }
}
