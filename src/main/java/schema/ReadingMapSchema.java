/*
 * Holds the SQL that indexes the reading_map_sta table on its type column.
 */
package schema;

import app.db.BaseDbAdapter;

public final class ReadingMapSchema extends BaseDbAdapter {

    public static final String[] indexStatements = new String[] {
            "CREATE INDEX reading_map_sta_idx_by_type ON reading_map_sta(type);"
    };
}
