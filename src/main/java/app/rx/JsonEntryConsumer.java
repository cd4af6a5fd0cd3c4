/*
 * Consumer that copies the value under one key of a JSON object into user preferences, turning the
 * timestamp placeholder into the current time in seconds.
 */
package app.rx;

import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonEntryConsumer implements Consumer
{
	public final JSONObject json;

	public JsonEntryConsumer(JSONObject json)
	{
		this.json = json;
	}

	@Override
	public final void accept(Object key) throws JSONException
	{
		String jsonKey = (String) key;
		// get throws JSONException when the key is absent, and accept passes that on. Only a
		// String exactly equal to the placeholder is replaced; numbers, booleans and nested
		// objects are stored unchanged.
		Object value = json.get(jsonKey);
		// The timestamp placeholder is replaced by the current time
		UserUtils.setPreference(
				jsonKey,
				(!(value instanceof String) || !value.equals("$$(currentTimestamp)"))
						? value
						: SystemUtils.currentTimeSeconds()
		);
	}
}
