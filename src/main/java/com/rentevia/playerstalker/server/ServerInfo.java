/*
 * Builds an in-memory description of a plugin and its releases from a JSON document. fetch parses
 * the text, copies the top-level keys into a ServerInfo through its setters and turns each entry
 * of the "versions" array into a Version. Every list field comes from a JSON array through
 * json_array_to_list. getVersionByName then looks releases up by name; otherwise both classes are
 * plain holders with getters, setters and a toString that lists every field.
 */
package com.rentevia.playerstalker.server;

import com.rentevia.playerstalker.util.MojangAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class ServerInfo {

    private String plugin_name;
    private String author;
    private List<String> authors;
    private String published;
    private List<String> description;
    /**
     * lastest_version holds the "latest-version" key and latest_version_url the
     * "latest-version-url" key.
     */
    private String lastest_version, latest_version_url;
    private List<Version> versions;

    /**
     * Throws ParseException for text that is not JSON; a top-level value that is not an object, or
     * a key holding another JSON type, fails its cast. A missing "authors", "description" or
     * "versions" key yields null, which the list conversion or the toArray call then dereferences.
     */
    public static ServerInfo fetch(String json) throws ParseException {
        ServerInfo info = new ServerInfo();

        JSONObject content = (JSONObject) MojangAPI.json.parse(json);

        info.setPlugin_name((String) content.get("plugin-name"));
        info.setAuthor((String) content.get("author"));
        info.setAuthors(json_array_to_list((JSONArray) content.get("authors")));
        info.setPublished((String) content.get("first-publish"));
        info.setDescription(json_array_to_list((JSONArray) content.get("description")));
        info.setLastest_version((String) content.get("latest-version"));
        info.setLatest_version_url((String) content.get("latest-version-url"));

        JSONArray versions = (JSONArray) content.get("versions");

        List<Version> version_list = new ArrayList<>();

        // Each entry is an object wrapping one release under a single key, e.g. {"1.0":
        // {"version": "1.0", ...}}; the key itself is not stored and the fields come from the
        // inner object.
        for(Object version_entry : versions.toArray()) {
            Version version = new Version();
            // toArray()[0] takes the first key of the entry; an empty entry throws
            // ArrayIndexOutOfBoundsException, and with several keys the one taken depends on the
            // map's iteration order.
            JSONObject version_json = (JSONObject) ((JSONObject) version_entry).get(((JSONObject) version_entry).keySet().toArray()[0]);

            version.setType((String) version_json.get("type"));
            version.setSpigot_version((String) version_json.get("spigot-version"));
            version.setVersion((String) version_json.get("version"));
            version.setPublished((String) version_json.get("published"));
            version.setUrl((String) version_json.get("url"));
            // Each release must hold both the "compatible-spigot-versions" and the "changelog"
            // arrays, since a missing one reaches json_array_to_list as null.
            version.setCompatible_spigot_versions(json_array_to_list((JSONArray) version_json.get("compatible-spigot-versions")));
            version.setChangelog(json_array_to_list((JSONArray) version_json.get("changelog")));

            version_list.add(version);
        }

        info.setVersions(version_list);

        return info;
    }

    //ex json list to string list
    @SuppressWarnings("unchecked")
    private static <T> List<T> json_array_to_list(JSONArray array) {
        // The cast to T is unchecked, so elements are stored whatever their JSON type and a wrong
        // type only shows when an element is read as a String.
        List<T> list = new ArrayList<>();

        for(int i = 0; i < array.size(); i++) {
            list.add((T) array.get(i));
        }

        return list;
    }

    /**
     * Used only by fetch, which fills the fields through the setters afterwards.
     */
    private ServerInfo() {}

    /**
     * Stores the given lists as they are, without copying them.
     */
    public ServerInfo(String plugin_name, String author, List<String> authors, String published, List<String> description, String lastest_version, String latest_version_url, List<Version> versions) {
        this.plugin_name = plugin_name;
        this.author = author;
        this.authors = authors;
        this.published = published;
        this.description = description;
        this.lastest_version = lastest_version;
        this.latest_version_url = latest_version_url;
        this.versions = versions;
    }

    public String getLatest_version_url() {
        return latest_version_url;
    }

    public void setLatest_version_url(String latest_version_url) {
        this.latest_version_url = latest_version_url;
    }

    public String getPlugin_name() {
        return plugin_name;
    }

    public void setPlugin_name(String plugin_name) {
        this.plugin_name = plugin_name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public List<String> getAuthors() {
        return authors;
    }

    public void setAuthors(List<String> authors) {
        this.authors = authors;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public List<String> getDescription() {
        return description;
    }

    public void setDescription(List<String> description) {
        this.description = description;
    }

    public String getLastest_version() {
        return lastest_version;
    }

    public void setLastest_version(String lastest_version) {
        this.lastest_version = lastest_version;
    }

    public List<Version> getVersions() {
        return versions;
    }

    public void setVersions(List<Version> versions) {
        this.versions = versions;
    }

    /**
     * Compares each stored version with the argument in lower case, so a query "1.0-BETA" finds a
     * stored "1.0-beta" but never a stored "1.0-BETA". Returns the first match, or null when none
     * matches or no versions were set.
     */
    public Version getVersionByName(String version) {
        if(versions == null) return null;

        for(Version v : versions) {
            if(v.getVersion().equals(version.toLowerCase())) {
                return v;
            }
        }

        return null;
    }

    @Override
    public String toString() {
        return "ServerInfo{" +
                "plugin_name='" + plugin_name + '\'' +
                ", author='" + author + '\'' +
                ", authors=" + authors +
                ", published='" + published + '\'' +
                ", description=" + description +
                ", lastest_version='" + lastest_version + '\'' +
                ", latest_version_url='" + latest_version_url + '\'' +
                ", versions=" + versions +
                '}';
    }

    /**
     * One release, read from an inner object of the "versions" array; the private constructor lets
     * fetch create it empty and fill it through the setters.
     */
    public static class Version {
        private String version, type, spigot_version, published;
        private List<String> compatible_spigot_versions, changelog;
        private String url;

        private Version() {

        }

        public Version(String version, String type, String spigot_version, String published, List<String> compatible_spigot_versions, List<String> changelog, String url) {
            this.version = version;
            this.type = type;
            this.spigot_version = spigot_version;
            this.published = published;
            this.compatible_spigot_versions = compatible_spigot_versions;
            this.changelog = changelog;
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSpigot_version() {
            return spigot_version;
        }

        public void setSpigot_version(String spigot_version) {
            this.spigot_version = spigot_version;
        }

        public String getPublished() {
            return published;
        }

        public void setPublished(String published) {
            this.published = published;
        }

        public List<String> getCompatible_spigot_versions() {
            return compatible_spigot_versions;
        }

        public void setCompatible_spigot_versions(List<String> compatible_spigot_versions) {
            this.compatible_spigot_versions = compatible_spigot_versions;
        }

        public List<String> getChangelog() {
            return changelog;
        }

		public void setChangelog(List<String> changelog) {
			this.changelog = changelog;
		}

        @Override
        public String toString() {
            return "Version{" +
                    "version='" + version + '\'' +
                    ", type='" + type + '\'' +
                    ", spigot_version='" + spigot_version + '\'' +
                    ", published='" + published + '\'' +
                    ", compatible_spigot_versions=" + compatible_spigot_versions +
                    ", changelog=" + changelog +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
    
}
