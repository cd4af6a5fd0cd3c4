/*
 * Maps a Boolean signal to the list of events to sync for the post-event service; the Boolean's
 * value does not change the result.
 */
package app.tasks;

import com.fenmero.meadowlark2.job.task.PostEventDataService;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Function;

import java.util.Objects;

public final class PostEventActivityMapper implements Function {
    public final PostEventDataService service;

    @Override
    public final Object apply(Object obj) {
        Boolean bool = (Boolean) obj;
        // A null service throws before the lookup.
        Objects.requireNonNull(service);
        return ActivityUtils.getEventsToSync(service);
    }

    public PostEventActivityMapper(PostEventDataService postEventDataService) {
        this.service = postEventDataService;
    }
}
