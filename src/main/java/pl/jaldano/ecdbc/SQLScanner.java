package pl.jaldano.ecdbc;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Skrypt SQL traktowany jest jako w pełni zgodny z pliki.sql wygenerowanymi z
 * Apache Derby.
 * Tzn. komentarz zaczyna się od "--" a zapytanie kończy ";"
 */
public class SQLScanner {


    /**
     * A statement ends at a line whose text, after "--" comments are removed and it is trimmed,
     * ends with ";".
     */
    public static ArrayList<String> scan(BufferedReader source) throws IOException {
        final String COMMENT = "--";
        final String QUERY_SEPARATOR = ";";
        ArrayList<String> target = new ArrayList<String>();
        String sql = "";
        String line = source.readLine();
        while (line != null) {
            int remarkIndex = line.indexOf(COMMENT);
            if (remarkIndex != -1) {
                line = line.substring(0, remarkIndex);
            }
            line = line.trim();
            // Each line gets a leading space so joined lines don't fuse. For example, "SELECT 1"
            // then "FROM t;" gives " SELECT 1 FROM t".
            sql += " " + line; // NOI18N
            if (sql.endsWith(QUERY_SEPARATOR)) {
                sql = sql.substring(0, sql.length() - 1);
                target.add(sql);
                sql = "";
            }
            line = source.readLine();
        }
        // Trailing text with no closing ";" is dropped.
        return target;
    }
}
