/*
 * Fills a text template in two passes and returns the result. First, each key and value pair from
 * the emitted list replaces every $$(key) with the value serialized as JSON. Then every remaining
 * $(path) is looked up in the values map, falling back to the settings template's default, and
 * replaced the same way. An exception stops the filling, and the partly filled text is returned.
 */
package app.rx;

import android.util.Pair;

import com.fenmero.meadowlark2.model.TemplateJson;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;

import org.apache.commons.text.StrBuilder;

import timber.log.Timber;

public final class TemplateFiller implements Function {

    public final String template;

    public final Map values;

    public TemplateFiller(String template, Map values) {
        this.template = template;
        this.values = values;
    }

    @Override
    public final Object apply(Object value) {

        List propKeyToValueList = (List) value;
        final StrBuilder s = new StrBuilder(template);

        try {
            for (Object p : propKeyToValueList) {
                Pair<String, Object> pair = (Pair) p;
                String valueStr = ServerInterface.getObjectMapper().writeValueAsString(pair.second);
                // This pass must come first because each $$(key) also contains the text $(key),
                // which the path pass would otherwise pick up.
                s.replaceAll(String.format("$$(%s)", pair.first), valueStr);
            }

            // Paths are searched in the text after the first pass, so markers inside values
            // inserted there are also resolved.
            List<String> keyPathsFound = GeneralUtils.extractBetween(s.toString(), "$(", ")");
            Map templateKeyProperties = UserUtils.getSettingsTemplate().getKeyProperties();
            for (Object p : keyPathsFound) {
                String keyPath = (String) p;
                Object stringValue = UserUtils.parseJsonValue(UserUtils.getValueAtPath(keyPath, values));
                // A missing value falls back to the matching template property's default; if there
                // is no property, the miss is logged and the null value is still serialized and
                // substituted.
                if (stringValue == null) {
                    TemplateJson.Property templateProp = TemplateJson.Property.getPropertyFromKeyPath(templateKeyProperties, keyPath);
                    if (templateProp != null) {
                        stringValue = templateProp.getDefaultValue();
                    } else {
                        String message = "missing property for key " + keyPath;
                        Object[] args = new Object[0];
                        Timber.d(message, args);
                    }
                }

                String valueStr = ServerInterface.getObjectMapper().writeValueAsString(SystemUtils.convertLongToDouble(stringValue));
                s.replaceAll(String.format("$(%s)", keyPath), valueStr);
            }
        } catch (Exception e) {
            // One failing serialization skips all remaining replacements, yet the method still
            // returns the text built so far.
            Timber.d(e);
        }

        return s.toString();
    }
}
