/*
 * Mapper that looks up each String key in the stored map, passes the value through
 * SystemUtils.convertLongToDouble, then through UserUtils.parseJsonValue.
 */
package app.rx;

import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Function;

import java.util.Map;

public final class MapValueMapper implements Function
{
	public final Map map;

	public MapValueMapper(Map map)
	{
		this.map = map;
	}

	@Override
	public final Object apply(Object key)
	{
		return UserUtils.parseJsonValue(SystemUtils.convertLongToDouble(this.map.get((String) key)));
	}
}
