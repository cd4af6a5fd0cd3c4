/*
 * Sends a list through ServerInterface.sync2 with false as its second argument and returns what
 * that call returns; a shared static instance is provided.
 */
package app.tasks;

import com.fenmero.meadowlark2.job.task.PostEventDataService;
import com.fenmero.meadowlark2.server.ServerInterface;

import io.reactivex.functions.Function;

import java.util.List;

public final class ServerInterfaceListMapper implements Function {
    public static final ServerInterfaceListMapper instance = new ServerInterfaceListMapper();

    @Override
    public final Object apply(Object data) {
        List list = (List) data;
        int i = PostEventDataService.RESULT_SUCCESS;
        return ServerInterface.sync2(list, false);
    }
}
