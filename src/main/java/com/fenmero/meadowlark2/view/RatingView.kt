/*
 * Builds a rating picker: each rating value that has a non-null value gets an equal-width icon
 * cell in the image bar and a label in the values bar. The selected fields always name the current
 * choice, and onTouch on either bar maps the finger's x position to a cell, moving the highlight
 * background and the visible icon. The submit button sends that choice through the listener's
 * emitter and dismisses the dialog, so listener must be assigned before the button is tapped.
 */
package com.fenmero.meadowlark2.view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.input.DialogSubmitListener
import com.fenmero.meadowlark2.R
import com.fenmero.meadowlark2.larkBasics.LarkButton
import com.fenmero.meadowlark2.larkBasics.LarkTextView
import com.fenmero.meadowlark2.model.Attachment
import com.fenmero.meadowlark2.model.Input
import com.fenmero.meadowlark2.model.InputResult
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

class RatingView(context: Context, rating: Input.Rating) : LinearLayout(context), View.OnTouchListener {
    @Suppress("LateinitUsage") lateinit var listener: SubmitListener
    /**
     * Links each label to the icon above it, so onTouch can reveal the icon that belongs to the
     * label it picks.
     */
    private val textImages = hashMapOf<LarkTextView, ImageView>()
    /**
     * Labels in display order. An index here matches the same index in ratingValues filtered to
     * non-null values, and onTouch relies on that match.
     */
    private val valueTexts = mutableListOf<LarkTextView>()
    private lateinit var selectedText: LarkTextView
    private lateinit var selectedImage: ImageView
    private lateinit var selectedValue: Input.Rating.RatingValue
    private lateinit var ratingValues: List<Input.Rating.RatingValue>

    init {
        orientation = LinearLayout.VERTICAL

        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_rating, this, true)

        val titleText: LarkTextView = findViewById(R.id.rating_title)!!
        titleText.text = rating.getTitle()

        // Values whose value is null get no cell and no label, so both bars count only the
        // remaining values.
        ratingValues = rating.getValidValues()!!
        ratingValues.forEachIndexed { ratingValueIndex, ratingValue ->
            // nothing to click on :)
            if (ratingValue.value == null) return@forEachIndexed

            // Zero width with weight 1 splits the image bar evenly among the cells.
            val imageBarParams = LinearLayout.LayoutParams(
                0,
                resources.getDimensionPixelSize(R.dimen.rating_image_height),
                1.0f
            )
            val imageBar: LinearLayout = findViewById(R.id.rating_image_bar)!!
            val image = ratingValue.getSelectedIcon()
            val imageContainer = FrameLayout(context)


            val imageParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                resources.getDimensionPixelSize(R.dimen.rating_value_height)
            ).also { it.gravity = Gravity.CENTER_HORIZONTAL }

            val imageView = ImageView(context).apply {
                image?.let { img ->
                    Attachment.loadImageElement(img, this, null, context)
                }
            }.also {
                selectedImage = it
                // Icons start hidden, and only the selected one is shown.
                it.visibility = View.INVISIBLE
                imageContainer.addView(it, imageParams)
            }
            imageBar.addView(imageContainer, imageBarParams)

            // A separator goes before every label except the one for the entry at index 0 of the
            // full list.
            if (ratingValueIndex > 0) {
                val separatorParams = LinearLayout.LayoutParams(
                    resources.getDimensionPixelSize(R.dimen.rating_separator_width),
                    resources.getDimensionPixelSize(R.dimen.rating_separator_height)
                )
                val valuesBar: LinearLayout = findViewById(R.id.rating_values_bar)!!

                val separator = View(context).also {
                    it.setBackgroundColor(ContextCompat.getColor(context, R.color.rating_bar_separator))
                }
                valuesBar.addView(separator, separatorParams)
            }

            val valueText = LarkTextView(context).apply {
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.text_size_medium)
                )
                ratingValue.displayTitle?.let { displayText ->
                    displayText.color?.let { color ->
                        setTextColor(color.get(context))
                    }
                    text = displayText.text
                }
                gravity = Gravity.CENTER
            }.also { selectedText = it }

            val valueTextParams = LinearLayout.LayoutParams(
                0,
                resources.getDimensionPixelSize(R.dimen.rating_value_height),
                1.0f
            )
            val margin = resources.getDimensionPixelSize(R.dimen.rating_margin)
            valueTextParams.setMargins(margin, margin, margin, margin)

            val valuesBar: LinearLayout = findViewById(R.id.rating_values_bar)!!
            valuesBar.addView(selectedText, valueTextParams)
            textImages[selectedText] = selectedImage
            valueTexts.add(selectedText)
            // Each pass overwrites the selected fields, so after the loop the last drawable value
            // is the default selection. If no value is drawable, these lateinit fields stay unset
            // and the default-selection code below throws.
            selectedValue = ratingValue
        }

        val startLabel: LarkTextView = findViewById(R.id.rating_start_label)!!
        startLabel.text = rating.getStartLabel()

        val endLabel: LarkTextView = findViewById(R.id.rating_end_label)!!
        endLabel.text = rating.getEndLabel()

        // use these as our defaults
        selectedImage.visibility = View.VISIBLE
        selectedText.background =
            ContextCompat.getDrawable(context, R.drawable.rounded_white_with_shadow)

        val submitButton: LarkButton = findViewById(R.id.rating_submit_button)!!
        submitButton.setOnClickListener {
            // The cast requires the assigned listener to be a DialogSubmitListener. Its emitter
            // gets a single InputResult, and only after that is the dialog dismissed.
            val submitListener = listener as DialogSubmitListener
            val emitter = submitListener.emitter
            val dialog = submitListener.dialog
            // The selected value must have a non-null displayTitle, whose text becomes the result
            // label.
            val result = InputResult(selectedValue.displayTitle!!.text, selectedValue.value, false)
            emitter.onSuccess(result)
            dialog.dismiss()
        }

        val imageBar: LinearLayout = findViewById(R.id.rating_image_bar)!!
        // Both bars share this view's onTouch, so touching either one picks by horizontal
        // position.
        imageBar.setOnTouchListener(this)

        val valuesBar: LinearLayout = findViewById(R.id.rating_values_bar)!!
        valuesBar.setOnTouchListener(this)
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        val x = event?.x ?: 0.0f
        val width = findViewById<LinearLayout>(R.id.rating_values_bar)!!.width

        // The value is the fraction of the width times the label count, clamped to valid indexes.
        // With width 500, 5 labels and x 230, this gives floor(2.3) = 2. A drag past either edge
        // clamps to 0 or 4.
        val index = max(0, min(valueTexts.size - 1, floor((x / width) * valueTexts.size).toInt()))

        selectedImage.visibility = View.INVISIBLE
        selectedText.background = null

        // Filtering out null values keeps this index aligned with valueTexts, which skipped the
        // same entries.
        selectedValue = ratingValues.filter { it.value != null }[index]
        selectedText = valueTexts[index]
        selectedText.background = ContextCompat.getDrawable(context, R.drawable.rounded_white_with_shadow)

        textImages[selectedText]?.let {
            selectedImage = it
            selectedImage.visibility = View.VISIBLE
        }

        // Returning true consumes the down event, so the move events that follow keep updating the
        // selection while the finger drags.
        return true
    }
}
