/*
 * Stores the token from each access response through UserUtils.setLarkToken, passing false as the
 * second argument.
 */
package app.http;

import com.fenmero.meadowlark2.model.AccessResponse;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Consumer;

public final class TokenSaver implements Consumer<AccessResponse> {
    public static final TokenSaver INSTANCE = new TokenSaver();

    @Override public void accept(AccessResponse response) {
        UserUtils.setLarkToken(response.getToken(), false);
    }
}
