/*
 * Shows a dialog about a mission when its row is tapped. The title and description come from the
 * mission. The icon is a copy of the row's current icon, inset by the adapter's iconInset. The
 * header is white with the icon scaled to fit, and there is a single OK button.
 */
package app.listeners;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.fenmero.meadowlark2.adapter.MissionsListAdapter;
import com.fenmero.meadowlark2.model.MissionsList;

import java.util.Objects;

public final class MissionClickListener implements View.OnClickListener {
    public final MissionsListAdapter adapter;
    public final MissionsListAdapter.ViewHolder holder;
    public final Context context;
    public final MissionsList.Mission mission;

    public MissionClickListener(MissionsListAdapter adapter, MissionsListAdapter.ViewHolder holder, Context context, MissionsList.Mission mission) {
        this.adapter = adapter;
        this.holder = holder;
        this.context = context;
        this.mission = mission;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(adapter);
        Drawable drawable = holder.icon.getDrawable();
        // If the row has no icon, or the icon has no constant state, the original drawable is
        // wrapped as it is, which may be null.
        if (drawable != null) {
            Drawable.ConstantState constantState = drawable.getConstantState();
            if (constantState != null) {
                // A new drawable built from the constant state and then mutated has its own state.
                // Changes made through the InsetDrawable therefore do not reach the row's icon,
                // which can share state with other drawables from the same resource.
                drawable = constantState.newDrawable(context.getResources()).mutate();
            }
        }
        MaterialStyledDialog.Builder builder = new MaterialStyledDialog.Builder(context);
        builder.setTitle(mission.getName());
        builder.setDescription(mission.getDescription());
        builder.setIcon(new InsetDrawable(drawable, adapter.iconInset));
        builder.setHeaderColor(android.R.color.white);
        builder.setHeaderScaleType(ImageView.ScaleType.FIT_CENTER);
        builder.setPositiveText(android.R.string.ok);
        builder.show();
    }
}
