package app.rx;

import android.content.Context;

import com.appboy.Appboy;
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
        BrazeIdResponse response = (BrazeIdResponse) value;
        // A null response is ignored; otherwise the id is saved to server preferences, where
        // getBrazeId reads it, before it is handed to the SDK.
        if (response != null) {
            UserUtils.getServerPreferences().edit().putString("marketing_brazeId", response.brazeId).apply();
            Appboy appboy = Appboy.getInstance(context);
            String brazeId = response.brazeId;
            appboy.changeUser(brazeId);
        }

    }
}
