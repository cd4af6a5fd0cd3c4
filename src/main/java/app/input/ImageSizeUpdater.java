/*
 * Raises running maximum width and height values in a shared map as image size pairs pass through,
 * and returns each pair unchanged.
 */
package app.input;

import android.content.Context;
import android.content.res.Resources;
import android.util.Pair;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.utility.GeneralUtils;

import io.reactivex.functions.Function;

import java.util.Map;

public final class ImageSizeUpdater implements Function {
    public final Context context;
    public final Map map;

    public ImageSizeUpdater(Map map, Context context) {
        this.map = map;
        this.context = context;
    }

    @Override
    public final Object apply(Object obj) {
        Pair pair = (Pair) obj;
        // The map must already hold Integer "width" and "height", the same keys SizePairEmitter
        // reads, or unboxing throws. Example: stored width 300 and pair (400, 200) store width 400
        // and a "newWidth" of 400 plus the carousel padding after dpToPx. An equal or smaller
        // value changes nothing.
        if (((Integer) pair.first).intValue() > ((Integer) this.map.get("width")).intValue()) {
            this.map.put("width", pair.first);
            int intValue = ((Integer) pair.first).intValue();
            Resources resources = this.context.getResources();
            map.put("newWidth", Integer.valueOf(intValue + GeneralUtils.dpToPx(context, (int) resources.getDimension(R.dimen.carousel_width_padding))));
        }
        if (((Integer) pair.second).intValue() > ((Integer) this.map.get("height")).intValue()) {
            this.map.put("height", pair.second);
            int intValue2 = ((Integer) pair.second).intValue();
            Resources resources2 = this.context.getResources();
            map.put("newHeight", Integer.valueOf(intValue2 + GeneralUtils.dpToPx(context, (int) resources2.getDimension(R.dimen.page_indicator_height))));
        }
        return pair;
    }
}
