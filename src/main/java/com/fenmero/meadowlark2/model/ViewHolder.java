/*
 * Abstract RecyclerView.ViewHolder base that only hands the item view to super.
 */
package com.fenmero.meadowlark2.model;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View view) {
        super(view);
    }
}
