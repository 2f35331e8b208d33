package com.rentevia.mysql;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Helpers for building single-row INSERT statements as plain SQL text.
 */
public class MySqlUtils {

    public static final char value = (char) 39;
    public static final char key = (char) 96;

    public static class Insert {

        private String table;
        private LinkedHashMap<String, Object> list;
        /**
         * One statement per Insert, e.g. INSERT INTO `t` (`Uuid`,`Date`) VALUES
         * ('abc',CURRENT_TIMESTAMP);
         */
        private static final String format = "INSERT INTO %s (%s) VALUES (%s);";
        
        // SNIPPET
        // Replace current timestamp as value with the following code (without comments)
        // %s.addItem("Date", Insert.CURRENT_TIMESTAMP)
        public static final int CURRENT_TIMESTAMP = 1;
        
        public Insert(String table) {
            list = new LinkedHashMap<>();
            this.table = table;
        }

        /**
         * Add a List-item
         *
         * @param collom
         * @param value
         *
         * @return
         */
        public Insert addItem(String collom, String value) {
            // Backslashes are doubled and single quotes are doubled, e.g. it's becomes it''s
            // inside the quoted value.
            list.put(collom, value.replace("\\", "\\\\").replace("\'", "\'\'"));
            return this;
        }

        /**
         * Add a List-item
         *
         * @param collom
         * @param value
         *
         * @return
         */
        public Insert addItem(String collom, int value) {
            list.put(collom, value);
            return this;
        }

        /**
         * Get a value from index
         *
         * @param index
         *
         * @return
         */
        public String get(int index) {
            int i = 0;
            for (String key : this.list.keySet()) {
                if (i == index) {
                    // The cast expects a String, so an index that holds an int value throws
                    // ClassCastException. An index past the end returns null.
                    return (String) list.get(key);
                }
                i++;
            }
            return null;
        }

        /**
         * Get size of LinkedHashList
         *
         * @return
         */
        public int getSize() {
            return list.size();
        }

        /**
         * Build the request with current data.
         *
         * @return
         */
        public String build() {
            // Keys and values come from the same LinkedHashMap in insertion order, which keeps
            // each column lined up with its value.
            return String.format(this.format,
                    new StringBuilder().append('`').append(this.table).append('`').toString(),
                    list(Arrays.asList(this.list.keySet().toArray()), '`'),
                    list(Arrays.asList(this.list.values().toArray()), '\'')
            );
        }

        /**
         * Return the list as MySQL Tuple
         *
         * @param list
         *
         * @return
         */
        private String list(List<Object> list, char type) {
            StringBuilder string = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                // All values except the sentinel are wrapped in the type character, so an int 5 is
                // written as '5'.
                if(list.get(i) instanceof Integer && ((int) list.get(i)) == CURRENT_TIMESTAMP)
                    string.append("CURRENT_TIMESTAMP");
                else
                    string.append(new StringBuilder().append(type).append(list.get(i).toString()).append(type).toString());

                if (i + 1 < list.size()) {
                    string.append(",");
                }
            }

            return string.toString();
        }
    }
}
