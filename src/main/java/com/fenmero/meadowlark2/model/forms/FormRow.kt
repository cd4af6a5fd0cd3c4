/*
 * Serves as the Jackson base type for rows in a form: the JSON "type" string picks which concrete
 * row class is built, and rows can be stored with Java serialization.
 */
package com.fenmero.meadowlark2.model.forms

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

import java.io.Serializable

/**
 * A type that matches none of the five names below, or a missing type, gives an UnknownFormRow
 * instead of a failure; visible = true also copies the type string into the type property.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME,  property = "type", defaultImpl = UnknownFormRow::class, visible = true)
@JsonSubTypes(
        JsonSubTypes.Type(name = FormRow.TYPE_EXPANDABLE_ITEM,   value = ExpandableItem::class),
        JsonSubTypes.Type(name = FormRow.TYPE_SELECTABLE_CARD,   value = SelectableCard::class),
        JsonSubTypes.Type(name = FormRow.TYPE_BODY_TEXT,         value = BodyText::class),
        JsonSubTypes.Type(name = FormRow.TYPE_SINGLE_SELECTION_INLINE, value = SingleSelectionInline::class),
        JsonSubTypes.Type(name = FormRow.TYPE_MULTIPLE_SELECTION_INLINE, value = MultipleSelectionInline::class)
)
abstract class FormRow: Serializable {

    @JsonProperty("type")
    var type: String? = null

    companion object {

        /**
         * These strings are the values read from the wire, so changing one changes which JSON rows
         * map to its class.
         */
        const val TYPE_EXPANDABLE_ITEM = "expandable"
        const val TYPE_SELECTABLE_CARD = "selectableCard"
        const val TYPE_BODY_TEXT       = "bodyText"
        const val TYPE_SINGLE_SELECTION_INLINE = "singleSelectionInline"
        const val TYPE_MULTIPLE_SELECTION_INLINE = "multipleSelectionInline"

    }

}
