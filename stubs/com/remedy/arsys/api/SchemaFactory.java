// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the schemas (forms) of the server.
 */
public class SchemaFactory {
    private SchemaFactory() {
    }

    /**
     * The keys of the schemas that the criteria select, in the data file's order.
     */
    public static SchemaKey[] find(ARServerUser user, SchemaListCriteria criteria) throws ARException {
        List schemas = user.login().getSchemas();
        List keys = new ArrayList();
        for (int i = 0; i < schemas.size(); i++) {
            ARDataServer.Schema schema = (ARDataServer.Schema) schemas.get(i);
            if (criteria.accepts(schema)) {
                keys.add(new SchemaKey(schema.name));
            }
        }
        SchemaKey[] result = new SchemaKey[keys.size()];
        keys.toArray(result);
        return result;
    }
}
