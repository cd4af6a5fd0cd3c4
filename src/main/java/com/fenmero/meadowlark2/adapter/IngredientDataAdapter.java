/*
 * Shows a list of ingredient view models in a RecyclerView, one inflated ingredient_detail_view
 * row per item with its name, details and calorie text. The adapter keeps the activity to read
 * string resources. It passes each row's click, together with its holder and position, to
 * IngredientDialogClickListener.
 */
package com.fenmero.meadowlark2.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.MealIngredientActivity;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.IngredientViewModel;
import com.fenmero.meadowlark2.utility.GeneralUtils;

import app.listeners.IngredientDialogClickListener;
import app.util.StringHelpers;

import java.util.List;
import java.util.Locale;

public class IngredientDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor keeps the caller's list itself, so the row count follows that list, and
     * changes to it show once the adapter is notified.
     */
    public final List<IngredientViewModel> ingredients;

    public MealIngredientActivity activity;

    public IngredientDataAdapter(List<IngredientViewModel> ingredients, MealIngredientActivity activity) {
        this.ingredients = ingredients;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return ingredients.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // The listener is rebuilt on every bind, so it carries the position this holder shows now
        // rather than the one it had before being recycled.
        holder.itemView.setOnClickListener(new IngredientDialogClickListener(this, holder, position));

        IngredientViewModel item = ingredients.get(position);
        holder.ingredientText.setText(item.getName());
        String format = GeneralUtils.formatApproxCount(item.getCalories());
        // The approximate count string is inserted into the Cal format resource, formatted with
        // the device's default locale.
        String calorieText = String.format(Locale.getDefault(), activity.getString(R.string.Cal), format);
        holder.ingredientCalorieText.setText(calorieText);
        holder.ingredientDetails.setText(item.detailDescription());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ingredientText)
        public LarkTextView ingredientText;
        @BindView(R.id.viewForeground)
        public RelativeLayout viewForeground;
        @BindView(R.id.ingredientDetails)
        public LarkTextView ingredientDetails;
        @BindView(R.id.ingredientCalorieText)
        public LarkTextView ingredientCalorieText;

        public ViewHolder(View view) {
            super(view);
            // Fills the @BindView fields from this row view; the matching binding class looks each
            // one up by id.
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = StringHelpers.inflateView(parent, R.layout.ingredient_detail_view, parent, false);
        return new ViewHolder(itemView);
    }
}
