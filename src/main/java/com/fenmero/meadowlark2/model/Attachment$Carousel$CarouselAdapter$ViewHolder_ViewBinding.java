/*
 * Fills the attachments FrameLayout of a carousel ViewHolder by finding the view by ID in the
 * source view and casting it; unbind clears that field and the binding's own reference.
 */
package com.fenmero.meadowlark2.model;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Attachment$Carousel$CarouselAdapter$ViewHolder_ViewBinding implements Unbinder {
	private Attachment.Carousel.CarouselAdapter.ViewHolder target;

	public Attachment$Carousel$CarouselAdapter$ViewHolder_ViewBinding(Attachment.Carousel.CarouselAdapter.ViewHolder target, View source) {
		this.target = target;
		target.attachments = Utils.castView(Utils.findRequiredView(source, 2131296358, "field 'attachments'"), 2131296358, "field 'attachments'", FrameLayout.class);
	}

	public void unbind() {
		Attachment.Carousel.CarouselAdapter.ViewHolder target = this.target;
		// A second unbind call fails here, because the first one already set target to null.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;
		target.attachments = null;
	}
}
