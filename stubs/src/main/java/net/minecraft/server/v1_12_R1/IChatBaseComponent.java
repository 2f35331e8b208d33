// Stand-in for the Minecraft 1.12 server internals: only what PlayerStalker calls.
package net.minecraft.server.v1_12_R1;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public interface IChatBaseComponent {
    String toPlainText();

    class ChatSerializer {
        /** Reads a JSON chat component: a string, an array of components, or an object with text and extra. */
        public static IChatBaseComponent a(String json) {
            try {
                return new ChatComponentText(text(new JSONParser().parse(json)));
            } catch (ParseException e) {
                throw new IllegalArgumentException("Not a JSON chat component: " + json, e);
            }
        }

        private static String text(Object o) {
            StringBuilder b = new StringBuilder();
            if (o instanceof JSONArray) {
                for (Object part : (JSONArray) o) {
                    b.append(text(part));
                }
            } else if (o instanceof JSONObject) {
                JSONObject obj = (JSONObject) o;
                Object own = obj.containsKey("text") ? obj.get("text") : obj.get("translate");
                if (own != null) {
                    b.append(own);
                }
                if (obj.get("extra") != null) {
                    b.append(text(obj.get("extra")));
                }
            } else if (o != null) {
                b.append(o);
            }
            return b.toString();
        }
    }
}
