/*
 * Looks up a key in a named map from the datasource manager and returns the mapped value. When no
 * entry matches it returns the key itself.
 */
package com.fr.report.script.function;

import com.fr.base.FRContext;
import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Map;
import java.util.Stack;

/**
 * MAP 函数.
 */
public class MAP extends AbstractFunction {
    @Override
    public Object run(Stack stack) {
        if (stack.size() < 2) {
            return Primitive.ERROR_NAME;
        }

        // The key is the first argument and the map name is the second. A name that is not a
        // String gives Primitive.ERROR_NAME.
        Object key = stack.pop();
        Object mapName = stack.pop();

        if (mapName instanceof String) {
            Map map = FRContext.getFRContext().getDatasourceManager().getMap((String) mapName);

            // Entries are matched by the key's string form. A whole number held as a double, such
            // as 3.0, first misses on "3.0" and is then tried as "3".
            Object out = map.get("" + key);
            if (out == null) {
                if (key instanceof Number) {
                    if (((Number) key).intValue() == ((Number) key).doubleValue()) {
                        out = map.get("" + ((Number) key).intValue());
                    }
                }
            }
            if (out != null) {
                return out;
            } else {
                return key;
            }
        } else {
            return Primitive.ERROR_NAME;
        }
    }
}
