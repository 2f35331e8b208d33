// Stand-in for the Minecraft 1.12 server internals: only what PlayerStalker calls.
package net.minecraft.server.v1_12_R1;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public interface IChatBaseComponent {
    String toPlainText();

    class ChatSerializer {
        /** Reads a JSON chat component: a string, an array of components, or an object with text. */
        public static IChatBaseComponent a(String json) {
            try {
                return new ChatComponentText(text(new JSONParser().parse(json)));
            } catch (ParseException e) {
                throw new IllegalArgumentException("Not a JSON chat component: " + json, e);
            }
        }

        private static String text(Object o) {
            if (o instanceof JSONArray) {
                StringBuilder b = new StringBuilder();
                for (Object part : (JSONArray) o) {
                    b.append(text(part));
                }
                return b.toString();
            }
            // An object's extra list is dropped here, unlike the server's parser.
            return String.valueOf(o instanceof JSONObject ? ((JSONObject) o).get("text") : o);
        }
    }
}
