package category;

import java.util.Objects;

/**
 * A live channel group: key names the group, the key of its
 * channel list in LiveHelper.chalsByCategory; title is shown. Two groups are equal when their keys
 * are.
 */
public final class CategoryItem {
    public String key;
    public String title;

    @Override
    public boolean equals(Object o) {
        return o instanceof CategoryItem && Objects.equals(key, ((CategoryItem) o).key);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key);
    }

    @Override
    public String toString() {
        return title;
    }
}
