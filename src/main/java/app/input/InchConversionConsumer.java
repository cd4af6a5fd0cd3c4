/*
 * Converts typed centimetre text into a Maybe result whose display text adds the unit and whose
 * server value is in inches.
 */
package app.input;

import com.fenmero.meadowlark2.model.InputResult;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.maybe.MaybeCreate;

import app.util.StringHelpers;

public final class InchConversionConsumer implements Consumer {
    public final MaybeEmitter emitter;
    public final String unit;

    public InchConversionConsumer(MaybeEmitter maybeEmitter, String unit) {
        this.emitter = maybeEmitter;
        this.unit = unit;
    }

    @Override
    public final void accept(Object obj) {
        // Example: "10" with unit "cm" shows "10 cm" and sends about 3.93701. Text that is not a
        // number throws NumberFormatException.
        String inputText = (String) obj;
        // Server value is the entered centimetres converted to inches
        emitter.onSuccess(new InputResult(StringHelpers.concatThreeStrings(inputText, " ", unit), String.valueOf(Double.valueOf(inputText).doubleValue() * 0.393701d), false));
    }
}
