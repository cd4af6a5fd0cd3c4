/*
 * Declares an rx.Observable class and its nested OnSubscribe interface, both empty and marked
 * @Keep so code shrinking retains them.
 */
package rx;

import androidx.annotation.Keep;

@Keep
public class Observable {
    @Keep
    public interface OnSubscribe {
    }
}
