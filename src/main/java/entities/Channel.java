package entities;

/**
 * A catch-up channel as the data host lists it: id (asks for its programmes), name (shown) and
 * url, its stream (relative to the data host unless it starts with "http").
 */
public class Channel {
    public String id;
    public String name;
    public String url;

    @Override
    public String toString() {
        return "Channel{id=" + id + ", name=" + name + ", url=" + url + "}";
    }
}
